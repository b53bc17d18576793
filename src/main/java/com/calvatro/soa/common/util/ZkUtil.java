package com.calvatro.soa.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ZkUtil {

    /**
     * The key root.connectStr of zk.properties in the folder named by the system property
     * global.config.path; null when the file or the key is not there.
     */
    public static String getRootZkConnectStr() {
        String folder = System.getProperty("global.config.path");
        if (folder == null) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "zk.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty("root.connectStr");
    }

    public static String getDefaultCloudRootPath() {
        return "/soa/cloud";
    }
}
