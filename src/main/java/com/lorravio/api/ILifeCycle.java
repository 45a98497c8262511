package com.lorravio.api;

/**
 * The host screen's life: it comes back, or its configuration changes.
 */
public interface ILifeCycle {

    void onBaseResume();

    void onBaseConfigurationChanged();
}
