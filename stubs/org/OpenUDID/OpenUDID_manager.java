// Small replacement for OpenUDID: a random 64-bit id in hex, made once per process and kept.
package org.OpenUDID;

import java.security.SecureRandom;

public class OpenUDID_manager {
    private static String openUDID;

    public static synchronized String getOpenUDID() {
        if (openUDID == null) {
            openUDID = String.format("%016x", new SecureRandom().nextLong());
        }
        return openUDID;
    }
}
