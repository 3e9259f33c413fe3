/*
 * Holds the helpers the tests share. resetstorage gives each test an empty folder tree, and launch
 * starts the app's launcher activity. idle and waitfor move the main looper's clock while
 * background threads work in real time. answerpaid and makepremium push purchase answers into
 * baseactivity's listener, and run, size and pixel read media back through ffprobe and ffmpeg.
 */
package com.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.app.android.activity.baseactivity;
import com.app.android.utils.config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** What the tests share: the app's start, the main looper's clock, storage and ffmpeg's eye. */
public final class testsupport {

    /**
     * config resolves the Movies folder once per JVM, so every test points Robolectric's external
     * storage (FileProvider's external-path root) at that folder's root and empties it.
     */
    public static void resetstorage() {
        // Takes the folder two levels above the destination, so a destination of a/b/c gives a;
        // the destination must lie at least two levels deep, or getParentFile gives null.
        File root = config.destinationfolderpath.getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // The root itself is deleted too, so the next line rebuilds the whole chain down to the
        // destination.
        deletetree(root);
        config.destinationfolderpath.mkdirs();
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. listFiles gives null for
     * a plain file, which ends the recursion, and failed deletes are ignored.
     */
    private static void deletetree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deletetree(child);
            }
        }
        file.delete();
    }

    /** Starts the launcher activity of the manifest, as Android does, with or without the permissions it asks for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            // Grants exactly the permissions the manifest requests, before the activity is built.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked here, so a caller whose type argument differs from the launcher
        // class fails with ClassCastException where the result of get() is assigned.
        Class<T> type = (Class<T>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, launch).setup();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets real time pass for background work (ffmpeg) until done, advancing the main looper's
     * clock by idlemillis each turn (0 runs only what is due).
     */
    public static void waitfor(String what, long idlemillis, BooleanSupplier done) throws InterruptedException {
        // The deadline is 90 seconds of wall time. done is checked before each pause, so a
        // condition that is already met returns at once without idling.
        long end = System.currentTimeMillis() + 90000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
            idle(idlemillis);
        }
    }

    /** Buys the upgrade through the app's own purchase call; the test gives the store's paid answer. */
    public static void makepremium() throws Exception {
        baseactivity.getInstance().inapppurchaseproduct("com.dualcamerarecorder.upgrade", "");
        // Runs the main-thread work the purchase call posted before the answer arrives.
        idle(0);
        answerpaid("com.dualcamerarecorder.upgrade", 0);
    }

    /** The store's answer for a bought product, delivered as only a test may: the app's own purchase listener. */
    public static void answerpaid(String productid, int purchasestate) throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"" + productid + "\",\"purchaseState\":" + purchasestate
                + ",\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
        baseactivity.getInstance().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
    }

    /** Runs a command (ffmpeg, ffprobe) and returns what it printed. */
    public static byte[] run(String... command) throws Exception {
        // Error output goes to the test's console; only standard output is captured.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Waiting only after standard output is drained keeps the child from blocking on a full
        // pipe.
        if (process.waitFor() != 0) {
            throw new AssertionError(String.join(" ", command) + " failed");
        }
        return out.toByteArray();
    }

    /** "720x1280" for a picture or a video's first stream. */
    public static String size(File media) throws Exception {
        return new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0:s=x", media.getPath())).trim();
    }

    /** The RGB colour at x,y of the first frame. */
    public static int[] pixel(File media, int x, int y) throws Exception {
        // Converts the frame to rgb24 and crops it to the single pixel at x,y, so exactly three
        // bytes come back. Masking with 0xff turns the signed bytes into 0 to 255, so byte -1
        // reads as 255.
        byte[] rgb = run("ffmpeg", "-v", "error", "-i", media.getPath(), "-frames:v", "1", "-vf",
                "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }
}
