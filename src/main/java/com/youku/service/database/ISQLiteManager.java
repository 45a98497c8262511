package com.youku.service.database;

/**
 * The app's local database, as the service locator hands it out.
 */
public interface ISQLiteManager {
}
