/*
 * Runs on the UI thread and, only while recording, shows the activity's minutes and seconds as
 * mm:ss in the timer text.
 */
package com.app.android.activity;

class timerdisplayrunnable implements Runnable{

    final timertickrunnable tick;
    timerdisplayrunnable(timertickrunnable dtick){
        tick = dtick;
    }

    @Override
    public void run() {
        if(tick.activity.ismediarecording) {
            tick.activity.txt_timer.setText(String.format("%02d", tick.activity.minutes) + ":" + String.format("%02d", tick.activity.seconds));
        }
    }
}
