/*
 * Shows two camera previews in separate frames, records each to its own MP4 and merges them with
 * FFmpeg so the front-slot stream becomes a scaled inset at the bottom-right of the back-slot
 * stream; still captures read both GL surfaces and merge the two JPEGs the same way. onResume
 * checks permissions, and onallpermissiongranted builds the back recorder, then the front one 500
 * ms later. startstopcirclesquareanimation starts and stops both recorders, and the back
 * recorder's completion callback triggers the merge. A handler-driven tick keeps the shared timer
 * fields and text current while ismediarecording is set, and releaseCamera tears everything down
 * on stop or lens switch.
 */
package com.app.android.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.FileProvider;

import com.android.camerarecorder.CameraRecordListener;
import com.android.camerarecorder.CameraRecorder;
import com.android.camerarecorder.CameraRecorderBuilder;
import com.android.camerarecorder.LensFacing;
import com.app.android.R;
import com.app.android.applicationdualcamera;
import com.app.android.interfaces.AdapterItemClick;
import com.app.android.utils.ProgressDialog;
import com.app.android.utils.circletosquare_animation;
import com.app.android.utils.common;
import com.app.android.utils.config;
import com.app.android.utils.xdata;
import com.app.android.widget.Filters;
import com.app.android.widget.SampleGLView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class dualcameraactivity extends baseactivity implements View.OnClickListener {

    ImageView img_switch_camera,img_flash,img_camera_filter,img_capture_image;
    ImageView img_roundblink;
    TextView txt_timer;
    FrameLayout frame_backcamera,frame_frontcamera;
    circletosquare_animation recordbutton;
    LinearLayout layout_header_duration;

    /**
     * Created in onCreate on the UI thread, so timertickrunnable runs on the main looper and
     * reposts itself there every 500 ms while recording.
     */
    Handler timerhandler;
    /**
     * starttime is the uptime when recording starts, millisecondtime the time since then, timebuff
     * the time banked by stopvideotimer and updatetime their sum; minutes and seconds are what
     * timerdisplayrunnable shows.
     */
    long starttime = 0L;
    long timebuff = 0;
    long millisecondtime;
    long updatetime = 0L;
    int seconds, minutes,hours;

    Animation blinkanimation;
    /**
     * Set at each recording start; the back recorder's completion callback reads both to find the
     * files to merge, and a successful merge deletes those files.
     */
    private String filepathback="",filepathfront="";
    /**
     * Filled one after the other by the capture chain; createcapturedfilenames merges only when
     * both are non-blank and both files exist.
     */
    private String imagepathback="",imagepathfront="";

    private SampleGLView sampleGLViewFront;
    private SampleGLView sampleGLViewBack;

    /**
     * These name the slots, not the lenses: the back slot is the full-size layer of the merge and
     * the front slot the inset, and a switch swaps which lens each slot uses.
     */
    protected LensFacing lensFacingBack = LensFacing.BACK;
    protected LensFacing lensFacingFront = LensFacing.FRONT;
    /**
     * Camera frames are landscape 1280x720 while recorded video is portrait 720x1280; the merge
     * also scales the back-slot stream to videoWidth by videoHeight.
     */
    protected int cameraWidth = 1280;
    protected int cameraHeight = 720;
    protected int videoWidth = 720;
    protected int videoHeight = 1280;
    protected CameraRecorder cameraRecorder_back,cameraRecorder_front;
    /**
     * Read in onCameraThreadFinish; when true, the matching recorder is rebuilt on the UI thread,
     * and the flag is then cleared.
     */
    private boolean toggleClickfront = false,toggleClickback=false;
    ListPopupWindow filterpopuplist;
    private Filters selectedfilter;
    /**
     * Decides whether a record tap starts or stops recording; timerdisplayrunnable writes the
     * timer text only while it is true.
     */
    boolean ismediarecording=false;
    /**
     * hasallpermissionchecked turns true after a denial, and from then on checkPermission returns
     * false without asking again.
     */
    private boolean hasallpermissiongranted = false,hasallpermissionchecked=false;
    private boolean toggleflash=false;
    private final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    /**
     * executemediamergecommand handles only the value 1; any other value leaves the overlay
     * geometry fields as they last were.
     */
    int selectedvideoframe = 1;
    /**
     * Overlay geometry for the FFmpeg scale and overlay filters; of these, only the width, height,
     * left and top values go into the command.
     */
    int primaryvideo_width=0,primaryvideo_height=0,primaryvideo_left=0,primaryvideo_right=0,primaryvideo_top=0,primaryvideo_bottom=0;
    int secondaryvideo_width=0,secondaryvideo_height=0,secondaryvideo_left=0,secondaryvideo_right=0,secondaryvideo_top=0,secondaryvideo_bottom=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is shown, so the screen does not time out during
        // a recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dualcamera);

        txt_timer = findViewById(R.id.txt_timer);
        img_switch_camera = findViewById(R.id.img_switch_camera);
        img_flash = findViewById(R.id.img_flash);
        img_roundblink = findViewById(R.id.img_roundblink);
        img_camera_filter = findViewById(R.id.img_camera_filter);
        img_capture_image = findViewById(R.id.img_capture_image);
        layout_header_duration = findViewById(R.id.layout_header_duration);
        recordbutton = findViewById(R.id.img_recordbutton);
        frame_backcamera = findViewById(R.id.frame_backcamera);
        frame_frontcamera = findViewById(R.id.frame_frontcamera);

        recordbutton.setOnClickListener(this);
        img_switch_camera.setOnClickListener(this);
        img_flash.setOnClickListener(this);
        img_camera_filter.setOnClickListener(this);
        img_capture_image.setOnClickListener(this);

        // Stays hidden until onallpermissiongranted shows it, after the recorders the filters act
        // on have been built.
        img_camera_filter.setVisibility(View.GONE);

        recordbutton.initdefaulticon();

        timerhandler = new Handler();

        resettimertext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run after img_camera_filter is bound, because the popup uses that view as its
        // anchor.
        initfilterpopup();
    }

    @Override
    public void onClick(View view) {
        // Each button checks its own preconditions: record needs granted permissions and both
        // recorders, switch and flash need granted permissions, and filter and capture also need
        // the premium setting.
        switch (view.getId()) {
            case R.id.img_recordbutton:
                // Both recorders are rebuilt after a grant or a switch; until then a tap does nothing.
                if(hasallpermissiongranted && cameraRecorder_back != null && cameraRecorder_front != null) {
                    // Blocks a second tap for 1200 ms, so a start and a stop cannot fire in quick
                    // succession.
                    recordbutton.setEnabled(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordbutton.setEnabled(true);
                        }
                    }, 1200);
                    startstopcirclesquareanimation();
                }
                break;
            case R.id.img_switch_camera:
                if(hasallpermissiongranted) {
                    img_switch_camera.setEnabled(false);
                    // Swaps the lens used by each slot; the rebuilt recorders pick up the new
                    // lensFacing values.
                    if (lensFacingBack == LensFacing.BACK) {
                        lensFacingBack = LensFacing.FRONT;
                        lensFacingFront = LensFacing.BACK;
                    } else {
                        lensFacingBack = LensFacing.BACK;
                        lensFacingFront = LensFacing.FRONT;
                    }
                    // Nulls both recorders and views, which lets onallpermissiongranted build a
                    // new pair.
                    releaseCamera();
                    // Rebuilds after 500 ms; if checkPermission returns false, as it does after an
                    // earlier denial, no recorders are built, and the switch button is re-enabled
                    // either way.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (checkPermission()) {
                                onallpermissiongranted();
                            }
                            img_switch_camera.setEnabled(true);
                        }
                    }, 500);
                }
                break;
            case R.id.img_flash:
                if(hasallpermissiongranted) {
                    // The icon follows this flag alone, so it flips even when neither recorder
                    // reports flash support.
                    toggleflash = !toggleflash;
                    if (cameraRecorder_front != null) {
                        if (cameraRecorder_front.isFlashSupport()) {
                            cameraRecorder_front.switchFlashMode();
                            cameraRecorder_front.changeAutoFocus();
                        }
                    }
                    if (cameraRecorder_back != null) {
                        if (cameraRecorder_back.isFlashSupport()) {
                            cameraRecorder_back.switchFlashMode();
                            cameraRecorder_back.changeAutoFocus();
                        }
                    }
                    if (toggleflash) {
                        img_flash.setImageResource(R.drawable.icon_flash_on);
                    } else {
                        img_flash.setImageResource(R.drawable.icon_flash_off);
                    }
                }
                break;
            case R.id.img_camera_filter:
                // Filters need the premium setting to equal "1", ignoring case; any other value
                // opens the upgrade alert.
                if(xdata.getinstance().getSetting("isuserpremium").equalsIgnoreCase("1")) {
                    if (filterpopuplist != null) {
                        if (!filterpopuplist.isShowing()) {
                            filterpopuplist.show();
                        }
                    }
                }
                else{
                   upgradeapp();
                }
                break;
            case R.id.img_capture_image:
                if(hasallpermissiongranted){
                    if(xdata.getinstance().getSetting("isuserpremium").equalsIgnoreCase("1")) {
                        // Both previews are rebuilt after a switch; until then a tap does nothing.
                        if (sampleGLViewBack == null || sampleGLViewFront == null) {
                            break;
                        }
                        // Stays disabled until createcapturedfilenames runs after both frames are
                        // saved, or until a frame fails to save.
                        img_capture_image.setEnabled(false);
                        imagepathback = "";
                        imagepathfront = "";
                        // The back frame is read and saved first under label 1; only once that
                        // file exists is the front frame read and saved under label 2, so both
                        // paths are set before the merge.
                        captureBitmap(sampleGLViewBack, new BitmapReadyCallbacks() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                File file = savebitmapasimage(bitmap, "1");
                                if(file!=null) {
                                    if (file.exists()) {
                                        imagepathback = file.getAbsolutePath();
                                        captureBitmap(sampleGLViewFront, new BitmapReadyCallbacks() {
                                            @Override
                                            public void onBitmapReady(Bitmap bitmap) {
                                                File file = savebitmapasimage(bitmap, "2");
                                                if(file!=null) {
                                                    if (file.exists()) {
                                                        imagepathfront = file.getAbsolutePath();
                                                        // Both paths are now set, so createcapturedfilenames
                                                        // can merge them and re-enable the capture button.
                                                        createcapturedfilenames();
                                                    } else {
                                                        img_capture_image.setEnabled(true);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        img_capture_image.setEnabled(true);
                                    }
                                }
                            }
                        });
                    }
                    else{
                        upgradeapp();
                    }
                }
                break;
        }
    }

    /**
     * Shows the upgrade alert unless the activity is finishing; the single-argument click callback
     * starts the in-app purchase through baseactivity.
     */
    public void upgradeapp(){
        if (!isFinishing()) {
            common.showupgradealert(this, "Upgrade", getResources().getString(R.string.upgrade_app), new AdapterItemClick() {
                @Override
                public void onItemClicked(Object item) {
                    baseactivity.getInstance().inapppurchaseproduct("com.dualcamerarecorder.upgrade", "");
                }
                @Override
                public void onItemClicked(Object item, int position) {
                }
            });
        }
    }

    /**
     * Merges the two saved frames into one IMG_ file named by the current second; its .JPG ending
     * later routes the merge result to the image branch. The button is re-enabled whenever both
     * paths are non-blank, even when a file is missing and no merge runs.
     */
    public void createcapturedfilenames(){
        if(!imagepathback.trim().isEmpty() && !imagepathfront.trim().isEmpty()) {
            if (new File(imagepathback).exists() && new File(imagepathfront).exists()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                String date = dateFormat.format(new Date());
                String fileName = "IMG_" + date + ".JPG";
                String mFilePath = getDestinationDirPath() + fileName;
                File destinationfile = new File(mFilePath);
                executemediamergecommand(imagepathback, imagepathfront, destinationfile);
            }
            img_capture_image.setEnabled(true);
        }
    }

    /**
     * Reads pixels on the view's GL thread through queueEvent, where its EGL context is current,
     * at the view's measured size, then passes the bitmap back on the UI thread.
     */
    private void captureBitmap(final SampleGLView view,final BitmapReadyCallbacks bitmapReadyCallbacks) {
        view.queueEvent(() -> {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            GL10 gl = (GL10)egl.eglGetCurrentContext().getGL();
            Bitmap snapshotBitmap = createBitmapFromGLSurface(view.getMeasuredWidth(), view.getMeasuredHeight(), gl);

            runOnUiThread(() -> bitmapReadyCallbacks.onBitmapReady(snapshotBitmap));
        });
    }

    /**
     * Converts a bottom-up RGBA readback into a top-down ARGB_8888 bitmap; returns null when
     * glReadPixels throws GLException.
     */
    private Bitmap createBitmapFromGLSurface(int w, int h, GL10 gl) {
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try {
            gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            // Flip vertically and swap red/blue channels
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                // Row i of the readback goes to row h-i-1, because GL rows start at the bottom;
                // with h=4, row 0 lands in row 3.
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // Alpha and green stay and the low and high bytes trade places: 0x11223344
                    // keeps 0x11003300, 0x44 moves up to 0x440000 and 0x22 moves down, giving
                    // 0x11443322.
                    texturePixel = (texturePixel & 0xff00ff00) | ((texturePixel & 0x000000ff) << 16) | ((texturePixel & 0x00ff0000) >> 16);
                    bitmapSource[offset2 + j] = texturePixel;
                }
            }
        } catch (GLException e) {
            Log.e("CreateBitmap", "createBitmapFromGLSurface: " + e.getMessage(), e);
            return null;
        }

        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named IMG_ plus the label plus the current second;
     * the label keeps the two frames of one capture apart. The File is returned even when writing
     * failed, so callers check exists().
     */
    public File savebitmapasimage(Bitmap bitmap,String imglabel) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String date = dateFormat.format(new Date());
        String fileName = "IMG_"+imglabel + date + ".JPG";
        String mFilePath = getDestinationDirPath() + fileName;
        File destfile = new File(mFilePath);

        try {
            FileOutputStream fos = new FileOutputStream(destfile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return destfile;
    }

    /**
     * Lists every Filters value in a 200 dp popup under the filter icon; a pick stores
     * selectedfilter, closes the popup and applies the filter to both recorders.
     */
    private void initfilterpopup(){
        Filters filters[] = Filters.values();
        filterpopuplist = new ListPopupWindow(this);
        ArrayAdapter<Filters> adapter = new ArrayAdapter<Filters>(this, R.layout.popup_filter, R.id.txt_filtername, filters);
        filterpopuplist.setWidth(common.dpToPx(200));
        filterpopuplist.setAnchorView(img_camera_filter);
        filterpopuplist.setAdapter(adapter);
        filterpopuplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                selectedfilter = filters[position];
                filterpopuplist.dismiss();
                changeFilter(selectedfilter);
            }
        });
    }

    /**
     * getFilterInstance is called separately for each recorder; a null recorder is skipped, and
     * any exception is printed and otherwise ignored.
     */
    private void changeFilter(Filters filter) {
        try {
            if(cameraRecorder_back!=null) {
                cameraRecorder_back.setFilter(Filters.getFilterInstance(filter, this));
            }
            if(cameraRecorder_front!=null) {
                cameraRecorder_front.setFilter(Filters.getFilterInstance(filter, this));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Toggles on ismediarecording. A start sets new timestamped paths, starts both recorders, then
     * the blink and the timer. A stop halts front then back and resets the UI and timer; the back
     * recorder's onRecordComplete then drives the merge. Callers must make sure both recorders are
     * non-null.
     */
    public void startstopcirclesquareanimation(){
        if(!ismediarecording) {
            recordbutton.startrecordanimation();
            // Both paths carry the same second's timestamp but differ in suffix, so the two
            // recordings never share a file.
            filepathback = getVideoFilePathBack();
            filepathfront = getVideoFilePathFront();
            cameraRecorder_back.start(filepathback);
            cameraRecorder_front.start(filepathfront);
            ismediarecording = true;
            startblinkanimation();
            startvideotimer();
        }
        else{
            recordbutton.stoprecordanimation();
            cameraRecorder_front.stop();
            cameraRecorder_back.stop();
            stopblinkanimation();
            stopvideotimer();
            resetvideotimer();
            resettimertext();
            ismediarecording = false;
        }
    }

    /**
     * Hides the switch and filter controls while recording; the capture icon is hidden only when
     * the premium setting is blank.
     */
    public void startblinkanimation(){
        img_switch_camera.setVisibility(View.GONE);
        img_camera_filter.setVisibility(View.GONE);
        if(xdata.getinstance().getSetting("isuserpremium").trim().isEmpty()) {
            img_capture_image.setVisibility(View.GONE);
        }
        img_roundblink.setVisibility(View.VISIBLE);
        layout_header_duration.setVisibility(View.VISIBLE);
        // Fades from 0 to 1 in 200 ms after a 50 ms offset, then reverses without end, so the dot
        // blinks until stopblinkanimation cancels it.
        blinkanimation = new AlphaAnimation(0.0f, 1.0f);
        blinkanimation.setDuration(200);
        blinkanimation.setStartOffset(50);
        blinkanimation.setRepeatMode(Animation.REVERSE);
        blinkanimation.setRepeatCount(Animation.INFINITE);
        img_roundblink.startAnimation(blinkanimation);
    }

    /**
     * The null checks let onStop call this when nothing is recording; it brings back the three
     * controls hidden at start.
     */
    public void stopblinkanimation() {
        if(blinkanimation!=null) {
            blinkanimation.cancel();
        }
        if(img_roundblink!=null) {
            img_roundblink.setVisibility(View.GONE);
        }
        if(layout_header_duration!=null) {
            layout_header_duration.setVisibility(View.GONE);
        }
        img_switch_camera.setVisibility(View.VISIBLE);
        img_capture_image.setVisibility(View.VISIBLE);
        img_camera_filter.setVisibility(View.VISIBLE);
    }

    /**
     * A zero delay runs the first tick on the next loop of the handler, and the tick then reposts
     * itself every 500 ms.
     */
    public void startvideotimer(){
        txt_timer.setVisibility(View.VISIBLE);
        starttime = SystemClock.uptimeMillis();
        timerhandler.postDelayed(runnable, 0);
    }

    public void stopvideotimer(){
        txt_timer.setVisibility(View.GONE);
        // Banks the last elapsed value; both callers then call resetvideotimer, which zeroes it
        // again.
        timebuff += millisecondtime;
        timerhandler.removeCallbacks(runnable);
    }

    public void resettimertext(){
        txt_timer.setText("");
    }

    public void resetvideotimer(){
        millisecondtime = 0L;
        starttime = 0L;
        timebuff = 0L;
        updatetime = 0L;
        seconds = 0;
        minutes = 0;
        hours = 0;
    }

    /**
     * One instance is reused for every recording, so removeCallbacks in stopvideotimer finds and
     * cancels the pending tick.
     */
    public Runnable runnable = new timertickrunnable(this);

    /**
     * Creates config.destinationfolderpath if it is missing and returns it with a trailing
     * separator, so callers can append a file name.
     */
    private String getDestinationDirPath()
    {
        File destinationdir = config.destinationfolderpath;
        if(!destinationdir.exists()) {
            destinationdir.mkdirs();
        }
        return destinationdir.getPath() + File.separator;
    }

    /**
     * Runs FFmpeg asynchronously: input 0 (back slot) is scaled to the full video size, and input
     * 1 (front slot) is scaled down and overlaid at the bottom-right. Videos and still frames
     * share this path; a destination ending in JPG selects the image branch on success.
     */
    private void executemediamergecommand(String filepath_back,String filepath_front,File destinationfile){
        if (!isFinishing()) {
            ProgressDialog.showWaitingDialog(this, "Saving video", false);
        }
        // The inset takes 0.35 of each dimension as computed by common, and left and top put it
        // flush with the right and bottom edges; if the helpers return 252 and 448 for 720x1280,
        // the overlay sits at 468:832.
        if(selectedvideoframe==1){
            primaryvideo_width = videoWidth;
            primaryvideo_height = videoHeight;
            secondaryvideo_width = common.getxwidth("0.35",primaryvideo_width);
            secondaryvideo_height = common.getyheight("0.35",primaryvideo_height);
            secondaryvideo_left = primaryvideo_width-secondaryvideo_width;//xpos
            secondaryvideo_top = primaryvideo_height-secondaryvideo_height;//ypos
        }
       String destinationfilepath = destinationfile.getAbsolutePath();
        // -c:a copy passes audio through without re-encoding, and -preset ultrafast favours encode
        // speed over output size.
        String command = "-i "+filepath_back+" -i "+filepath_front+" -filter_complex [0:v]scale="+primaryvideo_width+":"+primaryvideo_height+"[v1];[1:v]scale="+secondaryvideo_width+":"+secondaryvideo_height+"[v2];[v1][v2]overlay="+secondaryvideo_left+":"+secondaryvideo_top+" -preset ultrafast -c:a copy "+destinationfilepath;
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                // All follow-up work, including deleting the two inputs, is skipped when the
                // activity is finishing.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (!isFinishing()) {
                        try {
                            ProgressDialog.dismissWaitDIalog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i(Config.TAG, "Async command execution completed successfully.");
                        // Inputs are deleted only after a successful merge, so a cancelled or
                        // failed run leaves both source files in place.
                        try {
                            common.deletefile(filepath_back);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            common.deletefile(filepath_front);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // A video is added to the gallery and the app opens the media list in a
                        // fresh task, finishing this activity; an image is scanned and a toast
                        // shown, and the camera stays open.
                        if(!destinationfile.getAbsolutePath().endsWith("JPG")) {
                            exportMp4ToGallery(getApplicationContext(), destinationfile.getAbsolutePath());
                            Intent intent = new Intent(dualcameraactivity.this, medialistactivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            exportimagetogallery(getApplicationContext(), destinationfile.getAbsolutePath());
                            Toast.makeText(dualcameraactivity.this, "Image has been exported to gallery!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (!isFinishing()) {
                        ProgressDialog.dismissWaitDIalog();
                    }
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    if (!isFinishing()) {
                        ProgressDialog.dismissWaitDIalog();
                    }
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Registers this activity with the application, then builds the cameras if permissions are
        // in place; a request started here completes in onRequestPermissionsResult.
        super.onResume();
          applicationdualcamera.setActivity(this);
          if (checkPermission()) {
            onallpermissiongranted();
          }
    }

    /**
     * Returns true below API 23, where permissions are granted at install. After a denial it
     * returns false without asking. Otherwise it returns true only when all four are granted, or
     * else requests them and returns false.
     */
    private boolean checkPermission() {
       if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
             return true;
           }
       else if(hasallpermissionchecked){
             return false;
           }
       else if (checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
             return true;
           }
                else {
                 requestPermissions(
                     new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE
                 );
                 return false;
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Every permission asked for must be granted; recording needs the microphone and storage.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                onallpermissiongranted();
            } else {
                // Marks the denial so checkPermission stops asking on later resumes.
                hasallpermissiongranted = false;
                hasallpermissionchecked = true;
                Toast.makeText(this, "[WARN] app require camera permission!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The back recorder is built now and the front one 500 ms later. The first-run alert is shown
     * once, guarded by the isfirsttimeuser setting. While the back recorder exists it does nothing,
     * so the onResume that follows a grant does not build a second pair.
     */
    public void onallpermissiongranted(){
        if (cameraRecorder_back != null) {
            return;
        }
        // Set before the front recorder exists; the record tap also checks both recorders for
        // null, which covers the 500 ms gap.
        hasallpermissiongranted = true;
        setUpCameraBack();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpCameraFront();
                img_switch_camera.setVisibility(View.VISIBLE);
                img_capture_image.setVisibility(View.VISIBLE);
                img_camera_filter.setVisibility(View.VISIBLE);
                if(xdata.getinstance().getSetting(config.isfirsttimeuser).trim().isEmpty()){
                    xdata.getinstance().saveSetting(config.isfirsttimeuser,"1");
                    if (!isFinishing()) {
                        common.showAlert(dualcameraactivity.this, "Alert", getResources().getString(R.string.dualcamera_record_alert));
                    }
                }
            }
        }, 500);
    }

    /**
     * Clears ismediarecording first, so a display update still in flight no longer writes the
     * timer text, then frees the cameras and resets the recording UI.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ismediarecording = false;
        releaseCamera();
        stopvideotimer();
        stopblinkanimation();
        resetvideotimer();
        resettimertext();
        if(recordbutton!=null){
            recordbutton.stoprecordanimation();
        }
    }

    /**
     * Pauses both GL views, stops and releases both recorders, then removes the views and nulls
     * every field, so the next onallpermissiongranted builds everything again. Each step is
     * null-checked, so a repeated call does nothing more.
     */
    private void releaseCamera(){
        if(sampleGLViewBack!=null){
            sampleGLViewBack.onPause();
        }
        if(sampleGLViewFront!=null){
            sampleGLViewFront.onPause();
        }
        if(cameraRecorder_back != null){
            cameraRecorder_back.stop();
            cameraRecorder_back.release();
            cameraRecorder_back = null;
        }
        if(cameraRecorder_front!=null){
            cameraRecorder_front.stop();
            cameraRecorder_front.release();
            cameraRecorder_front = null;
        }
        if(sampleGLViewBack!=null){
            frame_backcamera.removeView(sampleGLViewBack);
            sampleGLViewBack = null;
        }
        if(sampleGLViewFront!=null){
            frame_frontcamera.removeView(sampleGLViewFront);
            sampleGLViewFront = null;
        }
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread, which is how
     * setUpCameraBack has the new view when it builds the recorder.
     */
    private void setUpCameraViewBack(){
        runOnUiThread(()->{
            frame_backcamera.removeAllViews();
            sampleGLViewBack = new SampleGLView(getApplicationContext());
            // A touch sets a manual focus point; the null check covers taps after the recorder has
            // been released.
            sampleGLViewBack.setTouchListener((event, width, height) -> {
                if (cameraRecorder_back == null) return;
                cameraRecorder_back.changeManualFocusPoint(event.getX(), event.getY(), width, height);
            });
            frame_backcamera.addView(sampleGLViewBack);
        });
    }

    private void setUpCameraViewFront(){
        runOnUiThread(()->{
            frame_frontcamera.removeAllViews();
            sampleGLViewFront = new SampleGLView(getApplicationContext());
            sampleGLViewFront.setTouchListener((event, width, height) -> {
                if (cameraRecorder_front == null) return;
                cameraRecorder_front.changeManualFocusPoint(event.getX(), event.getY(), width, height);
            });
            frame_frontcamera.addView(sampleGLViewFront);
        });
    }

    /**
     * Builds the back-slot recorder on sampleGLViewBack with the shared sizes and the current
     * lensFacingBack.
     */
    private void setUpCameraBack() {
        // Create the preview surface
        setUpCameraViewBack();
        cameraRecorder_back = new CameraRecorderBuilder(this, sampleGLViewBack)
                .cameraRecordListener(
                  new CameraRecordListener() {
                    @Override
                    public void onGetFlashSupport(boolean flashSupport) {
                    }

                    @Override
                    public void onRecordStart() {
                    }

                    // Only the back recorder starts the merge. After 1000 ms both files must
                    // exist, and they are then merged into an MP4_ file named by the current
                    // second.
                    @Override
                    public void onRecordComplete() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (filepathback != null && filepathfront != null) {
                                    if (new File(filepathback).exists() && new File(filepathfront).exists()) {
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                                        String date = dateFormat.format(new Date());
                                        String fileName = "MP4_" + date + ".mp4";
                                        String mFilePath = getDestinationDirPath() + fileName;
                                        File destinationfile = new File(mFilePath);
                                        executemediamergecommand(filepathback,filepathfront,destinationfile);
                                    }
                                }
                            }
                        },1000);
                    }

                    @Override
                    public void onError(Exception exception) {
                        Log.e("CameraRecorder",exception.toString());
                    }

                    // Rebuilds only when toggleClickback is set, and clears it in every case.
                    @Override
                    public void onCameraThreadFinish() {
                        if (toggleClickback) {
                            runOnUiThread(()->{
                               setUpCameraBack();
                            });
                        }
                        toggleClickback = false;
                    }

               })
                .videoSize(videoWidth, videoHeight)
                .cameraSize(cameraWidth, cameraHeight)
                .lensFacing(lensFacingBack).build();
    }

    /**
     * Works like setUpCameraBack for the front slot, except that its completion is ignored,
     * because the back recorder's callback merges both files.
     */
    private void setUpCameraFront() {
        // Create the preview surface
        setUpCameraViewFront();
        cameraRecorder_front = new CameraRecorderBuilder(this, sampleGLViewFront)
                .cameraRecordListener(new CameraRecordListener() {
                    @Override
                    public void onGetFlashSupport(boolean flashSupport) {

                    }

                    @Override
                    public void onRecordStart() {
                    }

                    @Override
                    public void onRecordComplete() {
                    }

                    @Override
                    public void onError(Exception exception) {
                        Log.e("CameraRecorder",exception.toString());
                    }

                    @Override
                    public void onCameraThreadFinish() {
                        if (toggleClickfront) {
                            runOnUiThread(()->{
                                setUpCameraFront();
                            });
                        }
                        toggleClickfront = false;
                    }

                })
                .videoSize(videoWidth, videoHeight)
                .cameraSize(cameraWidth, cameraHeight)
                .lensFacing(lensFacingFront).build();
    }

    /**
     * Adds a MediaStore row pointing at the file path and broadcasts a media scan, so the gallery
     * lists the video.
     */
    public static void exportMp4ToGallery(Context context, String filePath) {
        final ContentValues values = new ContentValues(2);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
    }

    private void exportimagetogallery(Context context, String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        FileProvider.getUriForFile(this,"com.dualcamera.appdroid.provider",f);
        mediaScanIntent.setData(Uri.fromFile(f));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Files go to the public Movies directory, named by the current second plus a slot suffix.
     */
    public String getVideoFilePathBack() {
        return getAndroidMoviesFolder().getAbsolutePath() + "/"
                + new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date()) + "cameraRecorder_back.mp4";
    }

    public String getVideoFilePathFront() {
        return getAndroidMoviesFolder().getAbsolutePath() + "/"
                + new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date()) + "cameraRecorder_front.mp4";
    }

    public static File getAndroidMoviesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Receives the bitmap on the UI thread; it is null when the GL read threw GLException.
     */
    private interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

}
