package com.drasato.ielts.tools;

import android.database.Cursor;

import java.io.File;

/**
 * File and folder helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Size in bytes of a file, or of everything under a folder.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with everything under it (the folder itself too).
     *
     * @return true when everything was deleted or nothing was there
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes the folder named in the first column of each row, then closes the cursor (which may
     * be null).
     */
    public static void deleteDirs(Cursor paths) {
        while (paths != null && paths.moveToNext()) {
            deleteDir(new File(paths.getString(0)));
        }
        if (paths != null) {
            paths.close();
        }
    }
}
