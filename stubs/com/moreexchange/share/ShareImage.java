/*
 * Stand-in for an outside sharing library (not served by any registry here): where a shared
 * image file lives.
 */
package com.moreexchange.share;

import android.content.Context;

import java.io.File;

public class ShareImage {
    public static String getPath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getPath();
    }
}
