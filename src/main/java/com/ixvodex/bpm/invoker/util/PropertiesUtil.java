package com.ixvodex.bpm.invoker.util;

import java.io.InputStream;
import java.util.Properties;


public final class PropertiesUtil {

    /**
     * The settings file, read from the class path.
     */
    public static final String FILE_NAME = "bpminvoker.properties";

    private Properties properties = new Properties();

    public PropertiesUtil() {
        InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(FILE_NAME);
        try {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException(FILE_NAME + " can not be read", e);
        }
    }

    /**
     * Returns the setting's value, or null where it is not set.
     */
    public String getValue(String key) {
        return properties.getProperty(key);
    }
}
