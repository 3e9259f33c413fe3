/*
 * path and duration are fixed when the object is made. Only selection changes; medialistactivity
 * toggles it on a long press. It starts false, so every item loads unselected.
 */
package com.app.android.models;

/**
 * One merged video of the media list: its path, its "mm:ss" duration and whether it is selected.
 */
public class mediafile {

    private final String path;
    private final String duration;
    private boolean selection = false;

    public mediafile(String path, String duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
