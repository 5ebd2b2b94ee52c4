/*
 * Shows a short toast in one call, so callers choose no duration and need not call show.
 */
package com.gartetro.common.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    public static void makeTextShortTime(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
