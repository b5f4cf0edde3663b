/*
 * Stand-in for an outside sharing library (not served by any registry here): hands the text to
 * Android's share chooser.
 */
package com.moreexchange.share;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    public static void share(Activity activity, String detail, String title, ShareType type, String imagePath) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (type != ShareType.Empty) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, title + ": " + detail);
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
