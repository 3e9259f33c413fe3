/*
 * dualcameraactivity is launched through testsupport with or without permissions granted. Its
 * behaviour is checked through view fields the tests read directly and through lines logged under
 * the CameraRecorder tag. Storage is reset before each test and the log is cleared after it, so
 * counts of log lines only see the current test. Many checks idle first, because the front
 * preview, the first-run alert and the lens switch all finish in later steps.
 */
package com.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.camerarecorder.CameraRecorder;
import com.android.camerarecorder.LensFacing;
import com.app.android.R;
import com.app.android.testsupport;
import com.app.android.widget.SampleGLView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DualCameraScreenTest {

    @Before
    public void setUp() {
        // Each test starts from empty storage; firstRunAlertShowsOnceOnly relies on this, because
        // its first launch has to be the first run.
        testsupport.resetstorage();
    }

    @After
    public void tearDown() {
        ShadowLog.clear();
    }

    /**
     * The recorder's log messages in order, for example "BACK focus 30.0,40.0 in WxH", "FRONT
     * release" or lines containing " camera " or " saved "; the tests match these exact strings.
     */
    static List<String> cameralog() {
        return ShadowLog.getLogsForTag("CameraRecorder").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void grantedStartShowsBothPreviewsFullScreenAndTouchFocuses() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Right after launch only the back preview exists; the front one is added later, which the
        // idle below waits for.
        assertTrue(activity.frame_backcamera.getChildAt(0) instanceof SampleGLView);
        assertEquals(0, activity.frame_frontcamera.getChildCount());

        testsupport.idle(500);
        assertTrue(activity.frame_frontcamera.getChildAt(0) instanceof SampleGLView);
        assertEquals(View.VISIBLE, activity.img_switch_camera.getVisibility());
        assertEquals(View.VISIBLE, activity.img_camera_filter.getVisibility());
        assertEquals(View.VISIBLE, activity.img_capture_image.getVisibility());

        View back = activity.frame_backcamera.getChildAt(0);
        // A down at 30,40 on the back surface is forwarded with its measured size, and the back
        // recorder logs it as a focus request.
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30f, 40f, 0));
        assertTrue(cameralog().contains("BACK focus 30.0,40.0 in " + back.getMeasuredWidth() + "x" + back.getMeasuredHeight()));
    }

    @Test
    public void firstRunAlertShowsOnceOnly() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        testsupport.idle(500);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dualcamera_record_alert),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();

        // Clears the first dialog, so the null check below only sees dialogs from the second
        // launch; what keeps the alert away is stored state, not this dialog.
        ShadowDialog.reset();
        testsupport.launch(true);
        testsupport.idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void denialWarnsAndIsNotAskedAgain() throws Exception {
        ActivityController<dualcameraactivity> controller = testsupport.launch(false);
        dualcameraactivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 101 is the request code the activity uses, and results must be delivered under that same
        // code.
        assertEquals(101, request.requestCode);

        // The camera alone is no grant: recording needs the microphone too.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The four results contain one denial, and one denial is enough to trigger this warning.
        assertEquals("[WARN] app require camera permission!", ShadowToast.getTextOfLatestToast());

        // A pause and resume is where asking again would happen. Getting the same request object
        // afterwards proves no new request was made, and the empty back frame proves no preview
        // was built.
        controller.pause().resume();
        testsupport.idle(500);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, activity.frame_backcamera.getChildCount());
    }

    @Test
    public void grantFromTheDialogSetsUpEachCameraOnce() throws Exception {
        ActivityController<dualcameraactivity> controller = testsupport.launch(false);
        dualcameraactivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Permissions are granted while paused, and the result arrives before resume. The result
        // handler and onResume together must still set up each camera only once, giving exactly
        // two " camera " lines.
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(101, asked, new int[asked.length]); // all 0, PERMISSION_GRANTED
        controller.resume();
        testsupport.idle(500);
        assertEquals(2, cameralog().stream().filter(line -> line.contains(" camera ")).count());
    }

    @Test
    public void switchSwapsLensesAndRebuildsBothRecorders() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        testsupport.idle(500);
        testsupport.makepremium();
        // Kept so the test can show that the switch builds new recorder objects instead of reusing
        // these ones.
        CameraRecorder back = activity.cameraRecorder_back;
        CameraRecorder front = activity.cameraRecorder_front;

        activity.img_switch_camera.performClick();
        // Record and capture wait until both cameras are back.
        activity.recordbutton.performClick();
        activity.img_capture_image.performClick();
        // Both releases are logged within the click itself, before any idling.
        assertTrue(cameralog().contains("BACK release"));
        assertTrue(cameralog().contains("FRONT release"));
        // 1100 ms covers the delayed rebuild; after it, the two lens fields hold swapped values.
        testsupport.idle(1100);
        assertEquals(LensFacing.FRONT, activity.lensFacingBack);
        assertEquals(LensFacing.BACK, activity.lensFacingFront);
        assertNotSame(back, activity.cameraRecorder_back);
        assertNotSame(front, activity.cameraRecorder_front);
        List<String> log = cameralog();
        // The front recorder is rebuilt before the back one, so their camera lines are the last
        // two, in that order.
        assertTrue(log.get(log.size() - 2).startsWith("FRONT camera"));
        assertTrue(log.get(log.size() - 1).startsWith("BACK camera"));
        // The switch button is usable again once the rebuild is done.
        assertTrue(activity.img_switch_camera.isEnabled());
    }

    @Test
    public void flashTogglesTheIconAndTheBackLensFlash() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        testsupport.idle(500);

        // Flash goes to the back lens only: each click logs a BACK flash line and changes the
        // icon, and no FRONT flash line ever appears.
        activity.img_flash.performClick();
        assertEquals(R.drawable.icon_flash_on, shadowOf(activity.img_flash.getDrawable()).getCreatedFromResId());
        assertTrue(cameralog().contains("BACK flash on"));
        activity.img_flash.performClick();
        assertEquals(R.drawable.icon_flash_off, shadowOf(activity.img_flash.getDrawable()).getCreatedFromResId());
        assertTrue(cameralog().contains("BACK flash off"));
        assertTrue(cameralog().stream().noneMatch(line -> line.startsWith("FRONT flash")));
    }

    @Test
    public void leavingTheScreenReleasesBothRecordersAndResetsTheControls() throws Exception {
        ActivityController<dualcameraactivity> controller = testsupport.launch(true);
        dualcameraactivity activity = controller.get();
        testsupport.idle(500);
        // 1500 ms lets recording get under way, so the button reads STOP before the screen is
        // left.
        activity.recordbutton.performClick();
        testsupport.idle(1500);
        assertEquals("STOP", activity.recordbutton.getText().toString());

        // pause followed by stop, the same order as leaving the screen.
        controller.pause().stop();
        assertEquals(0, activity.frame_backcamera.getChildCount());
        assertEquals(0, activity.frame_frontcamera.getChildCount());
        assertNull(activity.cameraRecorder_back);
        assertNull(activity.cameraRecorder_front);
        assertEquals("", activity.txt_timer.getText().toString());
        assertEquals(View.GONE, activity.img_roundblink.getVisibility());
        assertEquals("REC", activity.recordbutton.getText().toString());
        // Saving the clips completes after stop returns, so this polls until both " saved " lines
        // have been logged.
        testsupport.waitfor("both clips", 0, () -> cameralog().stream().filter(line -> line.contains(" saved ")).count() == 2);
    }
}
