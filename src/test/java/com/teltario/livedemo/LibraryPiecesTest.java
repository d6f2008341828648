/*
 * Tests the smaller pieces the screens depend on. These are the SOAP client's event order against
 * a local CrmServer, each model data class's choice of country, the older model data's clearing of
 * videos, the device id without identifiers, the reading of the four-byte flag file and the search
 * for the offline archive. Most tests set up the content with Host.prepare and then call one piece
 * directly.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.teltario.livedemo.utils.Utils;
import com.teltario.stubs.CrmServer;
import com.teltario.webservices.demomachinewsservice.DemoMachineWsService;
import com.teltario.webservices.demomachinewsservice.IWsdl2CodeEvents;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
	private static final String CRM_URL = "https://ecommerce.vendor.example/axis/crm/DemoMachineWs.jws?wsdl";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Records the callbacks in the order they come. */
	static class Events implements IWsdl2CodeEvents {
		/**
		 * Each callback appends one entry, so the list's order is the order the callbacks came in.
		 */
		final List<String> got = new ArrayList<>();

		public void Wsdl2CodeStartedRequest() { got.add("started"); }
		public void Wsdl2CodeFinished(String methodName, Object data) { got.add(methodName + " " + data); }
		public void Wsdl2CodeEndedRequest() { got.add("ended"); }
		public void Wsdl2CodeFinishedWithException(Exception ex) { got.add("exception"); }
	}

	@Test
	public void asyncQueryReportsToItsEventHandler() throws Exception {
		// The server knows one unit, so the query for that code finds it; stop() runs in finally,
		// so the port is freed even after a failed assertion.
		CrmServer crm = new CrmServer().addUnit("AB12CD", "ZX-500").start(443);
		try {
			Events events = new Events();
			new DemoMachineWsService(events, CRM_URL).queryDemoDeviceInfoAsync("SN1", "AB12CD", "aa:bb");
			// Polls up to 250 times at 20 ms, about 5 s, and idles the main looper so the posted
			// callbacks are delivered.
			for (int i = 0; i < 250 && events.got.size() < 3; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals("started", events.got.get(0));
			assertEquals("ended", events.got.get(1));
			// The request's end is reported before the result. The data's text lists status 0, the
			// message and the model first, and the rest of the list is not compared.
			assertTrue(events.got.get(2), events.got.get(2).startsWith("queryDemoDeviceInfo [0, Demo unit AB12CD found, ZX-500, "));
		} finally {
			crm.stop();
		}
	}

	@Test
	public void unreachableServerIsReportedAndGivesNull() {
		Events events = new Events();
		// Nothing listens on port 1, so the call fails. It returns null and reports only the
		// exception, without the started and ended callbacks.
		assertNull(new DemoMachineWsService(events, "http://localhost:1/axis/crm/DemoMachineWs.jws", 5).confirmActiveDevice("t"));
		assertEquals(List.of("exception"), events.got);
	}

	/** Both model data classes take the country from the list of the device's own model. */
	@Test
	@Config(qualifiers = "da-rDK")
	public void padFoneTakesCountriesOfItsOwnList() throws Exception {
		// The model is set before prepare, so both model data classes read the list for this
		// model.
		ShadowBuild.setModel("PadFone Infinity"); // Denmark is on its list, not on the generic one
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("dk", com.teltario.livedemo.data.MyModelData1.getInstance(app).countryString);
		assertEquals("dk", MyModelData1.getInstance(app).countryString);
	}

	/** A video of videos.xml without a thumbnail tag: the older model data still clears. */
	@Test
	public void olderModelDataClearsAVideoWithoutThumbnail() throws Exception {
		File videos = new File(Host.prepare(), "videos.xml");
		// Removes the thumbnail tag of one video in the copied videos.xml.
		Files.write(videos.toPath(), new String(Files.readAllBytes(videos.toPath()), "UTF-8")
				.replace("<thumbnail>demo2</thumbnail>", "").getBytes("UTF-8"));
		MyModelData1 data = MyModelData1.getInstance(RuntimeEnvironment.getApplication());
		data.clear();
		assertTrue(data.mVideos.isEmpty());
	}

	@Test
	public void deviceIdWithoutPhoneIdOrWifiAddressIsNull() {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// With no Wi-Fi address and no phone id set, getDeviceID has nothing to return but null.
		shadowOf(wifi).setMacAddress(null); // Wi-Fi off
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertNull(com.teltario.livedemo.Utils.getDeviceID(app));
	}

	@Test
	public void demoFlagBytesReadAsDecimalDigits() throws Exception {
		File flag = tmp.newFile();
		Files.write(flag.toPath(), new byte[] {0, 0, 1, 0});
		// The test expects the bytes 0,0,1,0 to read as 100.
		assertEquals(100, Utils.read4ByteFromExtFileAsInt(flag));
	}

	@Test
	public void searchAPDFindsTheOfflineArchive() throws Exception {
		// An empty folder gives null; after the archive file is added, its full path is returned.
		assertNull(Utils.searchAPD(tmp.getRoot().getPath()));
		tmp.newFile("APD_offline_2026.zip");
		assertEquals(tmp.getRoot().getPath() + "/APD_offline_2026.zip", Utils.searchAPD(tmp.getRoot().getPath()));
	}
}
