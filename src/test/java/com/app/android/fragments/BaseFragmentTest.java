/*
 * Hosts a minimal basefragment subclass in an activity and checks what the base class does around
 * it. It inflates the layout from getLayoutId, calls initViews, makes the root view clickable and
 * finds child views. It shows and hides the soft keyboard, and it hands back its activity as the
 * navigation helper only when that activity implements FragmentNavigationHelper.
 */
package com.app.android.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.app.android.R;
import com.app.android.applicationdualcamera;
import com.app.android.netutils.ApiResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * popup_filter is used because it holds txt_filtername, the view the test looks up.
     */
    public static class screen extends basefragment {
        boolean initialized;

        @Override
        public int getLayoutId() {
            return R.layout.popup_filter;
        }

        @Override
        public void initViews(View view, Bundle savedInstanceState) {
            initialized = true;
        }
    }

    /**
     * Every method is empty, because the test needs only the activity's type, which is what makes
     * getHelper return it.
     */
    public static class navigatingactivity extends FragmentActivity implements basefragment.FragmentNavigationHelper {
        public void replaceFragment(basefragment fragment, boolean isReplace, boolean isAddToBackStack) { }
        public void replaceFragmentwithanimation(basefragment fragment, boolean isReplace, boolean isAddToBackStack, String anim) { }
        public void replaceFragment(basefragment fragment, int id, boolean isReplace, boolean isAddToBackStack) { }
        public void onBack() { }
        public void updateheader(String title) { }
        public void xapi_get(Context mContext, String baseurl, HashMap<String, String> hmap, ApiResponseListener stringcallback) { }
    }

    private static screen host(FragmentActivity activity) {
        applicationdualcamera.setActivity(activity);
        screen fragment = new screen();
        // commitNow runs the transaction at once, so the view is inflated and initViews has run by
        // the time host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void inflatesItsLayoutRunsInitViewsAndReachesItsHelper() {
        navigatingactivity activity = Robolectric.buildActivity(navigatingactivity.class).setup().get();
        screen fragment = host(activity);
        assertTrue(fragment.initialized);
        assertTrue(fragment.getParentView().isClickable());
        assertNotNull(fragment.findViewById(R.id.txt_filtername));
        assertSame(activity, fragment.getHelper());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        fragment.showKeyboard();
        // The shadow input method manager records the show and hide requests, so visibility can be
        // checked without a real keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        fragment.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // A plain FragmentActivity does not implement the helper interface, so getHelper gives
        // null.
        assertNull(host(Robolectric.buildActivity(FragmentActivity.class).setup().get()).getHelper());
    }
}
