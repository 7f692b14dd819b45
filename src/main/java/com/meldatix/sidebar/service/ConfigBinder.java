/*
 * Binder that lets a bound client reach the ConfigService instance through getService.
 */
package com.meldatix.sidebar.service;

import android.os.Binder;

public class ConfigBinder extends Binder {
	final ConfigService service;

	public ConfigBinder(ConfigService service) {
		this.service = service;
	}

	public ConfigService getService() {
		return service;
	}
}
