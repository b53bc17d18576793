/*
 * Registers the running application with the microservice returned by MicroserviceProvider once
 * the serving port is known, and deregisters it from a JVM shutdown hook. Registration can start
 * from two places: the bind listener when the web server reports its port, or afterPropertiesSet
 * for contexts that runInJarTomcat does not claim. Both paths store the port in
 * DiscoveryClientProperties.getPort() only while it is still 0, then call start, which checks the
 * enabled flag and delegates to register. The static registered flag lets only the first call in
 * the JVM register.
 */
package com.calvatro.soa.discovery.client.cloud;

import com.calvatro.soa.cloud.discovery.properties.DiscoveryClientProperties;
import com.calvatro.soa.common.util.SoaUtil;
import com.calvatro.soa.microservice.Microservice;
import com.calvatro.soa.microservice.MicroserviceProvider;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.web.context.ConfigurableWebServerApplicationContext;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.boot.web.reactive.context.ReactiveWebServerApplicationContext;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.event.EventListener;

public class CustomerAutoServiceRegistration implements ApplicationContextAware , InitializingBean {
	
	private static final Logger log = LoggerFactory.getLogger(CustomerAutoServiceRegistration.class);
	
	private static volatile AtomicInteger port = new AtomicInteger(0);
    private ApplicationContext applicationContext;
	
    private DiscoveryClientProperties properties;
	
    /**
     * Static, so it is shared by every instance in the JVM; later register calls return early,
     * even from another context.
     */
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    public CustomerAutoServiceRegistration() {}

    public CustomerAutoServiceRegistration(DiscoveryClientProperties properties) {
    	this.properties = properties;
    }


    @EventListener(WebServerInitializedEvent.class)
    public void bind(WebServerInitializedEvent event) {
        // Events from the management server namespace are skipped so that its separate port is
        // never recorded or used to register.
        WebServerApplicationContext applicationContext = event.getApplicationContext();
        if (applicationContext instanceof ConfigurableWebServerApplicationContext) {
            if ("management"
                    .equals(((ConfigurableWebServerApplicationContext) applicationContext)
                        .getServerNamespace())) {
                return;
            }
        }
        // The port is set only while it is 0, so the first value wins: if 8080 was stored earlier,
        // a later event reporting 9090 leaves 8080.
        DiscoveryClientProperties.getPort().compareAndSet(0, event.getWebServer().getPort());
        this.start();
    }

    public void start() {
        // properties is dereferenced here, so the bean must be built with the one-argument
        // constructor.
        if (!properties.isEnabled()) {
            if (log.isDebugEnabled()) {
                log.debug("Discovery Lifecycle disabled. Not starting");
            }
            return;
        }
        // Failures are logged and not rethrown, so a registration error does not abort the caller,
        // whether that is event handling or bean initialisation.
        try {
			register();
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
    }
    
    private void register() throws Exception {
    	// The flag is set before registerService runs, so a failed or skipped registration is not
    	// retried by later calls.
    	if (!registered.compareAndSet(false, true)) {
            return;
        }
    	Microservice mc = MicroserviceProvider.getMicroservice();
        if(mc != null){
        	mc.registerService(applicationContext, properties);
    	}
    }

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// The hook runs at JVM exit and deregisters using this instance's context and properties,
		// even if registration never happened.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			log.info(" register jvm shut down hook begin run ");
			Microservice mc = MicroserviceProvider.getMicroservice();
	        if(mc != null){
	        	mc.deregisterService(applicationContext, properties);
	    	}
			log.info(" register jvm shut down hook run over");
		}));
		// When true, registration is left to the bind listener once the web server reports its
		// port; otherwise the port is resolved from the context now.
		if (runInJarTomcat()) {
		}else{
			DiscoveryClientProperties.getPort().compareAndSet(0, getRunningPort());
			this.start();
		}
	}
	
	private int getRunningPort() {
		return SoaUtil.getRunningPort(applicationContext);
	}
	
	/**
	 * Returns true for a servlet context whose web server already exists or for any reactive
	 * context; every other context returns false.
	 */
	private boolean runInJarTomcat() {
		if (log.isInfoEnabled()) {
			log.info(" soa found current application context is : " + applicationContext);
		}
		if (applicationContext instanceof ServletWebServerApplicationContext) {
			ServletWebServerApplicationContext context =  (ServletWebServerApplicationContext) applicationContext;
			if (context.getWebServer() != null) {
				if (log.isInfoEnabled()) {
					log.info(" current application context got no web server , will auto register by soa ");
				}
				return true;
			}
		}else if (applicationContext instanceof ReactiveWebServerApplicationContext) {
			return true;
		}
		return false;
	}
}
