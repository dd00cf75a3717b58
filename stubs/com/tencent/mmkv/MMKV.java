// Stand-in for MMKV (com.tencent:mmkv, served, but its storage is a native library that can't load on
// this host). It stores for real: each id is a properties file under the root folder given to
// initialize, written on every change.
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static File rootDir;
    private static final Map<String, MMKV> OPENED = new HashMap<>();
    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException notYetWritten) {
            // a new id starts empty
        }
    }

    public static String initialize(String rootDir) {
        MMKV.rootDir = new File(rootDir, "mmkv");
        MMKV.rootDir.mkdirs();
        return MMKV.rootDir.getPath();
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return OPENED.computeIfAbsent(mmapID, id -> new MMKV(new File(rootDir, id + ".properties")));
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized boolean encode(String key, boolean value) {
        values.setProperty(key, String.valueOf(value));
        return write();
    }

    public synchronized void sync() {
        write();
    }

    private boolean write() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
