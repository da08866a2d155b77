/*
 * STAND-IN for com.tencent.mmkv.MMKV (Tencent's MMKV key-value store). The real AAR keeps its data
 * through native libraries built for Android, which do not load on a JVM (Robolectric), so this
 * class replaces it. It has only the members the app calls (AppContext): initialize,
 * MULTI_PROCESS_MODE, mmkvWithID, decodeString, encode and removeValueForKey.
 *
 * Each store id is one java.util.Properties file, <rootPath>/<mmapID>.properties, in UTF-8. It is
 * read when mmkvWithID opens the store and written whole after every encode and
 * removeValueForKey. The mode is ignored (one process), and the crypt key is ignored: the file is
 * not encrypted.
 */
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                values.load(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the default root folder and creates it; returns it, as MMKV does.
     */
    public static String initialize(String rootDir) {
        MMKV.rootDir = rootDir;
        new File(rootDir).mkdirs();
        return rootDir;
    }

    /**
     * Opens the store mmapID kept under rootPath (the initialize folder when rootPath is null).
     */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        String dir = rootPath != null ? rootPath : rootDir;
        if (dir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File folder = new File(dir);
        folder.mkdirs();
        return new MMKV(new File(folder, mmapID + ".properties"));
    }

    /**
     * The stored text, or null when the key is absent.
     */
    public synchronized String decodeString(String key) {
        return values.getProperty(key);
    }

    /**
     * Stores the text and writes the file. A null value removes the key, as in MMKV.
     */
    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        return save();
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    private boolean save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            values.store(writer, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
