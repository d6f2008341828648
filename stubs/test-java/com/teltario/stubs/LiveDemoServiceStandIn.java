/*
 * Stand-in for the LiveDemoService app (package com.teltario.livedemoservice, another program on the
 * demo device): a Binder serving ILiveDemoService that keeps its demo flag and records the calls it got.
 * register() plays the package manager's part under Robolectric, so that bindService reaches it.
 */
package com.teltario.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.teltario.livedemoservice.service.ILiveDemoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveDemoServiceStandIn extends ILiveDemoService.Stub {
	public static final String ACTION = "com.teltario.livedemoservice.service.LiveDemoService";
	public static final ComponentName COMPONENT =
			new ComponentName("com.teltario.livedemoservice", "com.teltario.livedemoservice.service.LiveDemoService");

	public volatile int demoFlag;
	/** The calls received, oldest first, e.g. "writeDemoFlag(0)", "onlineUpdateAPD()". */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public LiveDemoServiceStandIn(int demoFlag) {
		this.demoFlag = demoFlag;
	}

	/** Installs the service's package entry and binds its action to this Binder. */
	public LiveDemoServiceStandIn register(Application app) {
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
		shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ACTION).setComponent(COMPONENT), COMPONENT, this);
		return this;
	}

	@Override
	public int getDemoFlag() {
		calls.add("getDemoFlag()");
		return demoFlag;
	}

	@Override
	public void writeDemoFlag(int flag) {
		calls.add("writeDemoFlag(" + flag + ")");
		demoFlag = flag;
	}

	@Override
	public void setDisconnectWiFi(boolean disconnect) {
		calls.add("setDisconnectWiFi(" + disconnect + ")");
	}

	@Override
	public void offlineUpdateAPD() {
		calls.add("offlineUpdateAPD()");
	}

	@Override
	public void onlineUpdateAPD() {
		calls.add("onlineUpdateAPD()");
	}
}
