package moons.android.nfc.tool.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具类. Text files are read and written as UTF-8.
 */
public class FileUtils {

    /**
     * 获取SD卡根目录: the external storage folder, without a trailing slash.
     */
    public static String getSDRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The extension without its dot: "a.b.json" gives "json". A name without a dot gives "".
     */
    public static String getFileFormat(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }
        int point = fileName.lastIndexOf('.');
        if (point < 0) {
            return "";
        }
        return fileName.substring(point + 1);
    }

    /**
     * The file name without its folder and extension: "/x/Log/crash_2024-01-31 14.txt" gives
     * "crash_2024-01-31 14". A name without a dot is returned whole.
     */
    public static String getFileNameNoFormat(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        String fileName = new File(filePath).getName();
        int point = fileName.lastIndexOf('.');
        if (point < 0) {
            return fileName;
        }
        return fileName.substring(0, point);
    }

    /**
     * The whole text of the file. Returns "" when it cannot be read.
     */
    public static String read(String filePath) {
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            return readText(is);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(is);
        }
    }

    /**
     * The whole text behind a content or file Uri, read through the ContentResolver (e.g. a file
     * picked with ACTION_OPEN_DOCUMENT). Returns "" when it cannot be read.
     */
    public static String read(Context context, Uri uri) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return "";
            }
            return readText(is);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(is);
        }
    }

    /**
     * Writes the text to dir/fileName, creating the folder when it is missing. append true adds
     * to the end of an existing file, false replaces it.
     */
    public static void SaveToFile(String dir, String fileName, String text, boolean append) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), append), StandardCharsets.UTF_8);
        try {
            writer.write(text);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /**
     * Extracts every entry of the zip file into the folder, keeping the entries' sub-folders and
     * replacing files that are already there. The folder is created when it is missing.
     */
    public static void unzipFile(String zipFilePath, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(target);
                    try {
                        copy(zis, os);
                    } finally {
                        os.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Copies the file at fromPath to toPath, replacing it there. Returns false when the copy
     * fails.
     */
    public static boolean copyFile(String fromPath, String toPath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(fromPath);
            os = new FileOutputStream(toPath);
            copy(is, os);
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    /**
     * A size for display: bytes below 1 KB ("512B"), then KB, MB or GB with two decimals
     * ("1.50KB").
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = StringUtils.getDecimalFormat("0.00");
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            return df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1024 * 1024 * 1024) {
            return df.format((double) fileSize / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) fileSize / (1024 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * The rest of the stream as UTF-8 text. The stream is left open.
     */
    static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(is, bos);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
