/*
 * Turns a file URI into a path using only the URI's path component; the context is not consulted.
 */
package com.gartetro.common.util;

import android.content.Context;
import android.net.Uri;

public class GetPathFromUri {
    /** The file path of a file:// URI, the kind that the camera's EXTRA_OUTPUT gets. */
    public static String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
