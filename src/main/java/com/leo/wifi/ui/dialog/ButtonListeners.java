package com.leo.wifi.ui.dialog;

import android.view.View;

/**
 * Listeners of the app's dialog buttons.
 */
public class ButtonListeners {
    public interface OnButtonClickListener {
        void onClick(View v);
    }
}
