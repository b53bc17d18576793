/*
 * With server.port=0 the embedded server binds a free port. The test checks that the single
 * registered demo instance carries that actual port rather than 0. It then checks that
 * deregistering through the shared Microservice leaves no instances.
 */
package com.calvatro.soa.discovery.client.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvatro.soa.microservice.MicroserviceProvider;

import java.util.Collection;

import org.apache.curator.x.discovery.ServiceInstance;
import org.junit.jupiter.api.Test;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

class WebServerRegistrationTest extends RegistrationTestSupport {

    @Test
    void registersWebServerPortAndDeregisters() throws Exception {
        ServletWebServerApplicationContext context = (ServletWebServerApplicationContext) run("--server.port=0");
        Collection<ServiceInstance<Void>> registered = instances();
        assertEquals(1, registered.size());
        assertEquals(context.getWebServer().getPort(), registered.iterator().next().getPort());
        // After this call the teardown's deregisterService finds serviceDiscovery cleared and
        // returns early.
        MicroserviceProvider.getMicroservice().deregisterService(context, null);
        assertTrue(instances().isEmpty());
    }
}
