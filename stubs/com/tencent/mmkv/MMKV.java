/*
 * Stand-in for Tencent's MMKV: the real library is native Android code that does not run on the
 * JVM here. It keeps a store as a properties file under its root folder, behind the short member
 * names that the app calls.
 */
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class MMKV {
    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    /** The store kept under rootDir; the mode is taken and not used. */
    public static MMKV e(int mode, String rootDir) {
        return new MMKV(new File(rootDir, "mmkv.properties"));
    }

    /** The string kept under key, or null. */
    public String b(String key) {
        return load().getProperty(key);
    }

    /** Keeps value under key. */
    public void c(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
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
