/*
 * Each screen writes itself into one static slot through setActivity, and nothing clears it, so
 * getactivity returns whichever screen set it last.
 */
package com.app.android;

import android.app.Activity;
import android.app.Application;

import com.app.android.utils.xdata;

/**
 * Holds the activity on screen, which utils/common and basefragment act on, and gives xdata its
 * context before any screen reads a setting.
 */
public class applicationdualcamera extends Application {

    private static Activity currentactivity;

    public static void setActivity(Activity activity) {
        currentactivity = activity;
    }

    public static Activity getactivity() {
        return currentactivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs Application.onCreate before any activity's onCreate, so settings are ready
        // when the first screen starts.
        xdata.getinstance().init(this);
    }
}
