/*
 * Shows a device-registration screen that works in one of two modes, chosen by the "online" intent
 * extra. In online mode the user types or scans a six-character unit code. SubmitTask sends that
 * code, with the serial and MAC, to the DemoMachineWs SOAP service. On a "0" reply it shows the
 * returned details and keeps a token, and ConfirmTask sends that token back to activate the
 * device. In offline mode saveInfoInsvc writes the store form as a model-serial.csv file to
 * removable storage and to external storage. Device identifiers are read once in onCreate into
 * fields that both paths read later.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputFilter.AllCaps;
import android.text.InputFilter.LengthFilter;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.livedemo.utils.Result;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;
import com.teltario.livedemoservice.https.HttpHelper;
import com.teltario.webservices.demomachinewsservice.DemoMachineWsService;
import com.teltario.webservices.demomachinewsservice.IWsdl2CodeEvents;
import com.teltario.webservices.demomachinewsservice.VectorString;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Promote  extends Activity implements IWsdl2CodeEvents {
	private static final String LOG_TAG = "LiveDemoUI3:Promote";

	/**
	 * Receives one title/value row per device identifier from addTableRow.
	 */
	TableLayout table = null;

	/**
	 * These identifiers are filled once in onCreate. SubmitTask sends sn and mac, and
	 * saveInfoInsvc uses model and sn as the file name and its first two columns.
	 */
	String sn = null;
	String imei = null;
	String mac = null;
	String bssid = null;
	String brand = null;
	String model = null;
	String buildId = null;

	EditText editTextCode;
	ImageButton btnScan;
	Button btnSubmitToCheck;

	EditText editTextInfo;

	SurfaceView fakeSurfaceView = null;
	SurfaceHolder fakeSurfaceViewPreviewHolder = null;
	private Camera camera;

	EditText m_cus,m_store,m_city,m_address,m_tel,m_ed_by;
	/**
	 * Read from the "online" extra in onCreate, with a default of true. True selects the unit-code
	 * submit flow and false selects the CSV save flow.
	 */
	boolean online = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		online = this.getIntent().getBooleanExtra("online", true);
		setContentView(R.layout.regist);

		m_cus = (EditText)findViewById(R.id.Customer_name_ed);
		m_store = (EditText)findViewById(R.id.store_name_ed);
		m_city = (EditText)findViewById(R.id.city_ed);
		m_address = (EditText)findViewById(R.id.Address_ed);
		m_tel = (EditText)findViewById(R.id.tel_ed);
		m_ed_by = (EditText)findViewById(R.id.edit_by_ed);
		btnScan = (ImageButton) findViewById(R.id.btnScan);
		
		LinearLayout mStoreinfoLayout = (LinearLayout) findViewById(R.id.store_info_layout);
		LinearLayout mUnicodeLayout = (LinearLayout) findViewById(R.id.unicode_layout);
		
		// Only one of the two input blocks is shown, so the button label set below always matches
		// the active mode.
		if(online){
			mStoreinfoLayout.setVisibility(View.GONE);
		}
		else{
			mUnicodeLayout.setVisibility(View.GONE);
		}
		
		btnSubmitToCheck = (Button) findViewById(R.id.btnSubmitToCheck);
		if(online){
			btnSubmitToCheck.setText(R.string.submit_to_check);
		}
		else{
			btnSubmitToCheck.setText(R.string.save_info);
		}

		table = (TableLayout) findViewById(R.id.tableInfo);

		editTextCode = (EditText) findViewById(R.id.editTextCode);
		// Input is uppercased and capped at six characters. TextView.setText also runs these
		// filters, so a scanned code is uppercased and cut to six characters as well.
		editTextCode.setFilters(new InputFilter[] { new AllCaps(),
				new LengthFilter(6) });

		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		sn = Build.SERIAL;
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onCreate) Const.FLAG_USE_BUILD_SERIAL = [true], sn=["
					+ sn + "]");
		}
		
		// Rows appear in call order: SN, MAC, BSSID, IMEI, Brand, Model, OS.
		addTableRow("SN", sn);

		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		mac = wifiInf.getMacAddress();
		addTableRow("MAC", mac);

		bssid = wifiInf.getBSSID();
		addTableRow("BSSID", bssid);

		imei = tManager.getDeviceId();
		addTableRow("IMEI", imei);

		brand = Build.BRAND;
		addTableRow("Brand", brand);

		model = Build.MODEL;
		addTableRow("Model", model);

		buildId = Build.ID;
		addTableRow("OS", buildId);

		// Built only for the debug log below; nothing else reads it.
		String deviceId2 = ""
				+ Settings.System.getString(this.getContentResolver(),
						Settings.Secure.ANDROID_ID) + "\n" + Promote.this.sn;

		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onCreate) deviceId2 = [" + deviceId2 + "]");
		}

		// The scan button is disabled only when the camera feature exists but no back-facing
		// camera is found. On a device without the feature the button stays enabled.
		if (this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			int cameraId = findCameraWithFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onCreate) cameraId = [" + cameraId
						+ "]");
			}

			if (cameraId < 0) {
				btnScan.setEnabled(false);
			}
		}

		btnSubmitToCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!online){
					Promote.this.saveInfoInsvc();
				}
				else{
					boolean b_wifi = Utils.isOnline(Promote.this);

				if (ZLogger.isDebug) {
					ZLogger.d(LOG_TAG, "(onCreate-btnSubmitToCheck) b_wifi = [" + b_wifi
							+ "]");
				}
				btnSubmitToCheck.setText(R.string.submit_to_check);
				
				// The code must be exactly six characters. The length filter rules out longer
				// input, so only shorter input reaches the toast, which shows the current length;
				// for example, "ABC" shows (3).
				if (editTextCode.getText().length() == 6
						&& IsUnitcodeRight(editTextCode.getText().toString())) {
					// Utils.isOnline gates the network call. The argument 0 passed to execute is
					// not read by doInBackground.
					if (!b_wifi) {
						Toast.makeText(Promote.this.getApplicationContext(),
								Promote.this.getResources().getString(R.string.wifi_invalid),
								Toast.LENGTH_LONG).show();

					} else {

						new SubmitTask()
								.execute(0);
					}

				} else {
					Toast.makeText(
							Promote.this.getApplicationContext(),
							Promote.this.getResources().getString(
									R.string.promote_empty_unitcode)
									+ "("
									+ editTextCode.getText().length() + ")",
							Toast.LENGTH_LONG).show();
				}
				}
			}

		});
		
		btnScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
	            intent.setClass(Promote.this, CaptureActivity.class);
	            // Request code 100 is the value onActivityResult checks for.
	            startActivityForResult(intent, 100);
				
			}
			
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onActivityResult) requestCode = [" + requestCode
					+ "], resultCode = [" + resultCode + "]");
		}
		// Any other request code, or a scan that did not return RESULT_CODE_SCANNED, leaves the
		// field unchanged.
		if (requestCode == 100 && resultCode == CaptureActivity.RESULT_CODE_SCANNED) {
	        //Read the return data
	        String response = data.getExtras().getString("code");
	        if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onActivityResult) response = [" + response
						+ "]");
			}
	        editTextCode.setText(response);
		}
	}

	/**
	 * setWidth takes pixels, so titles sit in a fixed 150-pixel first column and values fill the
	 * second cell.
	 */
	private void addTableRow(String title, String value) {
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(addTableRow) title = [" + title
					+ "], value = [" + value + "]");
		}

		TableRow row = new TableRow(this);

		TextView mTextView_Title = new TextView(this);
		mTextView_Title.setWidth(150);
		mTextView_Title.setText(title);
		row.addView(mTextView_Title);

		TextView mTextView_Value = new TextView(this);
		mTextView_Value.setText(value);
		row.addView(mTextView_Value);

		table.addView(row);
	}

	/**
	 * Called from onCreate with the back facing; a -1 result there disables the scan button.
	 */
	private int findCameraWithFacing(int facing) {
		int cameraId = -1;
		// Returns the id of the first camera with the given facing, or -1
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	boolean IsUnitcodeRight(String code) {
		return true;
	}

	@Override
	public void Wsdl2CodeStartedRequest() {

	}

	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {

	}

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {

	}

	@Override
	public void Wsdl2CodeEndedRequest() {

	}
/** A CSV field as RFC 4180 writes it: quoted, with its quotes doubled, when it holds a comma, quote or line break. */
private static String csvField(String value) {
	// The (?s) flag lets the dot cross line breaks, so a newline anywhere in the value still
	// matches. For example, a,b is written wrapped in quotes, and say "hi" becomes say ""hi""
	// inside quotes. Null is returned unchanged.
	return value != null && value.matches("(?s).*[,\"\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
}

/**
 * Collects the model, the serial, one identifier and the six form fields. It writes them as one
 * CSV record to each storage location that passes its checks, then reports the outcome in a
 * dialog.
 */
private void saveInfoInsvc(){
		boolean saved = true;
		List<String> resultLst = new ArrayList<String>();
		resultLst.add(model);
		resultLst.add(sn);
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// The IMEI is read again here. When it is null or empty, the Wi-Fi MAC takes its place; if
		// no connection info is available nothing is added, which leaves only eight entries.
		if((null==imei)||("".equals(imei))){
			WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo info = (wifiMgr == null ? null : wifiMgr.getConnectionInfo());
			if (null != info) {
				 String macAddress = info.getMacAddress();
				 resultLst.add(macAddress);}
		}else{
			resultLst.add(imei);
		}
		resultLst.add(m_cus.getText().toString());
		resultLst.add(m_store.getText().toString());
		resultLst.add(m_city.getText().toString());
		resultLst.add(m_address.getText().toString());
		resultLst.add(m_tel.getText().toString());
		resultLst.add(m_ed_by.getText().toString());
		// Nine entries are required (model, serial, identifier and six fields), and none may be an
		// empty string. A blank form field or a missing identifier goes straight to the failure
		// dialog without writing anything.
		if ((resultLst.size() >=9)&&(!resultLst.contains("")))
		{
			try {
				String csvpathRemovString = "/Removable/MicroSD";
				String csvsdcardpath = Environment.getExternalStorageDirectory().getPath();
				FileWriter fwr = null;
				FileWriter fws = null;
				File reFile = new File(csvpathRemovString);
				File sdFile = new File(csvsdcardpath);
				
				// The removable path is used only if it exists and is both writable and readable,
				// while the external-storage path only needs to exist. Either, both or neither
				// file may be opened, and an existing file with the same name is overwritten.
				if(reFile.exists()){
					if(reFile.canWrite()){
						if(reFile.canRead()){
			 			   fwr = new FileWriter(csvpathRemovString+"/"+resultLst.get(0)+"-"+resultLst.get(1)+".csv");
			 		         }
					 				}
						}
				
				if (sdFile.exists()){
					fws = new FileWriter(csvsdcardpath+"/"+resultLst.get(0)+"-"+resultLst.get(1)+".csv");}
				
					
					// Every value, the last one included, is followed by a comma.
					for (  int i= 0 ; i <resultLst.size() ; i++ )
					{
						if(fwr != null){
							fwr.write(csvField(resultLst.get(i))+",");}
						if(fws != null){
							fws.write(csvField(resultLst.get(i))+",");}
						// break the line after every 10 values
						BigDecimal count = new BigDecimal(i+1);
						// Because count is i+1, a CRLF follows the 10th, 20th and later values.
						// With the usual nine values, no line break is ever written.
						if(count.remainder(new BigDecimal(10)).compareTo(new BigDecimal(0)) == 0)
						{
							if(fwr != null){
								fwr.write("\r\n");}
							if(fws != null){
								fws.write("\r\n");}
								}


					}
					if(fwr != null){
					fwr.close() ;}
					if(fws != null){ fws.close();}
				
			} catch (IOException e) {
				// Any failure while opening or writing reports failure, even if one of the two
				// files was already written.
				ZLogger.e(LOG_TAG, e);
				saved = false;
			}

		}else{
					saved = false;
		}
		
		String infoString;
		if(saved)
		{
			infoString = this.getResources().getString(R.string.saveInfotoSdCard_ok);
		}
		else
		{
			infoString = this.getResources().getString(R.string.saveInfotoSdcard_fail);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(infoString);
		builder.show();
		
		
	}
/**
 * Builds the confirmation text from a "0" reply of queryDemoDeviceInfoMy. It skips elements 0 and
 * 1 (code and message) and the second-to-last element, which SubmitTask takes as the token. For a
 * six-element reply, elements 2, 3 and 5 are joined, each followed by a newline.
 */
private String creatConfirmMessgae(final Vector<String> resultT) {
		StringBuilder sbBuilder = new StringBuilder();
		int vsize = resultT.size();
		for(int i = 2; i < vsize; i++) {
			if (i != vsize - 2) {
				sbBuilder.append(resultT.elementAt(i) + "\n");
			}
		}
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(creatConfirmMessgae) sbBuilder = [" + sbBuilder.toString() + "]");
		}
		return sbBuilder.toString();
	}

/**
 * Sends the token from SubmitTask to confirmActiveDevice. On code "0" the user can finish with an
 * activation broadcast; on any other result the user can retry with the same token.
 */
private class ConfirmTask extends
		AsyncTask<String, Integer, Result> {
	ProgressDialog progDailog;
	/**
	 * Kept from params so that the retry button can start a new task with the same value.
	 */
	String token;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The spinner stays up until onPostExecute. Back can cancel it, but a touch outside it
		// cannot.
		progDailog = new ProgressDialog(Promote.this);
		progDailog.setMessage(Promote.this.getResources().getString(R.string.submit_wait_msg));
		progDailog.setIndeterminate(false);
		progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDailog.setCancelable(true);
		progDailog.setCanceledOnTouchOutside(false);
		progDailog.show();
	}

	@Override
	protected Result doInBackground(String... params) {
		String urlConfirm;
		// Utils.isStaging picks the test or the production endpoint, and SubmitTask chooses its
		// URL the same way.
		if (Utils.isStaging) {
			urlConfirm = "https://testcrm.vendor.example/axis/crm/DemoMachineWs.jws?wsdl";
		} else {
			urlConfirm = "https://ecommerce.vendor.example/axis/crm/DemoMachineWs.jws?wsdl";
		}
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG,
					"(SubmitTask-doInBackground) Utils.isStaging = ["
							+ Utils.isStaging + "], urlConfirm = ["
							+ urlConfirm + "]");
		}

		Result result = new Result();

		HttpHelper httpHelper = new HttpHelper();
		token = params[0];
		
		try {
			DemoMachineWsService socketConfirmService = new DemoMachineWsService(Promote.this);

			socketConfirmService.setUrl(urlConfirm);
			// In the reply, element 0 is the code and element 1 is the message. A one-element
			// reply throws at get(1) and ends in the catch block as code -100.
			VectorString cresult = socketConfirmService.confirmActiveDevice(token);
			if (cresult != null && cresult.size() > 0) {

				String code = cresult.elementAt(0);
				result.setCode(code);
				result.setMessage(cresult.get(1));

				// Success is set only for "0"; any other code keeps the server message.
				if ("0".equals(code)) {
					
					result.setSuccess(true);

				}

			}

		} catch (Exception e1) {
			// Network, SOAP or parsing errors become code -100, with the exception text as the
			// message.
			result.setSuccess(false);
			result.setCode("-100");
			result.setMessage(e1.toString());

			ZLogger.e(LOG_TAG, e1);
		}
		httpHelper.disconnect();
		return result;
	}

	@Override
	protected void onPostExecute(final Result result) {
		progDailog.dismiss();

		if (result.isSuccess()) {
			Dialog alertDialog = new AlertDialog.Builder(Promote.this)
					.setTitle(R.string.confirm)
					.setMessage(result.message)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.okandexit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// The activation broadcast is sent only when the user taps the
									// OK-and-exit button, and the activity closes right after it.
									Intent intent = new Intent(
											"asus.intent.action.ACTIVED");

									Promote.this.sendBroadcast(intent);

									Promote.this.finish();

								}
							}).create();
			alertDialog.show();
		} else {

			Dialog alertDialog = new AlertDialog.Builder(Promote.this)
					.setTitle(android.R.string.dialog_alert_title)
					.setMessage(result.message)
					.setIcon(R.drawable.ic_launcher)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
						}
					})
					.setPositiveButton(R.string.retry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Retry starts a fresh task because an AsyncTask instance can
									// run only once.
									new ConfirmTask()
											.execute(token);

								}
							})
					.setNegativeButton(android.R.string.cancel, null).create();
			alertDialog.show();
		}

	}

	@Override
	public void onCancelled() {
		// A cancelled task closes the whole screen, and SubmitTask does the same.
		Promote.this.finish();
	}

}

/**
 * Sends the serial, the typed unit code and the MAC to queryDemoDeviceInfoMy. On code "0" it shows
 * the returned details and keeps the token for ConfirmTask.
 */
private class SubmitTask extends
		AsyncTask<Integer, Integer, Result> {
	ProgressDialog progDailog;
	 String token = null;

	@Override

	protected void onPreExecute() {
		super.onPreExecute();
		progDailog = new ProgressDialog(Promote.this);
		progDailog.setMessage(Promote.this.getResources().getString(R.string.submit_wait_msg));
		progDailog.setIndeterminate(false);
		progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDailog.setCancelable(true);
		progDailog.setCanceledOnTouchOutside(false);
		progDailog.show();
	}

	@Override
	protected Result doInBackground(Integer... params) {
		String urlSumit;
		if (Utils.isStaging) {
			urlSumit = "https://testcrm.vendor.example/axis/crm/DemoMachineWs.jws?wsdl";
		} else {
			urlSumit = "https://ecommerce.vendor.example/axis/crm/DemoMachineWs.jws?wsdl";
		}

	

		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG,
					"(SubmitTask-doInBackground) Utils.isStaging = ["
							+ Utils.isStaging + "], urlSumit = [" + urlSumit
							+ "]");
		}

		Result result = new Result();
		
		try {
			DemoMachineWsService machineWsService = new DemoMachineWsService(Promote.this);

			machineWsService.setUrl(urlSumit);
			Vector<String> response = new Vector<String>();
				
				// sn and mac come from onCreate, and the unit code comes from the text field.
				response = machineWsService.queryDemoDeviceInfoMy(sn,
						editTextCode.getText().toString(), mac);
				if (response != null && response.size() > 0) {

					String scode = response.get(0);

					if (ZLogger.isDebug) {
						ZLogger.d(LOG_TAG, "(SubmitTask-doInBackground) scode = ["
								+ scode + "]");
					}
					

					// Code -5 gets a local message; for every other code the server text in
					// element 1 is used.
					if ("-5".equals(scode)) {// The editext unit code is wrong

						result.setMessage(Promote.this.getResources().getString(
								R.string.msg_unit_not_match));

					} else {// any other code: show the server message

						result.setMessage(response.get(1));
					}

					result.setCode(scode);
					// On "0" the message is replaced by the output of creatConfirmMessgae, and the
					// token is the second-to-last element, trimmed. In a six-element reply, for
					// example, that is element 4.
					if ("0".equals(scode)) {
						String msg = Promote.this.creatConfirmMessgae(response);
						result.setMessage(msg);
						result.setSuccess(true);
						String stoken = response.get(response.size() - 2);
						if (ZLogger.isDebug) {
							ZLogger.d(LOG_TAG, "(SubmitTask-doInBackground) msg = ["
									+ msg + "], stoken = [" + stoken + "]");
						}
						if (stoken != null) {
							this.token = stoken.trim();
							if (ZLogger.isDebug) {
								ZLogger.d(LOG_TAG, "(SubmitTask-doInBackground) token = ["
										+ token + "]");
							}
						}

					}

				}
			
		} catch (Exception e1) {

			// Success is not set on this path, so code -100 and the exception text go to the
			// failure dialog.
			result.setCode("-100");
			result.setMessage("Error when connect to server : "
					+ e1.toString());

			ZLogger.e(LOG_TAG, e1);
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Result result) {
		progDailog.dismiss();

		if (result.isSuccess()) {
			Dialog alertDialog = new AlertDialog.Builder(Promote.this)
					.setTitle(R.string.confirm)
					.setMessage(result.getMessage())
					.setIcon(android.R.drawable.ic_dialog_info)
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
									// Backing out of the confirmation closes the activity, while
									// the Cancel button only closes the dialog.
									Promote.this.finish();

								}

							})
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirm passes the token to ConfirmTask. The token is still
									// null if the second-to-last element was null.
									new ConfirmTask().execute(token);

								}
							})
					.setNegativeButton(
							getResources().getString(android.R.string.cancel),
							null).create();
			alertDialog.show();
		} else {
			// The failure text is the msg_register_failed string followed directly by the result
			// message.
			Dialog alertDialog = new AlertDialog.Builder(Promote.this)
					.setTitle(android.R.string.dialog_alert_title)
					.setMessage(
							getResources().getString(R.string.msg_register_failed)+result.message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {

						}

					}).setPositiveButton(android.R.string.ok, null).create();
			alertDialog.show();
		}

	}

	@Override
	public void onCancelled() {
		Promote.this.finish();
	}

}

}
