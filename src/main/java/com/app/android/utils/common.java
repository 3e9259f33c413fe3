/*
 * Static helpers for screen measurement, unit conversion, sharing, clipboard, store and settings
 * intents, alert dialogs, video duration and file deletion. Most of them take their Context from
 * applicationdualcamera.getactivity(), so they need that activity to be available when called.
 * Only isnetworkconnected, showAlert and showupgradealert use a caller's Context instead. The
 * sizing helpers chain: getxwidth and getyheight turn a config string into pixels through dpToPx
 * or a fraction of a given size, and getmediadurationfrompath formats its result through
 * appendzero.
 */
package com.app.android.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.app.android.R;
import com.app.android.applicationdualcamera;
import com.app.android.interfaces.AdapterItemClick;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class common {

    private static AlertDialog alertdialog;

    /**
     * Counts any active network as connected, since it only checks that getActiveNetworkInfo
     * returns non-null.
     */
    public static boolean isnetworkconnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Multiplies dp by the display density and rounds to the nearest pixel; 3 dp at density 1.5
     * gives 4.5, which rounds to 5.
     */
    public static int dpToPx(int dp) {
        float density = applicationdualcamera.getactivity().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * dimension is either a dp count (above 1) or a fraction of width (1 or less). "40" gives
     * dpToPx(40); "0.25" with width 800 gives 200, rounded to the nearest pixel. Values above 1
     * must be whole numbers because of Integer.parseInt. Blank input throws NumberFormatException.
     */
    public static int getxwidth(String dimension, int width) {
        if (!dimension.trim().isEmpty() && Double.parseDouble(dimension) > 1.0d) {
            return dpToPx(Integer.parseInt(dimension));
        }
        double margintoset = width;
        margintoset *= Double.parseDouble(dimension);
        return (int) Math.round(margintoset);

    }

    /**
     * Uses the same rule as getxwidth against height; "0.5" with height 1200 gives 600, and "48"
     * gives dpToPx(48).
     */
    public static int getyheight(String dimension, int height) {
        if (!dimension.trim().isEmpty() && Double.parseDouble(dimension) > 1.0d) {
            return dpToPx(Integer.parseInt(dimension));
        }
        double margintoset = height;
        margintoset *= Double.parseDouble(dimension);
        return (int) Math.round(margintoset);

    }

    public static void sharemessagewithapps(String messagetoShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, messagetoShare);
        sendIntent.setType("text/plain");
        applicationdualcamera.getactivity().startActivity(Intent.createChooser(sendIntent, "Send to"));
    }

    public static void copytexttoclipboard(String textToCopy) {
        ClipboardManager clipboard = (ClipboardManager) applicationdualcamera.getactivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", textToCopy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(applicationdualcamera.getactivity(), "Copied to clipboard!", Toast.LENGTH_SHORT).show();
    }

    /**
     * When no app can handle the mailto intent, the ActivityNotFoundException is swallowed and
     * nothing is shown.
     */
    public static void contactusgmail(String emailid) {
        try {
            Intent mailto = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mailto:" + emailid));
            mailto.putExtra(Intent.EXTRA_SUBJECT, "");
            mailto.putExtra(Intent.EXTRA_TEXT, "");

            applicationdualcamera.getactivity().startActivity(mailto);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    public static void openappinfo() {
        Intent intentAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", applicationdualcamera.getactivity().getPackageName(), null);
        intentAppSettings.setData(uri);
        applicationdualcamera.getactivity().startActivity(intentAppSettings);
    }

    /**
     * The flags keep the store screen out of this app's back stack and open it as a separate task.
     * The web fallback uses this app's own package name rather than myapppackageid.
     */
    public static void openplaystorerate(String myapppackageid) {
        Uri uri = Uri.parse("market://details?id=" + myapppackageid);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            applicationdualcamera.getactivity().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed, fall back to the web store page
            applicationdualcamera.getactivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + applicationdualcamera.getactivity().getPackageName())));
        }
    }

    public static int getScreenwidth() {
        Display display = applicationdualcamera.getactivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Returns the display height minus the system navigation bar dimension when the platform
     * defines one; 1920 with a 126-pixel bar gives 1794. Without that resource the full height is
     * returned.
     */
    public static int getScreenHeight() {
        Display display = applicationdualcamera.getactivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int usableHeight = height;
        Resources current = applicationdualcamera.getactivity().getResources();
        int resourceId = current.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            usableHeight = height - current.getDimensionPixelSize(resourceId);
        }
        return usableHeight;
    }

    /**
     * Does nothing when the file is missing. The authority string must match a FileProvider
     * declared in the app manifest, or getUriForFile throws. The read-permission flag lets the
     * chosen app open the content URI.
     */
    public static void sharemedia(String path) {
        File moviefile = new File(path);
        if (moviefile.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            Uri contentUri = FileProvider.getUriForFile(applicationdualcamera.getactivity(), "com.dualcamera.appdroid.provider", moviefile);
            share.setType("video/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            applicationdualcamera.getactivity().startActivity(Intent.createChooser(share, "Share video using"));
        }
    }

    /**
     * Failures while building or showing the dialog, such as a context that cannot host a window,
     * are caught and logged instead of thrown. The OK button only closes the dialog.
     */
    public static void showAlert(Context context,String header, String messagetoShow) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.customdialogtheme);
            builder.setTitle(header);
            builder.setMessage(messagetoShow);
            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * UPGRADE calls the one-argument onItemClicked with null, and only when itemClick is non-null.
     * CANCEL simply closes the dialog.
     */
    public static void showupgradealert(Context context,String header, String messagetoShow, final AdapterItemClick itemClick) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.customdialogtheme);
            builder.setTitle(header);
            builder.setMessage(messagetoShow);
            builder.setPositiveButton(
                    "UPGRADE",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if(itemClick!=null){
                                itemClick.onItemClicked(null);
                            }
                        }
                    });

            builder.setNegativeButton(
                    "CANCEL",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Returns "" unless the path ends in the lowercase ".mp4" suffix and some track reports a
     * duration. The first such track wins. Its microsecond duration is cut down to whole seconds
     * and formatted as minutes:seconds, so 125,400,000 µs gives 125 s and "02:05".
     */
    public static String getmediadurationfrompath(String requiredpath){
        String resultdurationtoreturn="";
        if(requiredpath.endsWith(".mp4")){
            MediaExtractor mex = new MediaExtractor();
            try {
                mex.setDataSource(requiredpath);
                int noOfTracks = mex.getTrackCount();
                if (noOfTracks > 0) {
                    for (int i = 0; i < noOfTracks; ++i) {
                        MediaFormat format = mex.getTrackFormat(i);

                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            long duration =format.getLong(MediaFormat.KEY_DURATION) / 1000000;

                            long hours=TimeUnit.SECONDS.toHours(duration);
                            long minutes=TimeUnit.SECONDS.toMinutes(duration) - hours * 60;
                            long seconds=TimeUnit.SECONDS.toSeconds(duration) - TimeUnit.SECONDS.toMinutes(duration) * 60;
                            // A clip shorter than a second shows as 00:01, never 00:00
                            if(duration==0){
                                seconds=1;
                            }
                            resultdurationtoreturn=appendzero(minutes)+":"+appendzero(seconds);
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Releases the extractor on every path, including after an IOException.
                mex.release();
            }

        }
        return resultdurationtoreturn;
    }

    /**
     * Pads a one-character number with a leading zero, so 7 gives "07" and 42 stays "42"; -5 is
     * already two characters and stays "-5".
     */
    public static String appendzero(long value){
        String valuetoreturn="";
        if((value+"").length()==1){
            valuetoreturn="0"+value;
        }else{
            valuetoreturn=value+"";
        }
        return valuetoreturn;
    }
    /**
     * Returns File.delete's result, so it is false when the file is absent, cannot be removed or
     * an exception occurs.
     */
    public static boolean deletefile(String filepath){
        File filetodelete = new File(filepath);
        boolean deleted=false;
        try {
            deleted= filetodelete.delete();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return  deleted;
    }

}
