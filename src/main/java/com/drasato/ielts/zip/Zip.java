/*
 * Extracts a zip file's entries, read in stream order, into a folder.
 */
package com.drasato.ielts.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class Zip {

    private Zip() {
    }

    /**
     * Extracts every entry of the zip file into outDir, creating folders as needed. Existing files
     * are overwritten.
     */
    public static void UnZipFolder(String zipPath, String outDir) throws Exception {
        File out = new File(outDir);
        if (!out.exists()) {
            out.mkdirs();
        }
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            // Each entry is resolved against outDir's canonical path. One that lands outside it
            // ends extraction with an IOException, and files already written stay in place.
            String base = out.getCanonicalPath();
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                String dest = target.getCanonicalPath();
                if (!dest.equals(base) && !dest.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created here too, because an archive may list a file without, or
                // before, its folder.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // FileOutputStream truncates an existing file, so its old contents are replaced.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // loop copies exactly one file.
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
                in.closeEntry();
            }
        } finally {
            // Closing the zip stream also closes the file stream under it, including when an entry
            // fails.
            in.close();
        }
    }
}
