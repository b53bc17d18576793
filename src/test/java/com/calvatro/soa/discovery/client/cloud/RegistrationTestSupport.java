/*
 * Gives each registration test class a throwaway ZooKeeper server and a Curator client on it,
 * started before and closed after the class's tests. run starts the application pointed at that
 * server through the SOA connect-string key. instances reads back what is registered under the
 * default root /soa/cloud.
 */
package com.calvatro.soa.discovery.client.cloud;

import com.calvatro.soa.microservice.MicroserviceProvider;

import java.util.Collection;
import java.util.stream.Stream;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.apache.curator.x.discovery.ServiceDiscovery;
import org.apache.curator.x.discovery.ServiceDiscoveryBuilder;
import org.apache.curator.x.discovery.ServiceInstance;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/** A real ZooKeeper for a test class; each class runs in a JVM of its own. */
abstract class RegistrationTestSupport {

    static TestingServer zookeeper;
    static CuratorFramework client;

    @BeforeAll
    static void startZookeeper() throws Exception {
        zookeeper = new TestingServer();
        client = CuratorFrameworkFactory.newClient(zookeeper.getConnectString(), new RetryOneTime(100));
        client.start();
    }

    @AfterAll
    static void stopZookeeper() throws Exception {
        // Deregisters through the shared Microservice before the server closes, so its client does
        // not keep retrying against a stopped server; nulls are passed because the method reads
        // neither argument.
        MicroserviceProvider.getMicroservice().deregisterService(null, null);
        client.close();
        zookeeper.close();
    }

    static ConfigurableApplicationContext run(String... args) {
        // The fixed arguments come first and the test's own follow; the name demo set here is the
        // one instances queries.
        return SpringApplication.run(Application.class, Stream.concat(Stream.of("--spring.application.name=demo",
                "--spring.cloud.soa.discovery.connectStr=" + zookeeper.getConnectString()), Stream.of(args))
                .toArray(String[]::new));
    }

    static Collection<ServiceInstance<Void>> instances() throws Exception {
        // Built without thisInstance, so it only queries and registers nothing; try-with-resources
        // closes it once the result is taken.
        try (ServiceDiscovery<Void> discovery = ServiceDiscoveryBuilder.builder(Void.class)
                .client(client).basePath("/soa/cloud").build()) {
            discovery.start();
            return discovery.queryForInstances("demo");
        }
    }
}
