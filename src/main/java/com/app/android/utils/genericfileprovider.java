package com.app.android.utils;

import androidx.core.content.FileProvider;

/**
 * Subclasses FileProvider with no added behavior, so it serves files exactly as FileProvider does.
 */
public class genericfileprovider extends FileProvider {
    public genericfileprovider() {
    }
}
