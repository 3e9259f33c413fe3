/*
 * Checks the upgrade gate on the launched main screen. While the user is free, tapping the filter
 * or the capture button shows the upgrade alert instead of the feature. Only the store's answer
 * for the upgrade product with purchase state 0 stores "1" under isuserpremium. Each test launches
 * with permissions granted and idles half a second, so that start-up work posted to the main
 * thread has run before any tap.
 */
package com.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.android.R;
import com.app.android.testsupport;
import com.app.android.utils.xdata;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @After
    public void tearDown() {
        // The first test reads entry 0 of the baseactivity log tag, so logs left by an earlier
        // test must be cleared.
        ShadowLog.clear();
    }

    /**
     * Fails the test unless the latest dialog's message is the upgrade_app text, and otherwise
     * returns that dialog.
     */
    private static AlertDialog upgradealert(dualcameraactivity activity) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upgrade_app),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        return alert;
    }

    @Test
    public void freeUserIsAskedToUpgradeAndTheStoreAnswersUnpaid() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        testsupport.idle(500);

        activity.img_camera_filter.performClick();
        upgradealert(activity).dismiss();
        // Dismissing the alert must not open the filter list.
        assertFalse(activity.filterpopuplist.isShowing());
        activity.img_capture_image.performClick();
        upgradealert(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle 0 runs only main-thread work that is already due, while real time passes for the
        // billing client's reply.
        testsupport.waitfor("the store's answer", 0, () -> ShadowLog.getLogsForTag("baseactivity").size() > 0);

        assertTrue(ShadowLog.getLogsForTag("baseactivity").get(0).msg.startsWith("Billing setup failed"));
        // An empty setting means the user stays free.
        assertEquals("", xdata.getinstance().getSetting("isuserpremium"));
        assertTrue(activity.img_capture_image.isEnabled());
    }

    @Test
    public void onlyAPurchasedUpgradeMakesThePremiumUserWhoseFilterReachesBothRecorders() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        testsupport.idle(500);
        baseactivity.getInstance().inapppurchaseproduct("com.dualcamerarecorder.upgrade", "");
        // Neither another product nor the upgrade with state 4 changes the setting; only state 0
        // does.
        testsupport.answerpaid("com.other.product", 0);
        testsupport.answerpaid("com.dualcamerarecorder.upgrade", 4);
        assertEquals("", xdata.getinstance().getSetting("isuserpremium"));
        testsupport.answerpaid("com.dualcamerarecorder.upgrade", 0);
        assertEquals("1", xdata.getinstance().getSetting("isuserpremium"));

        activity.img_camera_filter.performClick();
        assertTrue(activity.filterpopuplist.isShowing());
        // The expected lines have the "<lens> filter <class>" form that CameraRecorder.setFilter
        // logs, one line for each lens.
        activity.filterpopuplist.performItemClick(2);
        assertTrue(DualCameraScreenTest.cameralog().contains("BACK filter GlSepiaFilter"));
        assertTrue(DualCameraScreenTest.cameralog().contains("FRONT filter GlSepiaFilter"));
    }
}
