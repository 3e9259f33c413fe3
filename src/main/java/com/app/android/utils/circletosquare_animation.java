/*
 * The button draws itself with a single GradientDrawable. Its corner radius is roundness times
 * half the shorter side. The three public calls change the label at once and animate roundness
 * between 1 and 0.2 over 300 ms. roundness is kept in a field, so a resize or a new animation
 * continues from the current shape.
 */
package com.app.android.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The record button: a red circle while idle that morphs into a rounded square while recording,
 * labelled with what a tap does next.
 */
public class circletosquare_animation extends AppCompatTextView {

    private static final float ROUND_CIRCLE = 1f;
    /**
     * On a 200x200 button, 0.2 gives a corner radius of 0.2 * 200 / 2 = 20 px, compared with 100
     * px for the full circle.
     */
    private static final float ROUND_SQUARE = 0.2f;

    private final GradientDrawable shape = new GradientDrawable();
    private float roundness = ROUND_CIRCLE;

    public circletosquare_animation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        shape.setColor(Color.rgb(229, 57, 53));
        setBackground(shape);
    }

    public void initdefaulticon() {
        // Sets the shape directly with no animation, for the starting state.
        setroundness(ROUND_CIRCLE);
        setText("REC");
    }

    public void startrecordanimation() {
        animateroundness(ROUND_SQUARE);
        setText("STOP");
    }

    public void stoprecordanimation() {
        animateroundness(ROUND_CIRCLE);
        setText("REC");
    }

    private void animateroundness(float target) {
        // The animation starts from the current roundness, not from an end value. A stop tapped
        // during the start animation therefore turns back from wherever the shape is.
        ValueAnimator animator = ValueAnimator.ofFloat(roundness, target);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> setroundness((float) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * roundness 1 gives a circle, smaller values a square with rounded corners.
     */
    private void setroundness(float value) {
        roundness = value;
        // Before layout, the width and height are 0, so the radius stays 0 until onSizeChanged
        // applies it again.
        shape.setCornerRadius(value * Math.min(getWidth(), getHeight()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reapplies the stored roundness at the new size, because the radius depends on the
        // dimensions.
        setroundness(roundness);
    }
}
