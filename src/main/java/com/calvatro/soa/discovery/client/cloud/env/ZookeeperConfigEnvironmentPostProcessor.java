/*
 * Supplies the Zookeeper connect string and discovery root to Spring Cloud Zookeeper before the
 * context starts. postProcessEnvironment resolves each value through a chain of property keys that
 * ends in ZkUtil defaults. It then puts both values into a map-backed source named
 * soaZookeeperEnvironment at the front of the environment's sources. If a source with that name
 * already exists, the method returns without changing anything.
 */
package com.calvatro.soa.discovery.client.cloud.env;

import com.calvatro.soa.common.util.ZkUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.util.StringUtils;

public class ZookeeperConfigEnvironmentPostProcessor implements EnvironmentPostProcessor {

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        // Checking by name makes a repeated run on the same environment a no-op, so the source is
        // never added twice.
        PropertySource<?> zookeeperEnvironment = environment.getPropertySources().get("soaZookeeperEnvironment");
        if (zookeeperEnvironment != null) {
            return;
        }
        String zkConnectStr = getZkConnectStr(environment);
        String zkRootPath = getZkRootPath(environment);

        Map<String, Object> source = new HashMap<>();
        source.put("spring.cloud.zookeeper.connectString", zkConnectStr);
        source.put("spring.cloud.zookeeper.discovery.root", zkRootPath);
        MapPropertySource propertySource = new MapPropertySource("soaZookeeperEnvironment", source);
        // addFirst gives this source the highest precedence, so these two keys override any other
        // definition of them.
        environment.getPropertySources().addFirst(propertySource);
    }

    private String getZkConnectStr(ConfigurableEnvironment environment) {
        // Each lookup defaults to an empty string, so an absent key and a blank key both fall
        // through. The order is the soa key, then the camel-case and kebab-case Spring Cloud keys,
        // then ZkUtil's root connect string.
        String zkConnectStr = environment.getProperty("spring.cloud.soa.discovery.connectStr", "");
        if (StringUtils.isEmpty(zkConnectStr)) {
            zkConnectStr = environment.getProperty("spring.cloud.zookeeper.connectString", "");
            if (StringUtils.isEmpty(zkConnectStr)) {
                zkConnectStr = environment.getProperty("spring.cloud.zookeeper.connect-string", "");
                if (StringUtils.isEmpty(zkConnectStr)) {
                    zkConnectStr = ZkUtil.getRootZkConnectStr();
                }
            }
        }
        return zkConnectStr;
    }

    private String getZkRootPath(ConfigurableEnvironment environment) {
        // The soa key is tried first, then the Spring Cloud discovery root, and ZkUtil's default
        // cloud root path is used if those are blank.
        String zkRootPath = environment.getProperty("spring.cloud.soa.discovery.root", "");
        if (StringUtils.isEmpty(zkRootPath)) {
            zkRootPath = environment.getProperty("spring.cloud.zookeeper.discovery.root", "");
            if (StringUtils.isEmpty(zkRootPath)) {
                zkRootPath = environment.getProperty("spring.cloud.zookeeper.discovery.root", "");
                if (StringUtils.isEmpty(zkRootPath)) {
                    zkRootPath = ZkUtil.getDefaultCloudRootPath();
                }
            }
        }
        return zkRootPath;
    }
}
