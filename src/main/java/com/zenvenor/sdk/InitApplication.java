/*
 * Declares an Application subclass whose onCreate only calls the superclass.
 */
package com.zenvenor.sdk;

import android.app.Application;

public class InitApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
