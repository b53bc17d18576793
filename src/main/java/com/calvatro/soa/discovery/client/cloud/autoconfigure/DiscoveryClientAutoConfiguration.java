/*
 * Spring configuration that stays active unless spring.cloud.soa.discovery.enabled is set to
 * false, since matchIfMissing also turns it on when the property is absent. It binds
 * DiscoveryClientProperties, builds the registration bean from them, and adds a placeholder
 * configurer.
 */
package com.calvatro.soa.discovery.client.cloud.autoconfigure;

import com.calvatro.soa.cloud.discovery.properties.DiscoveryClientProperties;
import com.calvatro.soa.discovery.client.cloud.CustomerAutoServiceRegistration;
import com.calvatro.swift.occ.client.spring.OccPropertyPlaceholderConfigurer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(DiscoveryClientProperties.class)
/**
 * description 开关
 * value 属性名称 
 * matchIfMissing true:默认开启,配置不存在也开启
 * */
@ConditionalOnProperty(value = "spring.cloud.soa.discovery.enabled", matchIfMissing = true)
public class DiscoveryClientAutoConfiguration {
	/**
	 * Created only when Spring Cloud's AbstractAutoServiceRegistration class is on the classpath.
	 */
	@Bean
    @ConditionalOnClass(name = "org.springframework.cloud.client.serviceregistry.AbstractAutoServiceRegistration")
	public CustomerAutoServiceRegistration customerAutoServiceRegistration(DiscoveryClientProperties properties) {
		return new CustomerAutoServiceRegistration(properties);
	}

	/**
	 * Not guarded by a class condition, so it is created whenever this configuration is active;
	 * the pool is fixed at "osoa".
	 */
	@Bean
	public OccPropertyPlaceholderConfigurer occPropertyPlaceholderConfigurer() {
		OccPropertyPlaceholderConfigurer occConfigurer = new OccPropertyPlaceholderConfigurer();
		occConfigurer.setPool("osoa");
		return occConfigurer;
	}
}
