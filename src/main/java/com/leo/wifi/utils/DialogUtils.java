/*
 * Builds and shows a CommonDialog whose title, message and both button labels are string resource
 * ids resolved through the given context; each button gets its own listener, and an id that
 * doesn't resolve makes getString throw before anything shows.
 */
package com.leo.wifi.utils;

import android.content.Context;

import com.leo.wifi.ui.dialog.ButtonListeners.OnButtonClickListener;
import com.leo.wifi.ui.dialog.CommonDialog;

/**
 * Shows a CommonDialog from string resources.
 */
public class DialogUtils {

    public static void showDialog(Context context, int title, int content, int negative, int positive,
            OnButtonClickListener negListener, OnButtonClickListener posListener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(context.getString(title));
        dialog.setMessage(context.getString(content));
        dialog.setNegativeButton(context.getString(negative), negListener);
        dialog.setPositiveButton(context.getString(positive), posListener);
        dialog.show();
    }
}
