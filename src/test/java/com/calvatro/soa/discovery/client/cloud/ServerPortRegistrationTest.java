package com.calvatro.soa.discovery.client.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServerPortRegistrationTest extends RegistrationTestSupport {

    @Test
    void registersServerPortWithoutWebServer() throws Exception {
        run("--spring.main.web-application-type=none", "--server.port=9123");
        assertEquals(1, instances().size());
        assertEquals(9123, instances().iterator().next().getPort());
    }
}
