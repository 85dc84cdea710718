/*
 * Shows one app-wide modal progress dialog with a message, held in a static field so any caller
 * can start, update or stop it without keeping a reference. startDialog builds a dialog through
 * createDialog when none exists or the context differs, sets the message and shows it.
 * stopProgressDialog dismisses it and clears the field, so the next start builds a new one.
 * setMessage works on whatever the static field holds, so it must follow a createDialog or
 * startDialog call.
 */
package com.quanovex.devframework.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanovex.devframework.ui.R;

public class SimpleProgressDialog extends Dialog {
    /**
     * The one dialog that every static method reads and replaces; it is null before the first
     * create and after stopProgressDialog.
     */
    private static SimpleProgressDialog sharedDialog = null;
    /**
     * Context the dialog was built with; startDialog compares it by identity to decide whether the
     * shared dialog can be reused.
     */
    private Context ownerContext = null;

    public SimpleProgressDialog(@NonNull Context context) {
        super(context);
        ownerContext = context;
    }

    public SimpleProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        ownerContext = context;
    }

    public static SimpleProgressDialog createDialog(Context context) {
        // Each call puts a new dialog in the shared field, whatever it held before.
        sharedDialog = new SimpleProgressDialog(context, R.style.RUI_SimpleProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.rui_simple_progress_dialog, null);
        Drawable background = view.getBackground();
        // setAlpha takes 0 to 255, so 150 leaves the layout background partly see-through.
        background.setAlpha(150);
        sharedDialog.setContentView(view);
        Window dialogWindow = sharedDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        return sharedDialog;
    }

    public SimpleProgressDialog setTitile(String strTitle) {
        return sharedDialog;
    }

    public static SimpleProgressDialog setMessage(String strMessage) {
        // Needs a non-null shared dialog; a layout without that id yields null and leaves the text
        // as it was.
        TextView tvMsg = (TextView) sharedDialog.findViewById(R.id.content);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return sharedDialog;
    }

    /**
     * When a dialog already exists for the same context, a second call only replaces its message;
     * another context, such as a new screen, gets a new dialog. setCancelable(false) runs only
     * when this call is the one that shows the dialog.
     */
    public static void startDialog(Context context, String message) {
        if (sharedDialog == null || sharedDialog.ownerContext != context) {
            sharedDialog = createDialog(context);
        }
        sharedDialog.setMessage(message);
        if (sharedDialog.isShowing()) {
            return;
        }
        sharedDialog.show();
        sharedDialog.setCancelable(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (sharedDialog == null) {
            return;
        }

    }

    public static void stopProgressDialog() {
        if (sharedDialog != null) {
            // Clearing the field after dismissing makes the next startDialog build a fresh dialog.
            sharedDialog.dismiss();
            sharedDialog = null;
        }
    }

}
