/*
 * Launch activity that loads galvolin.properties from the classpath, builds the UC platform with
 * itself as the init callback, and starts auto-login on init code 0. A back press goes to the
 * platform's exit, which finishes this activity only once the platform reports exit success.
 */
package com.mivivel.games.uc;

import android.app.Activity;
import android.os.Bundle;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.sdkproxy.UCPlatformProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MainActivity extends Activity implements GalvolinPlatform.PlatformInitCompleteCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Properties settings = new Properties();
		// A missing resource gives a null stream, which Properties.load rejects with
		// NullPointerException, not the IOException caught below.
		try (InputStream in = MainActivity.class.getResourceAsStream("/galvolin.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		new UCPlatformProxy(new GalvolinRunConfig(this, settings), this);
	}

	@Override
	public void onPlatformInitComplete(int code) {
		if (code == 0) {
			GalvolinController.getInstance().getPlatform().getUserManager().autoLogin();
		}
	}

	@Override
	public void onBackPressed() {
		GalvolinController.getInstance().getPlatform().exit(this);
	}
}
