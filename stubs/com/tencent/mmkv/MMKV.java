/*
 * Stand-in for Tencent's MMKV: the real library is native Android code that does not run on the
 * JVM here. It keeps the default store as a properties file under the folder that initialize sets,
 * behind the library's member names that the app calls.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    /** Sets the stores' folder to mmkv under the app's files and returns its path. */
    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    /** The path that initialize set. */
    public static String getRootDir() {
        return rootDir;
    }

    /** The default store; the mode and crypt key are taken and not used. */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return new MMKV(new File(rootDir, "mmkv.properties"));
    }

    /** The string kept under key, or null. */
    public String decodeString(String key) {
        return load().getProperty(key);
    }

    /** Keeps value under key. */
    public boolean encode(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Properties load() {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return properties;
    }
}
