/*
 * Stand-in for an unidentified support-library call made when the application starts; it does
 * nothing.
 */
package android.support.b;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }
}
