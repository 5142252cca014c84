/*
 * Holds the name string of the app's own cloud-to-device message permission.
 */
package com.ixradex.contracheque;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixradex.contracheque.permission.C2D_MESSAGE";
    }
}
