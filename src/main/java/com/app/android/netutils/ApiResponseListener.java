/*
 * Declares the callback that receives a finished request's taskresult.
 */
package com.app.android.netutils;

import com.app.android.utils.taskresult;

public interface ApiResponseListener {
  public void onResponse(taskresult result);
}
