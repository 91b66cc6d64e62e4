/*
 * Exposes one permission name string as Manifest.permission.C2D_MESSAGE.
 */
package com.dallalor.ldts;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.loveballs.braindots.napps.permission.C2D_MESSAGE";

    }
}
