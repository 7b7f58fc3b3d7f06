/*
 * Stand-in for an SDK the code does not name (its package was obfuscated to com.b): the app calls
 * g.a(context) once when a screen starts, to hand the SDK the application context. This plain
 * stand-in does nothing with it.
 */
package com.b;

import android.content.Context;

public final class g {

    private g() {
    }

    public static void a(Context applicationContext) {
    }
}
