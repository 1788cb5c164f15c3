/*
 * Application subclass holding an app-wide key-value map; getAttribute returns null for an unknown
 * key, and setAttribute replaces an existing value.
 */
package com.tortemex.framework;

import android.support.multidex.MultiDexApplication;

import java.util.HashMap;

public class IfengApplication extends MultiDexApplication {
	
	private HashMap attribute = new HashMap();

	public Object getAttribute(Object key){
		return attribute.get(key);
	}
	public void setAttribute(Object key, Object value){
		attribute.put(key, value);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
