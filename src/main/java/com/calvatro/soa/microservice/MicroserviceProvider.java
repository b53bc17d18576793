/*
 * Holds one Microservice in a static field, so registration and deregistration anywhere in the JVM
 * act on the same shared state.
 */
package com.calvatro.soa.microservice;

public class MicroserviceProvider {

    private static final Microservice microservice = new Microservice();

    /** The JVM's one Microservice. */
    public static Microservice getMicroservice() {
        return microservice;
    }
}
