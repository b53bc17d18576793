package com.calvatro.soa.common.util;

import org.springframework.context.ApplicationContext;

public class SoaUtil {

    /** The context's server.port, 8080 when it is not set. */
    public static int getRunningPort(ApplicationContext applicationContext) {
        return applicationContext.getEnvironment().getProperty("server.port", Integer.class, 8080);
    }
}
