/*
 * Registers one service instance in ZooKeeper through Curator and removes it again.
 * registerService opens a Curator client on the environment's connect string and builds an
 * instance named after spring.application.name, carrying the port held by
 * DiscoveryClientProperties. It then starts a ServiceDiscovery that announces that instance under
 * the configured root. deregisterService unregisters the instance and closes both objects. The
 * client, discovery and instance fields are the state the two calls share, and both calls are
 * synchronized on the object.
 */
package com.calvatro.soa.microservice;

import com.calvatro.soa.cloud.discovery.properties.DiscoveryClientProperties;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.CloseableUtils;
import org.apache.curator.x.discovery.ServiceDiscovery;
import org.apache.curator.x.discovery.ServiceDiscoveryBuilder;
import org.apache.curator.x.discovery.ServiceInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;

/**
 * Registers this application in ZooKeeper as <root>/<name>/<instance id>, with the connect string
 * and root that ZookeeperConfigEnvironmentPostProcessor publishes.
 */
public class Microservice {

    private static final Logger log = LoggerFactory.getLogger(Microservice.class);

    private CuratorFramework client;
    private ServiceDiscovery<Void> serviceDiscovery;
    private ServiceInstance<Void> instance;

    public synchronized void registerService(ApplicationContext applicationContext,
            DiscoveryClientProperties properties) throws Exception {
        Environment environment = applicationContext.getEnvironment();
        // ExponentialBackoffRetry(1000, 3) sleeps from a 1000 ms base between attempts and gives
        // up after three retries.
        client = CuratorFrameworkFactory.newClient(environment.getProperty("spring.cloud.zookeeper.connectString"),
                new ExponentialBackoffRetry(1000, 3));
        client.start();
        instance = ServiceInstance.<Void>builder()
                .name(environment.getProperty("spring.application.name", "application"))
                .port(DiscoveryClientProperties.getPort().get())
                .build();
        serviceDiscovery = ServiceDiscoveryBuilder.builder(Void.class)
                .client(client)
                .basePath(environment.getProperty("spring.cloud.zookeeper.discovery.root"))
                .thisInstance(instance)
                .build();
        // Starting the discovery with thisInstance set is what writes the instance node; building
        // it alone registers nothing.
        serviceDiscovery.start();
        log.info("registered {} in zookeeper", instance);
    }

    public synchronized void deregisterService(ApplicationContext applicationContext,
            DiscoveryClientProperties properties) {
        // Returns without effect when nothing is registered or it was already deregistered.
        // Neither argument is read, so callers may pass null.
        if (serviceDiscovery == null) {
            return;
        }
        try {
            // A failed unregister is only logged, so the closes below still run and the client is
            // released.
            serviceDiscovery.unregisterService(instance);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        CloseableUtils.closeQuietly(serviceDiscovery);
        CloseableUtils.closeQuietly(client);
        // Clearing serviceDiscovery turns a repeat call into a no-op; client and instance keep
        // their old references until the next registerService replaces them.
        serviceDiscovery = null;
    }
}
