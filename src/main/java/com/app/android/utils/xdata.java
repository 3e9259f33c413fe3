/*
 * Lazily created singleton that stores string settings in the private preferences file "prefname".
 * init must run before saveSetting or getSetting, because both dereference mContext. getSetting
 * returns "" for a missing key.
 */
package com.app.android.utils;

import android.content.Context;

public class xdata {

    private static xdata ourInstance;
    private Context mContext;

    public static xdata getinstance() {
        if (ourInstance == null) {
            ourInstance = new xdata();
        }
        return ourInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public final String prefname = "prefname";

    public String saveSetting(String key, String value) {
        mContext.getSharedPreferences(prefname, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        return value;
    }

    public String getSetting(String key) {
        return mContext.getSharedPreferences(prefname, Context.MODE_PRIVATE).getString(key, "");
    }
}
