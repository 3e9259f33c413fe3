/*
 * Shows a message as a long-duration Android toast; the level constants are named values for the
 * toastlevel argument.
 */
package com.app.android.utils;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
    public static final int TOAST_NORMAL = 1;
    public static final int TOAST_SUCCESS = 2;
    public static final int TOAST_ERROR = 3;

    public static void showToast(Context context, String msg, int toastlevel) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
