package com.youku.service;

/**
 * The phone-era name of the service locator: lookups go to the locator that the start installs
 * (DefaultServiceLocator).
 */
public class YoukuService {
    public static <T> T getService(Class<T> cls) {
        return ServiceLocator.getService(cls);
    }

    public static <T> T getService(Class<T> cls, boolean isNew) {
        return ServiceLocator.getService(cls, isNew);
    }
}
