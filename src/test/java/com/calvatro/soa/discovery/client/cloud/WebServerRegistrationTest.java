package com.calvatro.soa.discovery.client.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvatro.soa.microservice.MicroserviceProvider;

import org.junit.jupiter.api.Test;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

class WebServerRegistrationTest extends RegistrationTestSupport {

    @Test
    void registersWebServerPortAndDeregisters() throws Exception {
        ServletWebServerApplicationContext context = (ServletWebServerApplicationContext) run("--server.port=0");
        assertEquals(1, instances().size());
        assertEquals(context.getWebServer().getPort(), instances().iterator().next().getPort());
        MicroserviceProvider.getMicroservice().deregisterService(context, null);
        assertTrue(instances().isEmpty());
    }
}
