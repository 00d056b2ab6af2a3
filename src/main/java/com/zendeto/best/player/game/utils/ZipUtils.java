/*
 * Writes a flat zip from a set of files and extracts a zip into a folder, both streaming through
 * one shared 8 KB copy loop; try-with-resources closes every stream even when a read or write
 * throws.
 */
package com.zendeto.best.player.game.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final int BUFF_SIZE = 8 * 1024;

    /**
     * 压缩文件：每个文件以文件名作为条目，放在压缩包根目录
     */
    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            for (File file : resFileList) {
                // Entries carry only the file name, so two files with the same name from different
                // folders collide and ZipOutputStream throws a ZipException for the duplicate.
                zos.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    copy(in, zos);
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * 解压到 folderPath
     *
     * @return 解压出的文件的绝对路径
     */
    public static ArrayList<String> unZipFile(File zipFile, String folderPath) throws IOException {
        ArrayList<String> files = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(folderPath, entry.getName());
                // Directory entries are only created and never added to the result; for file
                // entries the parent folders are made first, since a zip need not list its
                // directories.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    // Copies only the current entry: ZipInputStream.read returns -1 at the entry's
                    // end, and closing os leaves zis open for the next entry.
                    copy(zis, os);
                }
                files.add(out.getAbsolutePath());
            }
        }
        return files;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFF_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
