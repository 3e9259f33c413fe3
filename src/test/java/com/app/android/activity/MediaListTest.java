/*
 * Fake videos are written into config.destinationfolderpath, and each one's duration is registered
 * with ShadowMediaExtractor by path, so medialistactivity reads them like real media. The checks
 * go through the grid's cells and their txt_duration, img_overlay and root_view views. Together
 * they cover what the list shows, what a tap sends out, and how a reused cell behaves.
 */
package com.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.android.R;
import com.app.android.adapters.mediafileadapter;
import com.app.android.interfaces.AdapterItemClick;
import com.app.android.models.mediafile;
import com.app.android.testsupport;
import com.app.android.utils.config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaListTest {

    @Before
    public void setUp() {
        testsupport.resetstorage();
    }

    /** A file the media list finds; the device's media extractor reports its duration. */
    public static File mediafile(String name, long lastmodified, long durationmicros) throws Exception {
        File file = new File(config.destinationfolderpath, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 16 bytes keep the file from being empty; its contents are never parsed, because the
            // extractor shadow answers by path.
            out.write(new byte[16]);
        }
        // This is the time that medialistactivity sorts by.
        file.setLastModified(lastmodified);
        MediaFormat format = new MediaFormat();
        // KEY_DURATION is in microseconds, so 65_000_000 is 65 s, displayed as 01:05.
        format.setLong(MediaFormat.KEY_DURATION, durationmicros);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[0]);
        return file;
    }

    private static View overlay(RecyclerView grid, int position) {
        // Selection shows through this overlay: VISIBLE when the item is selected, GONE when it is
        // not.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_overlay);
    }

    @Test
    public void listsTheVideosNewestFirstSharesOnTapAndTogglesSelectionOnLongPress() throws Exception {
        mediafile("MP4_20261201_100000.mp4", 1_000_000L, 65_000_000L);
        File newest = mediafile("MP4_20261202_100000.mp4", 2_000_000L, 60_000_000L);
        // The JPG does not end in ".mp4", so only two cells appear.
        mediafile("IMG_20261203_100000.JPG", 3_000_000L, 1_000_000L);

        medialistactivity list = Robolectric.buildActivity(medialistactivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_mediafiles);
        assertEquals(2, grid.getChildCount());
        // Newest first: the file modified at 2_000_000 with 60 s is cell 0 and shows 01:00; the
        // older 65 s file is cell 1 and shows 01:05.
        assertEquals("01:00", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_duration)).getText().toString());
        assertEquals("01:05", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_duration)).getText().toString());

        // A tap is action 1: a chooser is started around a send intent whose stream is a content
        // URI ending in the newest file's name.
        grid.getChildAt(0).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dualcamera.appdroid.provider/dualcamera/" + newest.getName(), shared.toString());

        // A long press by touch selects without also sharing: the finger lifts right after it.
        View cell = grid.getChildAt(0);
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        // Idles 1 ms short of the timeout, then runOneTask runs the pending long-press callback,
        // so the long press fires while the finger is still down.
        testsupport.idle(ViewConfiguration.getLongPressTimeout() - 1);
        shadowOf(Looper.getMainLooper()).runOneTask();
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10f, 10f, 0));
        testsupport.idle(1000);
        // The lift that follows a fired long press must not count as a tap, so no chooser is
        // started.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(View.VISIBLE, overlay(grid, 0).getVisibility());
        assertEquals(View.GONE, overlay(grid, 1).getVisibility());
        // A second long press toggles the selection back off.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        testsupport.idle(1000);
        assertEquals(View.GONE, overlay(grid, 0).getVisibility());
    }

    @Test
    public void aCellReboundToAnItemWithoutPathIgnoresTaps() {
        medialistactivity list = Robolectric.buildActivity(medialistactivity.class).setup().get();
        List<Integer> actions = new ArrayList<>();
        mediafileadapter adapter = new mediafileadapter(list, Arrays.asList(new mediafile("/sdcard/a.mp4", "00:05"),
                new mediafile("", "")), new AdapterItemClick() {
            @Override
            public void onItemClicked(Object file) {
            }

            @Override
            public void onItemClicked(Object file, int pos) {
                actions.add(pos);
            }
        });
        // The holder is created directly, with the screen's RecyclerView as parent and viewType 0,
        // outside any layout pass.
        mediafileadapter.MyViewHolder holder = adapter.onCreateViewHolder(list.findViewById(R.id.recycler_mediafiles), 0);
        adapter.onBindViewHolder(holder, 0);
        // Rebinding the same holder to the second item must replace what the first bind left, so
        // the click below reaches no listener.
        adapter.onBindViewHolder(holder, 1);
        holder.root_view.performClick();
        assertTrue(actions.isEmpty());
    }

    @Test
    public void emptyFolderShowsAnEmptyGrid() {
        medialistactivity list = Robolectric.buildActivity(medialistactivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_mediafiles);
        // An empty folder gives zero items and zero cells, while the grid itself stays on screen.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getChildCount());
        assertTrue(list.findViewById(R.id.recycler_mediafiles).isShown());
    }
}
