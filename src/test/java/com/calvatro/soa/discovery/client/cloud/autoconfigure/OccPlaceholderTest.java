/*
 * Writes occ.greeting into osoa.properties in a temporary folder and points global.config.path at
 * that folder. It then starts the application without a web server, together with a Greeting bean.
 * The test passes only if ${occ.greeting} resolves to the file's value, hello from osoa.
 */
package com.calvatro.soa.discovery.client.cloud.autoconfigure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvatro.soa.discovery.client.cloud.Application;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;

class OccPlaceholderTest {

    @TempDir
    Path configDir;

    static class Greeting {
        @Value("${occ.greeting}")
        String value;
    }

    @Test
    void placeholderResolvesFromPoolOsoa() throws Exception {
        Files.writeString(configDir.resolve("osoa.properties"), "occ.greeting=hello from osoa");
        System.setProperty("global.config.path", configDir.toString());
        try (var context = SpringApplication.run(new Class<?>[] {Application.class, Greeting.class},
                new String[] {"--spring.main.web-application-type=none"})) {
            assertEquals("hello from osoa", context.getBean(Greeting.class).value);
        }
    }
}
