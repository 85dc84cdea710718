package com.hyphenate.easeui.widget.chatrow;

/**
 * 自定义消息行的提供者。消息列表没有自定义的消息行，提供者返回null即可。
 */
public interface EaseCustomChatRowProvider {
}
