/*
 * Posted on the activity's timer handler every 500 ms; each tick starts a thread that derives
 * elapsed minutes and seconds from uptime into the activity's fields, then posts
 * timerdisplayrunnable to the UI thread.
 */
package com.app.android.activity;

import android.os.SystemClock;

class timertickrunnable implements Runnable{

    final dualcameraactivity activity;

    timertickrunnable(dualcameraactivity dualcameraactivity){
        activity = dualcameraactivity;
    }

    @Override
    public void run() {
        Thread thread = new Thread(() -> {
            activity.millisecondtime = SystemClock.uptimeMillis() - activity.starttime;
            activity.updatetime = activity.timebuff + activity.millisecondtime;
            // The total is kept local, so the UI thread never reads seconds before the modulo.
            int totalseconds = (int) (activity.updatetime / 1000);
            // Minutes are not wrapped at 60: 3700 seconds gives 61 and 40, shown as "61:40".
            activity.minutes = totalseconds / 60;
            activity.hours = activity.minutes / 60;
            activity.seconds = totalseconds % 60;
            activity.runOnUiThread(new timerdisplayrunnable(this));
        });
        thread.start();
        activity.timerhandler.postDelayed(this, 500);
    }

}
