/*
 * Runs an HTTP GET off the main thread and hands the outcome to an ApiResponseListener. Callers
 * build query parameters with add or setData, then execute the task. onPreExecute shows the shared
 * waiting spinner. doInBackground appends the parameters to the URL and reads the whole body as
 * text. onPostExecute hides the spinner and wraps the body in a taskresult: a body that parses as
 * a JSON object is delivered with success true and the JSONObject as data, and any other text,
 * including failure text, is delivered with success false and the raw string.
 */
package com.app.android.netutils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.android.utils.ProgressDialog;
import com.app.android.utils.common;
import com.app.android.utils.taskresult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class xapi_get extends AsyncTask<Void, Void, String> {

    /**
     * Query pairs are appended in this map's iteration order, which for a HashMap does not follow
     * insertion order.
     */
    private Map<String, String> params = new HashMap<String, String>();
    JSONObject ret;

    ApiResponseListener listener;
    Context mContext;
    String useurl="";
    public xapi_get(Context context, String url, ApiResponseListener listener) {
        mContext = context;
        this.listener = listener;
        useurl=url;
    }

    /**
     * Encodes value as UTF-8 form data before storing it, so a space becomes '+' and '&' becomes
     * '%26' in the final URL.
     */
    public boolean add(String key, String value) {
        try {
            String realvalue = URLEncoder.encode(value, "UTF-8");
            params.put(key, realvalue);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Replaces the whole parameter map, and its values are appended exactly as given, without the
     * encoding that add applies.
     */
    public boolean setData(Map<String, String> stageMap) {
        this.params=stageMap;
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            ProgressDialog.showWaitingDialog(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        try {
            // With no active network the literal text "No internet" is returned, which fails JSON
            // parsing in onPostExecute and reaches the listener as a failed result.
            if (!common.isnetworkconnected(mContext)) {
                return "No internet";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = null;

        try {
            String param = "";

            String ur=useurl;
            // Every pair gets a leading '&', so useurl must already contain '?' for a valid query;
            // for example base "list?a=1" with {b: 2} becomes "list?a=1&b=2".
            for (String key : this.params.keySet()) {
                param = "&" + key + "=" + this.params.get(key);
                ur+=param;
            }
            Log.e("URL>>",ur);
            URL url = new URL(ur);
            URLConnection urlConnection = url.openConnection();

            urlConnection.setConnectTimeout(7000);

            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuffer stringBuffer = new StringBuffer();
            char[] charArray = new char[1024];
            int numCharsRead;
            // Reads the body in 1024-character chunks until the stream reports end with -1.
            while ((numCharsRead = bufferedReader.read(charArray)) != -1) {
                stringBuffer.append(charArray, 0, numCharsRead);
            }
            response = stringBuffer.toString();
            bufferedReader.close();

            ((HttpURLConnection) urlConnection).getResponseCode();

            return response;

        } catch (Exception e) {
            System.out.print("Invalid URL:"+useurl);
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reached after any exception, so the empty string is returned and onPostExecute reports
        // success false with empty data.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            ProgressDialog.dismissWaitDIalog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskresult result = new taskresult();
        JSONObject object = null;
        Log.d("Response>> ", s);
        try {
            object = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(object!=null) {
            result.success(true);
            result.setData(object);

            if(listener!=null){
                listener.onResponse(result);
            }
        }else{
            result.success(false);
            result.setData(s);
            if(listener!=null){
                listener.onResponse(result);
            }
        }
    }

}
