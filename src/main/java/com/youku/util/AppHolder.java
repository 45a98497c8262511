/*
 * Holds the process Application in a static field; getApplication returns null until
 * setApplication has run.
 */
package com.youku.util;

import android.app.Application;

public class AppHolder {
	private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
    
    public static void setApplication(Application application) {
    	sApplication = application;
    }
}
