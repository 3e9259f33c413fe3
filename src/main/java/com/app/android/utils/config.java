/*
 * Holds app-wide constants: the two backend endpoint addresses, the flavor names and pro
 * application id, two key strings, and the output folder. The folder sits inside the shared public
 * Movies directory and is named after the app id.
 */
package com.app.android.utils;

import android.os.Environment;

import java.io.File;

public class config {

    public static final String getcategory_url = "http://backend.example/imageUploader/api/webServices/getCategory";
    public static final String getcategorydetails_url = "http://backend.example/imageUploader/api/webServices/getImages";
    public static final String flavor_appid_pro="com.dualcamera.appdroid.pro";
    public static final String flavor_free="free";
    public static final String flavor_pro="pro";
    public static final String flavor_loveshayari="loveshayari";



    public static final String isuserpremium="isuserpremium";
    public static final String isfirsttimeuser="isfirsttimeuser";

    public final static File destinationfolderpath= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "com.dualcamera.appdroid");
}
