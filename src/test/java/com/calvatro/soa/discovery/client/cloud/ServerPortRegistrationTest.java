/*
 * With no web server, the registered port must come from the configured server.port, 9123, and
 * exactly one demo instance must be under /soa/cloud.
 */
package com.calvatro.soa.discovery.client.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collection;

import org.apache.curator.x.discovery.ServiceInstance;
import org.junit.jupiter.api.Test;

class ServerPortRegistrationTest extends RegistrationTestSupport {

    @Test
    void registersServerPortWithoutWebServer() throws Exception {
        run("--spring.main.web-application-type=none", "--server.port=9123");
        Collection<ServiceInstance<Void>> registered = instances();
        assertEquals(1, registered.size());
        assertEquals(9123, registered.iterator().next().getPort());
    }
}
