/*
 * Exercises the common helpers from a freshly built baseactivity over an emptied storage tree.
 * Sharing, mail, app settings and store links are checked through the intents the activity was
 * asked to start. Clipboard, toast, alert and waiting dialog are checked through Robolectric's
 * shadows, and the size, padding, duration and delete helpers through worked values. The helpers
 * that take no activity still start their intents from the one setUp built, as the shadow's queue
 * shows.
 */
package com.app.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.android.activity.baseactivity;
import com.app.android.testsupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Storage is reset first, so the destination folder exists and is empty before the
        // activity starts.
        testsupport.resetstorage();
        activity = Robolectric.buildActivity(baseactivity.class).setup().get();
    }

    @Test
    public void sharingAndLinksStartTheIntentsTheirCommentsDescribe() throws Exception {
        // getNextStartedActivity hands back started intents in order, one per call, so each check
        // consumes the intent from the call just before it.
        ShadowActivity shadow = shadowOf(activity);
        common.sharemessagewithapps("hello");
        // The share goes through a chooser, and the intent the chooser wraps sits in EXTRA_INTENT.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        common.contactusgmail("team@example.com");
        assertEquals(Uri.parse("mailto:team@example.com"), shadow.getNextStartedActivity().getData());

        common.openappinfo();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.app.android"), settings.getData());

        common.openplaystorerate("com.app.android");
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.app.android"), store.getData());
        // NO_HISTORY keeps the store page out of the task's history.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        File video = new File(config.destinationfolderpath, "MP4_1.mp4");
        // An empty file is enough for sharemedia to share it, while for a path that does not exist
        // nothing is started.
        new FileOutputStream(video).close();
        common.sharemedia(video.getPath());
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stream URI comes from a FileProvider with this authority, and the read grant lets
        // the receiving app open it.
        assertEquals("com.dualcamera.appdroid.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        common.sharemedia(new File(config.destinationfolderpath, "missing.mp4").getPath());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void clipboardToastsAlertAndSpinnerShow() {
        common.copytexttoclipboard("copied text");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard!", ShadowToast.getTextOfLatestToast());

        Toasts.showToast(activity, "saved", Toasts.TOAST_ERROR);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // TOAST_ERROR shows the toast with the long duration.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        common.showAlert(activity, "Alert", "message");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("message", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        ProgressDialog.showWaitingDialog(activity);
        // Keeps the first HUD to show that the second call replaces mProgress and hides the old
        // one, rather than reusing it.
        Object first = ProgressDialog.mProgress;
        ProgressDialog.showWaitingDialog(activity, "Saving video", false);
        assertNotSame(first, ProgressDialog.mProgress);
        assertFalse(((com.kaopiz.kprogresshud.KProgressHUD) first).isShowing());
        assertTrue(ProgressDialog.mProgress.isShowing());
        // Dismissing hides the HUD but leaves mProgress set.
        ProgressDialog.dismissWaitDIalog();
        assertFalse(ProgressDialog.mProgress.isShowing());
    }

    @Test
    public void sizesDurationsAndFilesFollowTheirRules() throws Exception {
        float density = activity.getResources().getDisplayMetrics().density;
        // "40" is taken as dp, scaled by density and rounded; "0.35" is taken as a share of the
        // given size, so 0.35 × 720 = 252 and 0.35 × 1280 = 448.
        assertEquals(Math.round(40 * density), common.getxwidth("40", 720));
        assertEquals(252, common.getxwidth("0.35", 720));
        assertEquals(448, common.getyheight("0.35", 1280));
        // Numbers below 10 get a leading zero, and 12 stays as it is.
        assertEquals("07", common.appendzero(7));
        assertEquals("12", common.appendzero(12));

        assertEquals("00:01", common.getmediadurationfrompath(
                com.app.android.activity.MediaListTest.mediafile("short.mp4", 0, 400_000L).getPath()));
        // clip.MP4 was never created, since setUp emptied the folder, so a missing file gives an
        // empty string.
        assertEquals("", common.getmediadurationfrompath(new File(config.destinationfolderpath, "clip.MP4").getPath()));

        File file = new File(config.destinationfolderpath, "delete.me");
        new FileOutputStream(file).close();
        assertTrue(common.deletefile(file.getPath()));
        // A second delete of the same path gives false.
        assertFalse(common.deletefile(file.getPath()));
    }
}
