/*
 * Declares click callbacks for list adapter items, with or without a position.
 */
package com.app.android.interfaces;

public interface AdapterItemClick {
    void onItemClicked(Object file);
    void onItemClicked(Object file, int pos);
}
