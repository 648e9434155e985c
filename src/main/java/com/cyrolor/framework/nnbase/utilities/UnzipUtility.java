package com.cyrolor.framework.nnbase.utilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a zip file on disk into a directory, e.g. a bundled or downloaded home screen.
 */
public class UnzipUtility {

    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * Extracts every entry of the zip at zipFilePath below destDirectory, creating the directories
     * it needs. With overwrite false, files that already exist are left as they are. An entry whose
     * path resolves outside destDirectory stops the unzip with an IOException.
     */
    public static void unzip(String zipFilePath, String destDirectory, boolean overwrite) throws IOException {
        File destDir = new File(destDirectory);
        destDir.mkdirs();
        String destPath = destDir.getCanonicalPath() + File.separator;

        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Zip entry outside the destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (overwrite || !file.exists()) {
                    file.getParentFile().mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        int read;
                        while ((read = zipIn.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
                zipIn.closeEntry();
            }
        } finally {
            zipIn.close();
        }
    }
}
