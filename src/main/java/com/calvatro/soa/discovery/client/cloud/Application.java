/*
 * Starts a Spring Boot application with a discovery client enabled, after setting a system
 * property that names a configuration directory.
 */
package com.calvatro.soa.discovery.client.cloud;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnableDiscoveryClient
public class Application {

    public static void main(String[] args) {
        // Set before run so Spring's environment can read it during startup.
        System.setProperty("global.config.path", "c:\\data\\env");
        SpringApplication.run(Application.class, args);
    }
}
