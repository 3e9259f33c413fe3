/*
 * The constants' declaration order is the order shown in the popup, so reordering them reorders
 * the list. NORMAL reaches the default branch and gets the base GlFilter, as would any constant
 * added without a case of its own.
 */
package com.app.android.widget;

import android.content.Context;

import com.android.camerarecorder.egl.filter.GlFilter;
import com.android.camerarecorder.egl.filter.GlGrayScaleFilter;
import com.android.camerarecorder.egl.filter.GlInvertFilter;
import com.android.camerarecorder.egl.filter.GlSepiaFilter;

/**
 * The live filters the filter popup lists, in that order.
 */
public enum Filters {
    NORMAL,
    GRAYSCALE,
    SEPIA,
    INVERT;

    /**
     * A new filter each call, as each recorder needs its own instance.
     */
    public static GlFilter getFilterInstance(Filters filter, Context context) {
        switch (filter) {
            case GRAYSCALE:
                return new GlGrayScaleFilter();
            case SEPIA:
                return new GlSepiaFilter();
            case INVERT:
                return new GlInvertFilter();
            default:
                return new GlFilter();
        }
    }
}
