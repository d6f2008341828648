/*
 * Robolectric tests for the parts that run without a screen: the watchdog service, the
 * package-replaced receiver and the process's uncaught-exception handling. The watchdog tests
 * write the demo flag file, use reflection to put WatchDogService's statics just before a check,
 * and then look at the services it starts and the broadcasts it sends. tearDown destroys the
 * watchdog, so its scheduled beats stop, and removes the flag file and its folder.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.teltario.livedemo.service.AppInstallReceiver;
import com.teltario.livedemo.service.WatchDogService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {
	private static final String LIVE_DEMO_SERVICE = "com.teltario.livedemoservice.service.LiveDemoService";
	private Application app;
	private ServiceController<WatchDogService> watchDog;
	private File adf;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		if (watchDog != null) watchDog.destroy();
		if (adf != null) {
			adf.delete();
			adf.getParentFile().delete();
		}
	}

	/** Starts the watchdog with its next tick being a check, after a period without heartbeat. */
	private void startWatchDogAtCheck() throws Exception {
		// Both statics are set before create(), so the watchdog already sees them on its first
		// tick.
		setStatic("count", 4);
		setStatic("isServiceAlive", false);
		watchDog = Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field f = WatchDogService.class.getDeclaredField(name);
		f.setAccessible(true);
		// The target is null because the fields are static; setAccessible is needed because they
		// are private.
		f.set(null, value);
	}

	/** The device's demo flag file that Utils.readFlagADF reads. */
	private void writeAdfFlag(int flag) throws Exception {
		adf = new File("/ADF/ADF");
		adf.getParentFile().mkdirs();
		// The flag goes in the last of the four bytes, in the same layout that the reading test in
		// LibraryPiecesTest uses.
		Files.write(adf.toPath(), new byte[] {0, 0, 0, (byte) flag});
	}

	private Intent waitForStartedService() throws InterruptedException {
		// Polls 80 times at 100 ms, about 8 s in all. It skips the watchdog's own start, which the
		// application makes by itself, and returns null when nothing else was started.
		for (int i = 0; i < 80; i++) {
			Intent started = shadowOf(app).getNextStartedService();
			if (started != null && !WatchDogService.class.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void theAppStartsTheWatchDog() {
		// No test action comes first: creating the application alone has already started the
		// watchdog.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WatchDogService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void watchDogBeatsAndRestartsTheServiceWithoutHeartbeat() throws Exception {
		writeAdfFlag(1);
		startWatchDogAtCheck();
		Intent started = waitForStartedService();
		assertEquals(LIVE_DEMO_SERVICE, started.getComponent().getClassName());
		// Besides the restart, the watchdog must have sent its beat broadcast at least once.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "asus.intent.action.DEMOAPP_ALIVE".equals(i.getAction())));
	}

	@Test
	public void heartbeatKeepsTheWatchDogFromStartingTheService() throws Exception {
		writeAdfFlag(1);
		startWatchDogAtCheck();
		// Idling the main looper delivers the service's alive broadcast to the watchdog before its
		// check runs, so the check finds a heartbeat and starts nothing.
		app.sendBroadcast(new Intent("com.teltario.action.livedemoservice_ALIVE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(waitForStartedService());
	}

	@Test
	public void destroyedWatchDogStopsBeating() throws Exception {
		Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1).destroy();
		// Waits past the first beat; any beat broadcast seen afterwards would mean that destroy()
		// did not cancel the schedule.
		Thread.sleep(5500); // the first beat would come after 5 s
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.noneMatch(i -> "asus.intent.action.DEMOAPP_ALIVE".equals(i.getAction())));
	}

	@Test
	public void replacedServicePackageRestartsTheService() {
		AppInstallReceiver receiver = new AppInstallReceiver();
		// A replacement of any other package must be ignored. The final assertNull shows that only
		// the service's own package led to a start, and only one.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other")));
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.teltario.livedemoservice")));
		shadowOf(app).getNextStartedService(); // the watchdog, started by the app
		assertEquals(LIVE_DEMO_SERVICE, shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void uncaughtExceptionEndsTheProcess() throws Exception {
		// join() makes sure the exception has reached the handler before the check that the
		// process was killed.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
