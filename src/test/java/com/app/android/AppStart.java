/*
 * testsupport.launch(true) creates the launcher screen with permissions already granted. idle(600)
 * then lets its delayed steps run, such as adding the second preview. After that, the decor view
 * is walked for controls and drawn into a bitmap. NATIVE graphics mode makes Robolectric actually
 * rasterise the views, so the PNG holds drawn pixels.
 */
package com.app.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): launches the activity that the manifest names as the
 * launcher, with the app's permissions granted, prints its visible controls and writes the screen
 * to target/dualcamera-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = testsupport.launch(true).get();
        testsupport.idle(600);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName() + ", visible controls:");
        printcontrols(screen);
        // createBitmap throws when the width or height is 0, so the decor view must already be
        // laid out by the launch and the idle above.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/dualcamera-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printcontrols(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with an id are printed, because their resource entry name is the label;
        // getResourceEntryName cannot resolve NO_ID.
        if (view.getId() != View.NO_ID && (view.isClickable() || view instanceof TextView || view instanceof ImageView)) {
            // TextViews, including buttons, print their text; other views print their content
            // description, which may print as null.
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ") \"" + text + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printcontrols(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
