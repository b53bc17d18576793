/*
 * Drives ZookeeperConfigEnvironmentPostProcessor on a MockEnvironment built from key/value pairs
 * and checks what it publishes under the Spring Cloud ZooKeeper keys. The connect string comes
 * from the SOA key, then the camelCase key, then the kebab-case key, then zk.properties, with
 * empty values skipped. The root comes from the SOA root key, then the Spring key, then
 * /soa/cloud. The test also checks that the new property source comes first and is added only
 * once.
 */
package com.calvatro.soa.discovery.client.cloud.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calvatro.soa.discovery.client.cloud.listener.MyListener;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.env.MockEnvironment;

class ZookeeperConfigEnvironmentPostProcessorTest {

    private static final String SOA = "spring.cloud.soa.discovery.connectStr";
    private static final String CAMEL = "spring.cloud.zookeeper.connectString";
    private static final String KEBAB = "spring.cloud.zookeeper.connect-string";
    private static final String SOA_ROOT = "spring.cloud.soa.discovery.root";
    private static final String ROOT = "spring.cloud.zookeeper.discovery.root";

    @TempDir
    Path configDir;

    @AfterEach
    void clearConfigPath() {
        // Clearing the system property after each test keeps the zk.properties fallback from
        // reaching other tests.
        System.clearProperty("global.config.path");
    }

    /**
     * Arguments alternate key and value, so process(SOA, "soa:1") sets one property; the
     * application argument is passed as null.
     */
    private static MockEnvironment process(String... keysAndValues) {
        MockEnvironment environment = new MockEnvironment();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            environment.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        new ZookeeperConfigEnvironmentPostProcessor().postProcessEnvironment(environment, null);
        return environment;
    }

    @Test
    void connectStringTakesFirstNonEmptyKeyThenZkProperties() throws Exception {
        System.setProperty("global.config.path", configDir.toString());
        // The config folder is set but holds no zk.properties yet, so no source yields a connect
        // string and CAMEL stays unset.
        assertNull(process().getProperty(CAMEL));
        Files.writeString(configDir.resolve("zk.properties"), "root.connectStr=file:1");
        assertEquals("soa:1", process(SOA, "soa:1", CAMEL, "camel:1", KEBAB, "kebab:1").getProperty(CAMEL));
        // An empty SOA value counts as absent: "" is skipped and camel:1 wins over kebab:1.
        assertEquals("camel:1", process(SOA, "", CAMEL, "camel:1", KEBAB, "kebab:1").getProperty(CAMEL));
        assertEquals("kebab:1", process(CAMEL, "", KEBAB, "kebab:1").getProperty(CAMEL));
        // With only an empty kebab value present, the chain falls through to zk.properties, whose
        // root.connectStr is file:1.
        assertEquals("file:1", process(KEBAB, "").getProperty(CAMEL));
    }

    @Test
    void rootTakesSoaKeyThenSpringKeyThenDefault() {
        assertEquals("/a", process(SOA_ROOT, "/a", ROOT, "/b").getProperty(ROOT));
        // The same rule holds for the root: an empty SOA root is skipped, so /b is taken.
        assertEquals("/b", process(SOA_ROOT, "", ROOT, "/b").getProperty(ROOT));
        assertEquals("/soa/cloud", process().getProperty(ROOT));
    }

    @Test
    void sourceComesFirstAndIsAddedOnce() {
        MockEnvironment environment = process(SOA, "soa:1");
        assertEquals("soaZookeeperEnvironment", environment.getPropertySources().iterator().next().getName());
        environment.setProperty(SOA, "soa:2");
        // A second pass through MyListener after SOA changes to soa:2 must still give soa:1 for
        // CAMEL, so the first source is neither replaced nor shadowed.
        new MyListener().postProcessEnvironment(environment, null);
        assertEquals("soa:1", environment.getProperty(CAMEL));
    }
}
