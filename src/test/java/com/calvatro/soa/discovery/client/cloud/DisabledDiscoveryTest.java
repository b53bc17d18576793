/*
 * Starts the application with discovery switched off and a random server port. It then checks that
 * no CustomerAutoServiceRegistration bean exists and that the test ZooKeeper has no /soa/cloud
 * node at all, so nothing was even created under the default root.
 */
package com.calvatro.soa.discovery.client.cloud;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

class DisabledDiscoveryTest extends RegistrationTestSupport {

    @Test
    void registersNothingWhenDisabled() throws Exception {
        ConfigurableApplicationContext context = run("--server.port=0", "--spring.cloud.soa.discovery.enabled=false");
        assertTrue(context.getBeansOfType(CustomerAutoServiceRegistration.class).isEmpty());
        assertNull(client.checkExists().forPath("/soa/cloud"));
    }
}
