/*
 * Stand-in for the OCC config-center client, whose server cannot be had here: the pool's values
 * are read from <pool>.properties in the folder named by the system property global.config.path.
 */
package com.calvatro.swift.occ.client.spring;

import java.io.File;

import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.Ordered;
import org.springframework.core.io.FileSystemResource;

public class OccPropertyPlaceholderConfigurer extends PropertySourcesPlaceholderConfigurer {

    public OccPropertyPlaceholderConfigurer() {
        // Runs before Spring Boot's own configurer, whose resolver fails on the pool's keys.
        setOrder(Ordered.HIGHEST_PRECEDENCE);
        setIgnoreResourceNotFound(true);
    }

    public void setPool(String pool) {
        setLocation(new FileSystemResource(new File(System.getProperty("global.config.path"), pool + ".properties")));
    }
}
