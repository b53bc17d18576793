/*
 * Hands environment post-processing to ZookeeperConfigEnvironmentPostProcessor and routes an
 * ApplicationPreparedEvent's context to the addPostProcessors hook. The delegate's name check
 * means running both on one environment adds the properties only once.
 */
package com.calvatro.soa.discovery.client.cloud.listener;

import com.calvatro.soa.discovery.client.cloud.env.ZookeeperConfigEnvironmentPostProcessor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationPreparedEvent;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Because the raw ApplicationListener type delivers every event, instanceof filtering must come
 * before the cast in onApplicationPreparedEvent.
 */
public class MyListener implements ApplicationListener, EnvironmentPostProcessor {
    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        if (event instanceof ApplicationPreparedEvent) {
            onApplicationPreparedEvent(event);
        }
    }
    private void onApplicationPreparedEvent(ApplicationEvent event) {
        addPostProcessors(((ApplicationPreparedEvent) event).getApplicationContext());
    }

    /**
     * This method is empty here, but being protected, it can be overridden to act on the prepared,
     * not yet refreshed context.
     */
    protected void addPostProcessors(ConfigurableApplicationContext context) {
    }

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        new ZookeeperConfigEnvironmentPostProcessor().postProcessEnvironment(environment, application);
    }
}
