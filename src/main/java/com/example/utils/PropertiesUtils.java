/*
 * Loads a properties file and returns one key's value, closing the stream on every path.
 */
package com.example.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    // 读取properties文件中key对应的值，读取失败返回null
    public static String readValue(File file, String key) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
            // getProperty also returns null when the key is absent, so null cannot tell a missing
            // key from a failed read.
            return properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null when the file could not be opened, so there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
