/*
 * Pairs the Android context with the loaded properties that the platform and network code read
 * their settings from.
 */
package com.galvolin.engine;

import android.content.Context;

import java.util.Properties;

public class GalvolinRunConfig {

	private final Context context;
	private final Properties settings;

	public GalvolinRunConfig(Context context, Properties settings) {
		this.context = context;
		this.settings = settings;
	}

	public Context getContext() {
		return context;
	}

	public int getScreenOrientation() {
		// Integer.parseInt throws NumberFormatException when screen_orientation is absent (null)
		// or is not an integer.
		return Integer.parseInt(settings.getProperty("screen_orientation"));
	}

	public String getExtraAttribute(String name) {
		return settings.getProperty(name);
	}
}
