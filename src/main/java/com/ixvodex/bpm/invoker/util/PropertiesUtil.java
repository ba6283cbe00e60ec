package com.ixvodex.bpm.invoker.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;


public final class PropertiesUtil {

    /**
     * The settings file, read from the class path.
     */
    private static final String FILE_NAME = "bpminvoker.properties";

    private Properties properties = new Properties();

    public PropertiesUtil() {
        InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(FILE_NAME);
        if (in == null) {
            throw new IllegalStateException(FILE_NAME + " is not on the class path");
        }
        try {
            properties.load(in);
            in.close();
        } catch (IOException e) {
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
