package org.android.agoo.message;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls. Where the channel keeps its messages.
 */
public class MessageService {
}
