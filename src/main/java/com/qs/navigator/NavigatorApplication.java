/*
 * Loads the default SharedPreferences once, when the application starts, and hands them out
 * through a static getter. Until onCreate runs, the getter returns null.
 */
package com.qs.navigator;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NavigatorApplication extends Application {
	
	private static SharedPreferences m_sPreferences = null;
	
	private void initSettingApplication() {
		m_sPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initSettingApplication();	
	}
	
	public static SharedPreferences getSharedPreferences(){
		return m_sPreferences;
	}
}
