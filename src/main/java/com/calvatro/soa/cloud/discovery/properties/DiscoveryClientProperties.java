package com.calvatro.soa.cloud.discovery.properties;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("spring.cloud.soa.discovery")
public class DiscoveryClientProperties {

    /** The port that is registered: the first one recorded in this JVM, 0 until then. */
    private static final AtomicInteger port = new AtomicInteger(0);

    private boolean enabled = true;

    public static AtomicInteger getPort() {
        return port;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
