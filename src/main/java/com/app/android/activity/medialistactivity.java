/*
 * The folder is read once in onCreate into medialist, and the adapter is handed that same list
 * object. onItemClicked changes items in place and tells the adapter which position changed. The
 * list is not reread on resume, so videos written later appear only when a new screen is created.
 */
package com.app.android.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.android.R;
import com.app.android.adapters.mediafileadapter;
import com.app.android.applicationdualcamera;
import com.app.android.interfaces.AdapterItemClick;
import com.app.android.models.mediafile;
import com.app.android.utils.common;
import com.app.android.utils.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the merged .mp4 files, newest first, in a two-column grid. A tap shares the video and a
 * long press toggles its selection.
 */
public class medialistactivity extends baseactivity implements AdapterItemClick {

    private final List<mediafile> medialist = new ArrayList<mediafile>();
    private mediafileadapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medialist);
        RecyclerView recyclerview = findViewById(R.id.recycler_mediafiles);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        // Filled before the adapter is created and attached, so the first layout already shows
        // every file.
        loadmediafiles();
        adapter = new mediafileadapter(this, medialist, this);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // baseactivity.onCreate already did this; repeating it on resume makes this screen current
        // again after coming back from another one.
        applicationdualcamera.setActivity(this);
    }

    private void loadmediafiles() {
        // listFiles returns null if the folder is missing or unreadable. The suffix test is
        // case-sensitive, so the ".JPG" photos in the same folder are left out.
        File[] files = config.destinationfolderpath.listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files == null) {
            return;
        }
        // Newest first: a file modified at 2000000 sorts ahead of one modified at 1000000.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            medialist.add(new mediafile(file.getAbsolutePath(), common.getmediadurationfrompath(file.getAbsolutePath())));
        }
    }

    @Override
    public void onItemClicked(Object file) {
    }

    @Override
    public void onItemClicked(Object file, int action) {
        mediafile media = (mediafile) file;
        if (action == 1) {
            common.sharemedia(media.getPath());
        } else if (action == 2) {
            media.setSelection(!media.isSelection());
            // mediafile does not override equals, so indexOf finds this exact object and its
            // position is redrawn.
            adapter.notifyItemChanged(medialist.indexOf(media));
        }
    }
}
