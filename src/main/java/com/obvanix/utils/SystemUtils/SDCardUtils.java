/*
 * Wraps one file directly under the external storage root. Callers can check that storage is
 * mounted, test for the file and create it, then replace its whole content with UTF-8 text or read
 * it back. Failures while writing or reading are printed, not thrown.
 */
package com.obvanix.utils.SystemUtils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A named file in the root of external storage.
 */
public class SDCardUtils {
    private final File mFile;

    public SDCardUtils(String fileName) {
        mFile = new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * True only in the mounted read-write state; a card mounted read-only gives false.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isFileExist() {
        return mFile.exists();
    }

    public void createSDFile() throws IOException {
        // The boolean result is dropped, so an existing file is not an error; a missing parent
        // directory throws IOException.
        mFile.createNewFile();
    }

    public void writeFile(String content) {
        // Opening the stream truncates the file, so each call replaces the whole content.
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String readFile() {
        try (FileInputStream in = new FileInputStream(mFile)) {
            // The buffer is sized to the file and one read fills it; an empty file gives a
            // zero-length read and so "".
            byte[] data = new byte[(int) mFile.length()];
            int n = in.read(data);
            return n < 0 ? "" : new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file returns null after the trace is printed.
            return null;
        }
    }
}
