/*
 * Runs the full record and capture flows under NATIVE graphics and checks the files that come out,
 * by size and by sampled pixel colours read through testsupport. recordtwoseconds is the shared
 * start: record for two seconds, stop, then wait for both clips. The other checks cover what
 * happens after merging: files, MediaStore rows, the progress dialog and the next screen.
 */
package com.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.android.R;
import com.app.android.testsupport;
import com.app.android.utils.ProgressDialog;
import com.app.android.utils.config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordAndCaptureTest {

    @Before
    public void setUp() {
        testsupport.resetstorage();
        // mProgress is static, so without this reset a dialog left by an earlier test could
        // satisfy the waits below.
        ProgressDialog.mProgress = null;
    }

    @After
    public void tearDown() {
        ShadowLog.clear();
    }

    /** Taps record, lets two seconds pass, taps stop and waits until both clips are written. */
    private static dualcameraactivity recordtwoseconds() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        testsupport.idle(500);
        activity.recordbutton.performClick();
        // 2100 ms passes two full seconds, and the poll then waits for the timer to read 00:02
        // before stop is tapped.
        testsupport.idle(2100);
        testsupport.waitfor("the timer", 0, () -> activity.txt_timer.getText().toString().equals("00:02"));
        activity.recordbutton.performClick();
        testsupport.waitfor("both clips", 0, () -> DualCameraScreenTest.cameralog().stream().filter(line -> line.contains(" saved ")).count() == 2);
        return activity;
    }

    private static boolean isred(int[] rgb) {
        // Coarse checks on rgb[0], rgb[1] and rgb[2], loose enough to survive the colour shifts of
        // lossy video and JPEG encoding.
        return rgb[0] > 150 && rgb[2] < 100;
    }

    private static boolean isblue(int[] rgb) {
        return rgb[2] > 150 && rgb[0] < 100;
    }

    private static boolean isgreen(int[] rgb) {
        return rgb[1] > 150 && rgb[0] < 100 && rgb[2] < 100;
    }

    /** The one file in the app's folder: its name matches namepattern, and it is 720x1280. */
    private static File mergedfile(String namepattern) throws Exception {
        File[] merged = config.destinationfolderpath.listFiles();
        // The merged file must be the only one in the folder.
        assertEquals(1, merged.length);
        assertTrue(merged[0].getName().matches(namepattern));
        assertEquals("720x1280", testsupport.size(merged[0]));
        return merged[0];
    }

    private static File[] clips() {
        // The raw per-camera clips are the files in the movies folder whose names contain
        // cameraRecorder_.
        return dualcameraactivity.getAndroidMoviesFolder().listFiles((dir, name) -> name.contains("cameraRecorder_"));
    }

    @Test
    public void recordingMergesBothClipsIntoOnePictureInPictureVideoAndOpensTheMediaList() throws Exception {
        dualcameraactivity activity = recordtwoseconds();
        // The activity finishes itself once the merge is done, so isFinishing marks the end.
        testsupport.waitfor("the merge", 100, activity::isFinishing);

        File video = mergedfile("MP4_\\d{8}_\\d{6}\\.mp4");
        // The front clip is the 252x448 inset at 468:832.
        assertTrue(isblue(testsupport.pixel(video, 100, 100)));
        // 467,1000 and 600,831 lie just outside the inset, in the back clip's blue; 468,1000 and
        // 600,832 are on its edges, and 719,1279 shows it reaches the corner: 468 + 252 = 720 and
        // 832 + 448 = 1280.
        assertTrue(isblue(testsupport.pixel(video, 467, 1000)));
        assertTrue(isblue(testsupport.pixel(video, 600, 831)));
        assertTrue(isred(testsupport.pixel(video, 468, 1000)));
        assertTrue(isred(testsupport.pixel(video, 600, 832)));
        assertTrue(isred(testsupport.pixel(video, 719, 1279)));
        // A successful merge deletes both raw clips.
        assertEquals(0, clips().length);
        assertFalse(ProgressDialog.mProgress.isShowing());
        // The merged video is registered with MediaStore under its own file path.
        ShadowContentResolver.InsertStatement row = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(video.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Video.Media.DATA));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(medialistactivity.class.getName(), next.getComponent().getClassName());
        // ffprobe reads the merged video's real duration in seconds; registering it with the
        // extractor shadow lets the media list display it.
        double seconds = Double.parseDouble(new String(testsupport.run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", video.getPath())).trim());
        MediaFormat format = new MediaFormat();
        format.setLong(MediaFormat.KEY_DURATION, (long) (seconds * 1000000));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[0]);
        // The media list is built from the exact intent the activity started.
        medialistactivity list = Robolectric.buildActivity(medialistactivity.class, next).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_mediafiles);
        assertEquals(1, grid.getChildCount());
        assertEquals("00:02", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_duration)).getText().toString());
    }

    @Test
    public void failedMergeDismissesTheSpinnerAndKeepsTheClips() throws Exception {
        dualcameraactivity activity = recordtwoseconds();
        // Overwriting the front clip with text makes the merge fail when it decodes the clip.
        File front = dualcameraactivity.getAndroidMoviesFolder().listFiles((dir, name) -> name.endsWith("cameraRecorder_front.mp4"))[0];
        try (FileOutputStream out = new FileOutputStream(front)) {
            out.write("not a video".getBytes());
        }
        testsupport.waitfor("the merge to fail", 100, () -> ProgressDialog.mProgress != null && !ProgressDialog.mProgress.isShowing());
        // A failed merge keeps both clips, leaves the activity open and writes no .mp4.
        assertEquals(2, clips().length);
        assertFalse(activity.isFinishing());
        assertEquals(0, config.destinationfolderpath.listFiles((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void premiumCaptureMergesBothSurfacesIntoOnePhoto() throws Exception {
        dualcameraactivity activity = testsupport.<dualcameraactivity>launch(true).get();
        testsupport.idle(500);
        testsupport.makepremium();

        activity.img_capture_image.performClick();
        // The toast text is the only sign that the export has finished.
        testsupport.waitfor("the photo", 100, () -> "Image has been exported to gallery!".equals(ShadowToast.getTextOfLatestToast()));
        File photo = mergedfile("IMG_\\d{8}_\\d{6}\\.JPG");
        // GL's bottom rows (red) end at the bottom of each picture, and red stays red.
        assertTrue(isgreen(testsupport.pixel(photo, 100, 100)));
        assertTrue(isred(testsupport.pixel(photo, 100, 1200)));
        assertTrue(isgreen(testsupport.pixel(photo, 600, 880)));
        assertTrue(isred(testsupport.pixel(photo, 600, 1240)));
        assertTrue(isred(testsupport.pixel(photo, 400, 1240)));
        // The capture button is enabled again once the photo has been exported.
        assertTrue(activity.img_capture_image.isEnabled());
    }
}
