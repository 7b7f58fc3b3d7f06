/*
 * Stand-in for an SDK the code does not name (its package was obfuscated to com.b.c): the app
 * calls c.a().b() when it leaves a session (log-out, login screen destroyed), i.e. the SDK's
 * singleton is asked to end its session. This plain stand-in has nothing to end.
 */
package com.b.c;

public final class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    public void b() {
    }
}
