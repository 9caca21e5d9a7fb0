package com.cyvizo.pet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded archive next to the models.
 */
public final class ZipUtil {

    /**
     * Extracts every entry of zipPath into destDir, replacing files of the same name. An entry
     * that would land outside destDir, or any read or write error, stops the extraction; the error
     * is printed and not thrown.
     */
    public static void unzip(String zipPath, String destDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            File base = new File(destDir).getCanonicalFile();
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(base, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                    throw new IOException("Invalid entry name: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
