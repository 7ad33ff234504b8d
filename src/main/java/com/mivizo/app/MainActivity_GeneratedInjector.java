/*
 * Empty marker interface that the activity component implements and that the activity's component
 * is cast to.
 */
package com.mivizo.app;

public interface MainActivity_GeneratedInjector {
}
