/*
 * Drives the promotion screen through Robolectric against a local CRM server on port 443. It
 * covers online registration by unit code, the refusals that happen before any request, the
 * offline CSV export and filling the code from a QR scan. Each test reaches the screen the way a
 * user does, through the main activity's floating menu. It then reads the outcome from the
 * server's recorded requests, the latest alert dialog or toast, the sent broadcasts and files on
 * external storage. The Wi-Fi and telephony values fixed before every test are the ones the
 * assertions expect to find in requests and files.
 */
package com.teltario.livedemo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teltario.stubs.CrmServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 10-12: Promote online (CRM SOAP), Promote offline (CSV), and the barcode scan, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by the tests that need the CRM server and null otherwise, which is why stopCrm
	 * checks it before stopping.
	 */
	private CrmServer crm;

	@Before
	public void device() {
		// The MAC given here reappears as the MAC parameter of the first SOAP request, and the
		// device ID set below becomes the third column of the offline CSV.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(wifi).setBSSID("00:11:22:33:44:55");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// The SOAP calls run in the AsyncTasks' order, their results come back through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopCrm() {
		if (crm != null)
			crm.stop();
	}

	/** The user starts the app and taps the floating menu's register or offline button. */
	private Promote open(int fab) throws Exception {
		// Host.prepare runs before every launch. Under Robolectric the menu click only records the
		// started intent, so Promote is built and set up from that intent explicitly.
		Host.prepare();
		MainWebViewActivity main = Host.launch();
		main.findViewById(fab).performClick();
		return Robolectric.buildActivity(Promote.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void click(Promote p, String code) {
		((EditText) p.findViewById(R.id.editTextCode)).setText(code);
		p.findViewById(R.id.btnSubmitToCheck).performClick();
		// With the executor running tasks inline, the SOAP call has already finished at this
		// point. Idling the main looper delivers its posted result, which shows the dialog or
		// toast the tests then read.
		shadowOf(getMainLooper()).idle();
	}

	private static String message() {
		// Reads whichever alert dialog was shown last, so every call must come after the step that
		// shows the expected dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void knownUnitCodeIsConfirmedAndActivated() throws Exception {
		crm = new CrmServer().addUnit("AB12CD", "Model: X550", "Store: Main St", "City: Lyon").start(443);
		Promote p = open(R.id.fab_menu_register);
		// The code is typed in lower case, yet the first request below carries it upper-cased, so
		// Promote converts the code to upper case before sending it.
		click(p, "ab12cd");
		List<CrmServer.Request> calls = crm.requests();
		// The check compares the map's toString, so the parameter order matters as well as the
		// values: serial, then unit code, then MAC.
		assertEquals("{SSN=" + Build.SERIAL + ", DemoUnitCode=AB12CD, MAC=0a:1b:2c:3d:4e:5f}", calls.get(0).params.toString());
		// The confirm dialog lists the unit's lines in the order the server was given them, one
		// per line, followed by the activation prompt.
		assertTrue(message(), message().startsWith("Model: X550\nStore: Main St\nCity: Lyon\nActivate device SN"));
		// Confirming triggers the second SOAP request, the activation. Its guid parameter is
		// generated on the device, so the test only checks that it is not empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		String token = crm.requests().get(1).params.get("guid");
		assertFalse(token.isEmpty());
		assertEquals("Demo unit AB12CD activated", message());
		// Dismissing the success dialog sends the activation broadcast and closes the screen. Only
		// the last broadcast is checked because other intents may have been sent earlier.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("asus.intent.action.ACTIVED", sent.get(sent.size() - 1).getAction());
		assertTrue(p.isFinishing());
	}

	@Test
	public void unknownUnitCodeFails() throws Exception {
		crm = new CrmServer().start(443);
		click(open(R.id.fab_menu_register), "ZZ99ZZ");
		// An unknown code gives a single dialog whose message is the failure text directly
		// followed by the mismatch reason.
		assertEquals(app.getString(R.string.msg_register_failed) + app.getString(R.string.msg_unit_not_match), message());
	}

	@Test
	public void shortCodeAndNoNetworkAreRefused() throws Exception {
		// No CRM server is started in this test, so both refusals have to happen before any
		// request is made.
		Promote p = open(R.id.fab_menu_register);
		click(p, "AB1");
		// The refusal toast ends with the entered length in parentheses, so "AB1" gives "(3)".
		assertEquals(app.getString(R.string.promote_empty_unitcode) + "(3)", ShadowToast.getTextOfLatestToast());
		// Once every network is removed, a code of valid length is refused with the Wi-Fi message
		// instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
		click(p, "AB12CD");
		assertEquals(app.getString(R.string.wifi_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineSavesCsv() throws Exception {
		Promote p = open(R.id.fab_menu_offline);
		// Customer, store, city, address, phone and editor fields, in the order the CSV writes
		// them.
		int[] ids = { R.id.Customer_name_ed, R.id.store_name_ed, R.id.city_ed, R.id.Address_ed, R.id.tel_ed, R.id.edit_by_ed };
		// Index 3, the address, holds a comma so that CSV quoting is exercised. The other fields
		// get v0 to v5 by index.
		for (int i = 0; i < ids.length; i++)
			((EditText) p.findViewById(ids[i])).setText(i == 3 ? "1 Main St, Lyon" : "v" + i);
		p.findViewById(R.id.btnSubmitToCheck).performClick();
		// The save is synchronous: the result dialog is present right after the click, without
		// idling the looper.
		assertEquals(app.getString(R.string.saveInfotoSdCard_ok), message());
		// The file name is built from the device model and serial, as MODEL-SERIAL.csv in the
		// external storage root.
		File csv = new File(Environment.getExternalStorageDirectory(), Build.MODEL + "-" + Build.SERIAL + ".csv");
		// The columns are model, serial and telephony device ID, then the six fields. The address
		// with the comma is quoted, every field is followed by a comma, and there is no line end.
		assertEquals(Build.MODEL + "," + Build.SERIAL + ",356938035643809,v0,v1,v2,\"1 Main St, Lyon\",v4,v5,",
				new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
	}

	@Test
	public void offlineEmptyFieldFails() throws Exception {
		// Only the first of the six fields is filled, which is enough for the save to be refused.
		Promote p = open(R.id.fab_menu_offline);
		((EditText) p.findViewById(R.id.Customer_name_ed)).setText("Anna");
		p.findViewById(R.id.btnSubmitToCheck).performClick();
		assertEquals(app.getString(R.string.saveInfotoSdcard_fail), message());
	}

	@Test
	public void scanFillsUnitCode() throws Exception {
		Promote p = open(R.id.fab_menu_register);
		p.findViewById(R.id.btnScan).performClick();
		// The scan button starts the capture activity for a result. The same intent is reused
		// below to deliver that result back.
		Intent scan = shadowOf(p).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The capture screen keeps its camera in a private field, so reflection fetches it, both
		// to read the preview size and to feed it a frame.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR matrix is made exactly the size of the preview, so each matrix cell maps to one
		// luma byte.
		BitMatrix qr = new QRCodeWriter().encode("QR34AB", BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
		// resolution per channel, hence width × height × 3 / 2. For example, a 4×2 preview needs 8
		// luma bytes plus 4 chroma bytes, 12 in all.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the frame is grey-scale. The loop below overwrites only the
		// luma plane.
		Arrays.fill(nv21, (byte) 128);
		// Dark QR modules become luma 0 and light ones 255, giving the decoder full contrast.
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		// Delivering the frame runs the decoder. A successful read finishes the capture activity
		// with the decoded text as its result.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue(capture.isFinishing());
		// Hands the capture's result code and intent back to Promote, which puts the decoded text
		// into the code field.
		shadowOf(p).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("QR34AB", ((EditText) p.findViewById(R.id.editTextCode)).getText().toString());
	}
}
