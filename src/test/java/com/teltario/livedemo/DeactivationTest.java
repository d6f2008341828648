/*
 * Runs the deactivation flows against a local MktServer and a LiveDemoServiceStandIn that holds
 * the demo flag. With flag 1 the pincode deactivates on the device; with flag 2 the server is
 * asked first. Each test checks the alert text, the requests the server recorded, the flag left in
 * the service and whether the factory-reset broadcast went out. setUp copies the sample content
 * again and starts the server, and tearDown stops it.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.teltario.stubs.LiveDemoServiceStandIn;
import com.teltario.stubs.MktServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The back key held, the pincode page and the start's "HTML not exist" dialog, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeactivationTest {
	/**
	 * Set as the telephony device id; the server's recorded requests carry it as id.
	 */
	private static final String IMEI = "358240051111110";
	private final Application app = RuntimeEnvironment.getApplication();
	private final MktServer mkt = new MktServer();
	private LiveDemoServiceStandIn service;
	private File apd;

	@Before
	public void setUp() throws Exception {
		// The content is copied afresh for every test, so a test that deletes intro.html does not
		// affect the others.
		apd = Host.prepare();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		mkt.start();
	}

	@After
	public void tearDown() {
		mkt.stop();
	}

	private Activity main(int flag) {
		// Registered before the launch, so the main screen finds the service with this flag as it
		// starts.
		service = new LiveDemoServiceStandIn(flag).register(app);
		return Host.launch();
	}

	/** Idles the main looper until the condition holds or 15 s pass. */
	private static boolean await(BooleanSupplier done) throws InterruptedException {
		// Each round runs the main looper's pending work before testing again. It returns false
		// after 15 s, so the assertion fails instead of hanging.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				return false;
		}
		return true;
	}

	@Test
	public void backHeldTenSecondsOpensPincodePage() throws Exception {
		Activity main = main(1);
		// Only the key-down is sent, so the main screen's hold timer keeps running until it opens
		// the page.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent it found.
		assertTrue(await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(PincodePageActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void backReleasedEarlyFinishesWithoutPincodePage() throws Exception {
		Activity main = main(1);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Releasing early finishes the activity. The 10.5 s sleep and idle then show that the
		// timer was cancelled, because no page was started.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		Thread.sleep(10500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The pincode page as the main screen opens it, the pincode typed and confirmed; returns the alert's text. */
	private String pincode(int flag, String code) throws Exception {
		service = new LiveDemoServiceStandIn(flag).register(app);
		Activity page = Robolectric.buildActivity(PincodePageActivity.class, new Intent(app, PincodePageActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) page.findViewById(R.id.pp_pincodetext)).setText(code);
		page.findViewById(R.id.pp_button1).performClick();
		AlertDialog[] d = new AlertDialog[1];
		// ProgressDialog is itself an AlertDialog, and the page shows one while it works, so the
		// wait is for the first alert that is not a progress dialog.
		assertTrue(await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog)));
		return shadowOf(d[0]).getMessage().toString();
	}

	@Test
	public void wrongPincodeShowsError() throws Exception {
		assertEquals(app.getString(R.string.error_pincode), pincode(1, "123456"));
		// A wrong code leaves the service's flag as it was.
		assertEquals(1, service.demoFlag);
	}

	@Test
	public void flag1DeactivatesLocallyAndResetsTheDevice() throws Exception {
		assertEquals(app.getString(R.string.msg_deactivated_success), pincode(1, "741603"));
		// The flag is cleared and the reset is sent only after the success alert, by delayed steps
		// that idling for 3 s runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, service.demoFlag);
		assertTrue(resetSent());
	}

	@Test
	public void flag2DeactivatesOnlineWhenTheServerAccepts() throws Exception {
		// With the device registered as "0" the server accepts; the "3" in flag2BeforeDeadline
		// leads to the deadline message.
		mkt.device(IMEI, "0");
		assertEquals(app.getString(R.string.deactive_success), pincode(2, "741603"));
		// Two calls in this order: Deactivate, then UpdateStatus with status R, both carrying the
		// device id.
		assertEquals("[GET /MKTService/DemoV2/Deactivate id=" + IMEI + ", GET /MKTService/DemoV2/UpdateStatus?status=R id=" + IMEI + "]",
				mkt.requests().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, service.demoFlag);
		assertTrue(resetSent());
	}

	private boolean resetSent() {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.teltario.intent.factory_reset".equals(i.getAction()));
	}

	@Test
	public void flag2BeforeDeadline() throws Exception {
		mkt.device(IMEI, "3");
		assertEquals(app.getString(R.string.deactive_day_not_deadline), pincode(2, "741603"));
	}

	@Test
	public void flag2UnknownDeviceShowsItsErrorCode() throws Exception {
		// The device is not registered with the server, which leads to the error_code_9 text.
		assertEquals(app.getString(R.string.error_code_9), pincode(2, "741603"));
	}

	@Test
	public void flag2OfflineShowsNoNetwork() throws Exception {
		// With no network the page reports it before trying anything, so the server records no
		// request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
		assertEquals(app.getString(R.string.wifi_invalid), pincode(2, "741603"));
		assertTrue(mkt.requests().isEmpty());
	}

	@Test
	public void cancelOpensMainScreen() throws Exception {
		service = new LiveDemoServiceStandIn(1).register(app);
		Activity page = Robolectric.buildActivity(PincodePageActivity.class, new Intent(app, PincodePageActivity.class)).setup().get();
		page.findViewById(R.id.pp_button2).performClick();
		assertEquals(MainWebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	/** Starts the main screen without its intro page and presses a button of the dialog it shows. */
	private void htmlNotExist(int flag, int button) throws Exception {
		// Without intro.html the start shows the dialog checked below; the copy made in setUp is
		// what makes the delete succeed.
		assertTrue(new File(apd, "AsusDemo/S1/html/en_US/intro.html").delete());
		main(flag);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.html_not_exist_error_message), shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.btn_update_content), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(app.getString(R.string.btn_disable_demo_app), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void missingIntroUpdateContentOnline() throws Exception {
		htmlNotExist(1, DialogInterface.BUTTON_POSITIVE);
		// The update content button asks the service for an online update, after which the process
		// is killed.
		assertTrue(await(() -> service.calls.contains("onlineUpdateAPD()")));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void missingIntroDisableDemoAppLocally() throws Exception {
		htmlNotExist(1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, service.demoFlag);
		assertTrue(resetSent());
	}

	@Test
	public void missingIntroDisableDemoAppOnline() throws Exception {
		mkt.device(IMEI, "0");
		htmlNotExist(2, DialogInterface.BUTTON_NEGATIVE);
		// Both requests must arrive before the second one is checked; the flag and the reset
		// follow asynchronously, so the test waits for them too.
		assertTrue(await(() -> mkt.requests().size() == 2));
		assertEquals("GET /MKTService/DemoV2/UpdateStatus?status=R id=" + IMEI, mkt.requests().get(1).toString());
		assertTrue(await(() -> service.demoFlag == 0 && resetSent()));
	}
}
