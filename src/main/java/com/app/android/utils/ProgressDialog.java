/*
 * Keeps at most one indeterminate spinner from the KProgressHUD library in the static mProgress
 * field, shared by every caller. Each show overload first dismisses the current spinner if it is
 * showing, then builds and shows a new dimmed one, so repeated calls replace the spinner rather
 * than stack spinners. dismissWaitDIalog hides whichever spinner was shown last and does nothing
 * when none was created or it is already hidden.
 */
package com.app.android.utils;

import android.app.Dialog;
import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressDialog {

    /**
     * Holds the latest spinner shown; every show call replaces it, and nothing in this class sets
     * it back to null.
     */
    public static KProgressHUD mProgress;
    public static Dialog dialog;

    public ProgressDialog() {
    }

    /**
     * Shows a progress dialog
     */
    public static void showWaitingDialog(final Context context) {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }

        mProgress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f)
                .show();

    }

    /**
     * Shows a progress dialog
     */
    public static void showWaitingDialog(final Context context, String msgtoshow) {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }

        // Adds msgtoshow as a details line beneath the spinner.
        mProgress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f)
                .setDetailsLabel(msgtoshow)
                .show();

    }

    /**
     * Shows a progress dialog
     */
    public static void showWaitingDialog(final Context context, String msgtoshow, boolean iscancellable) {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }

        mProgress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f)
                .setCancellable(iscancellable)
                .setDetailsLabel(msgtoshow)
                .show();

    }

    public static void dismissWaitDIalog() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }
}
