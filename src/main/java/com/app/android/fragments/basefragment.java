/*
 * Base class for fragments: it inflates the layout named by getLayoutId() and then passes the view
 * to initViews(), which subclasses override to set up their screen. On attach it keeps the host
 * activity as a FragmentNavigationHelper. Through getHelper(), subclasses can then switch
 * fragments, go back, update the header and make GET requests. The other hooks and the keyboard
 * helpers give subclasses shared defaults.
 */
package com.app.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.android.applicationdualcamera;
import com.app.android.netutils.ApiResponseListener;

import java.util.HashMap;

public abstract class basefragment extends Fragment {
    private View view;
    private SharedPreferences prefs;
    private FragmentNavigationHelper fragmentHelper;

    public abstract int getLayoutId();

    /**
     * The host activity implements this interface, and the fragment calls it through getHelper().
     */
    public interface FragmentNavigationHelper {

        public void replaceFragment(final basefragment fragment, boolean isReplace, boolean isAddToBackStack);

        public void replaceFragmentwithanimation(final basefragment fragment, boolean isReplace, boolean isAddToBackStack, String anim);

        public void replaceFragment(final basefragment fragment, int id, boolean isReplace, boolean isAddToBackStack);

        public void onBack();

        public void updateheader(String title);

        public void xapi_get(Context mContext, String baseurl, HashMap<String, String> hmap, ApiResponseListener stringcallback);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface throws ClassCastException, which is
            // swallowed, so getHelper() then returns null.
            fragmentHelper = (FragmentNavigationHelper) activity;
        } catch (Exception e) {

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and only by logging; super is not called.
        if (requestCode == 1) {
            Log.e("Permissions", "Allow or Revoke");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        // A clickable root consumes touches on its empty areas, so they don't reach views of a
        // fragment beneath it.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after the view is inflated, so overrides of initViews can find child views.
        initViews(view, savedInstanceState);
    }

    public void initViews(View view, Bundle savedInstanceState) {
    }

    /**
     * By default the key is reported as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onHeaderBtnClick(int button_id) {
    }

    public void updateHeader() {
    }

    public FragmentNavigationHelper getHelper() {
        return fragmentHelper;
    }

    public View getParentView() {

        return view;
    }

    public SharedPreferences getSharedPreferences() {

        return prefs;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) applicationdualcamera.getactivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is null before onCreateView and after the view is destroyed, so this only
        // works while the view exists.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) applicationdualcamera.getactivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void hideKeyboard(EditText editText) {
        final InputMethodManager imm = (InputMethodManager) applicationdualcamera.getactivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public View findViewById(int resId) {
        // Searches only the inflated root, so it fails before onCreateView has run.
        return getParentView().findViewById(resId);
    }
}
