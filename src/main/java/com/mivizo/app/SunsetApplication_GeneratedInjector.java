/*
 * Empty marker interface that the singleton component implements.
 */
package com.mivizo.app;

public interface SunsetApplication_GeneratedInjector {
}
