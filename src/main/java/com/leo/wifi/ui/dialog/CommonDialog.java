/*
 * Wraps a Dialog around the dialog_common layout without the window's own title bar. setTitle and
 * setMessage write into the layout's text views, and both button setters go through setButton,
 * which runs the listener and then dismisses.
 */
package com.leo.wifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.leo.wifi.ui.dialog.ButtonListeners.OnButtonClickListener;
import com.wifi.mmx.R;

/**
 * The app's dialog: title, message and two buttons; a button calls its listener (if any), then
 * closes the dialog.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws. Removing the
        // window title leaves the layout's title view as the only one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's title view instead of the
     * removed window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }

    public void setPositiveButton(String text, OnButtonClickListener listener) {
        setButton(R.id.dialog_positive, text, listener);
    }

    public void setNegativeButton(String text, OnButtonClickListener listener) {
        setButton(R.id.dialog_negative, text, listener);
    }

    private void setButton(int id, String text, final OnButtonClickListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener whatever the listener does, so a listener cannot keep
                // the dialog open.
                dismiss();
            }
        });
    }
}
