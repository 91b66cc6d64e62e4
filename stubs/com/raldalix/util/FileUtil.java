// Small replacement for the ad SDK's file helpers.
package com.raldalix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static boolean dirExists(String path) {
        return new File(path).isDirectory();
    }

    public static boolean fileExists(String path) {
        return new File(path).isFile();
    }

    public static boolean mkdirs(String path) {
        return new File(path).mkdirs();
    }

    public static void copyFile(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
