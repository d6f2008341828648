/*
 * Holds the demo app's device and content settings as one shared object. On the first getInstance
 * it resolves the storage root, device model and country, reads config.xml, decides between pad
 * and phone layout, lists the FHD images, and picks an HTML settings file by SKU to fill the
 * intro, spec, screensaver and language fields. Most fields are public and other code reads them
 * directly once init has run. The path helpers build file locations from pathHead, the locale, the
 * layout choice and an optional "-dtv" variant. The instance lives until clear() drops it; the
 * next getInstance then rebuilds it with the caller's context and orientation.
 */
package com.teltario.livedemo.data;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Xml;

import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Lazily created singleton. Every value is computed once in init, so a change of locale, screen or
 * files on storage is not picked up until clear() is called and getInstance runs again.
 */
public class MyModelData1 {
	
	private static final String LOG_TAG = "LiveDemoUI3:MyModelData1";
		
	/**
	 * Storage root that every relative file name is appended to. chooseHeadPath may prefix it with
	 * the external storage directory, so it must be settled before any other path is built.
	 */
	public String pathHead = "/APD/";    //	Global Path Head.
	/**
	 * Demo root derived in init as pathHead + "AsusDemo" (no trailing slash). makeUrl appends "/"
	 * and the device type to it.
	 */
	public String pathAsusDemo = null;
	/**
	 * Video folder derived in init as pathHead + "Movies". makeVideoPath and makeSubPath append
	 * "/" and the file name to it.
	 */
	public String pathMovies = null;
	
	/**
	 * Lower-case country code of the default locale, such as "tw", but only when languageSupported
	 * accepts it; otherwise it keeps "en".
	 */
	public String countryString = "en";
	/**
	 * Screen size bucket taken from Configuration.screenLayout masked with SCREENLAYOUT_SIZE_MASK.
	 * It stays -1 until isPad runs for the first time.
	 */
	public int mScreenSize = -1;
	public boolean mIsPad = false;
	
	public String mZenSeries;
	
	public String mPromColor;

	public int mPromX;
	public int mPromY;

	public int mBackX;
	public int mBackY;
	
	public boolean mHasProm = false;
	public boolean mHasTemp = false;
	
	public boolean mFHDmode;

	public boolean mIsPortraitScreenXLarge = false;
	public boolean mIsPortraitPad = false;
	public boolean mIsBBY = false;
	public String myModel = "";

	/**
	 * Subtitle size in use. init and checkShape set it to padSubtitleSize or phoneSubtitleSize,
	 * and config.xml can override both of those.
	 */
	public int subtitleFont = 32;
	public int phoneSubtitleSize = 32;
	public int padSubtitleSize = 45;
	/**
	 * Screensaver name as written in the HTML settings file. realPlayScreenSaverName is the same
	 * name after getRealVideoName may have inserted "-pad".
	 */
	public String screenSaverName = "demo-video-screensaver.mp4";
	public String realPlayScreenSaverName = "demo-video-screensaver.mp4";
	public String mIntroHtml = "";
	public String mSpecHtml = "";
	/**
	 * Maps a locale string such as "zh_TW" to the HTML folder to use instead. A fresh map is
	 * created at the start of each HTML settings document, and it stays null when no such document
	 * is parsed.
	 */
	public Map<String, String> mDefaultLanguage = null;
	public boolean isConfigScreenSaver = false;
	public String mConfigScreenSaverVideoPath = "";
	public boolean hasCoverStatus = false;
	public boolean isAutoRotate = false;
	public String mCurrentDeviceLanguage;
	/**
	 * Orientation passed to the first getInstance. getDeviceType, addPadString and isNeedReinit
	 * read it only when isAutoRotate is set; ORIENTATION_UNDEFINED makes them fall back to the
	 * pad/cover flags.
	 */
	private int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * Context given by the first caller, kept for the whole life of the instance; later calls to
	 * getInstance ignore theirs.
	 */
	private Context mContext = null;
	public ArrayList<String> mFHDFiles;
	
	/**
	 * Private so that getInstance is the only way to build the object. The whole init sequence
	 * runs here, inside the constructor.
	 */
	private MyModelData1(Context context, int screenOrientation){
		this.mContext = context;
		init(screenOrientation);
	}
	
	private static MyModelData1 instance=null;

	/**
	 * Shortcut that passes ORIENTATION_UNDEFINED, which leaves the layout choice to the pad and
	 * cover flags.
	 */
	public static MyModelData1 getInstance(Context context){
		return getInstance(context, Configuration.ORIENTATION_UNDEFINED);
	}
	/**
	 * Creates the instance on the first call. Later calls return that same object and ignore both
	 * arguments, so orientation takes effect only after clear() has run.
	 */
	public static MyModelData1 getInstance(Context context, int screenOrientation){
 		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getInstance) instance = [" + ((instance == null) ? "NULL" : "NOT NULL") + "], screenOrientation = [" + screenOrientation + "]");

		if (instance==null){
			instance=new MyModelData1(context, screenOrientation);
		}
		return instance;
	}
	
	/**
	 * One entry of SKUs.xml. Each empty or null field acts as a wildcard in isMatchedSku, and xml
	 * names the HTML settings file for that SKU.
	 */
	public static  class Sku {
		public String sim;
		public String emmc;
		public String camera;
		public String color;
		public String device;
		public String xml;
	}
	
	/**
	 * Drops the shared instance so that the next getInstance re-runs init. Callers that still hold
	 * this object keep using its old values.
	 */
	public void clear(){
		this.recycle();
		instance = null;
		System.gc();
	}
	
	/**
	 * Plain holder that ties a feature key and display name to its video. It is only declared in
	 * this class.
	 */
	public static class FeatureItem {
		public FeatureItem() {
			
		}
		public String key;
		public String name;
		public VideoItem vi;
	}

	/**
	 * Plain holder for one video entry. x and y and the sensor/FHD flags are stored as given and
	 * are not read in this class.
	 */
	public static class VideoItem {
		public VideoItem() {
			
		}
		public VideoItem(String name, String title, String content, BitmapDrawable thumbnail) {
			this.name = name;
			this.title = title;
			this.content = content;
			this.thumbnail = thumbnail;
		}

		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append("VideoItem [name=").append(name).append(", ");
			str.append("title=").append(title).append(", ");
			str.append("content=").append(content).append(", ");
			str.append("bsensor=").append(bsensor).append(", ");
			str.append("bFHD=").append(bFHD).append(", ");
			str.append("x=").append(x).append(", ");
			str.append("y=").append(y).append(", ");
			str.append("thumbnail=").append(thumbnail).append("]");

			return str.toString();
		}
		public String name;
		public String title;
		public String content;
		public boolean bsensor;
		public boolean bFHD;
		public int x;
		public int y;
		public BitmapDrawable thumbnail;
	}
	
	/**
	 * Decides whether the default locale's country (not its language) is on the list for the
	 * current model. Three model strings, compared with spaces removed and ignoring case, each
	 * have their own list, and every other model uses the last list. It must run after init has
	 * settled myModel. Example: country "BR" becomes "br", which is accepted by the second, third
	 * and fallback lists but not by the first.
	 */
	private boolean languageSupported(){
		String model = myModel;
		
		if (model.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinity") || model.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinity_Pad")) {
			Locale lc = Locale.getDefault();
			String countryString = lc.getCountry().toLowerCase();
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(languageSupported) 1. countryString = [" + countryString + "]");
			if (countryString.equalsIgnoreCase("tw") || countryString.equalsIgnoreCase("cn") || countryString.equalsIgnoreCase("dk") || countryString.equalsIgnoreCase("fi")|| countryString.equalsIgnoreCase("de")|| countryString.equalsIgnoreCase("it") || countryString.equalsIgnoreCase("no")|| countryString.equalsIgnoreCase("ru")|| countryString.equalsIgnoreCase("se")|| countryString.equalsIgnoreCase("fr")) {
				return true;
			}else{
				return false;
			}
		} else if (model.replaceAll(" ", "").equalsIgnoreCase("ME172V")) {
			Locale lc = Locale.getDefault();
			String countryString = lc.getCountry().toLowerCase();
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(languageSupported) 2. countryString = [" + countryString + "]");
			if (countryString.equalsIgnoreCase("tw") || countryString.equalsIgnoreCase("cn") || countryString.equalsIgnoreCase("nl")|| countryString.equalsIgnoreCase("fr") || countryString.equalsIgnoreCase("de") || countryString.equalsIgnoreCase("it") || countryString.equalsIgnoreCase("jp") || countryString.equalsIgnoreCase("kr") || countryString.equalsIgnoreCase("pt")|| countryString.equalsIgnoreCase("br")|| countryString.equalsIgnoreCase("ru")|| countryString.equalsIgnoreCase("es")|| countryString.equalsIgnoreCase("ua")|| countryString.equalsIgnoreCase("cz")){
				return true;
			}else{
				return false;
			}
		} else if (model.replaceAll(" ", "").equalsIgnoreCase("ME173X")) {
			Locale lc = Locale.getDefault();
			String countryString = lc.getCountry().toLowerCase();
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(languageSupported) 3. countryString = [" + countryString + "]");
			if (countryString.equalsIgnoreCase("tw") || countryString.equalsIgnoreCase("cn") || countryString.equalsIgnoreCase("de") || countryString.equalsIgnoreCase("it") || countryString.equalsIgnoreCase("ru")|| countryString.equalsIgnoreCase("vn")|| countryString.equalsIgnoreCase("cz") || countryString.equalsIgnoreCase("fr") || countryString.equalsIgnoreCase("nl") || countryString.equalsIgnoreCase("es") || countryString.equalsIgnoreCase("jp") || countryString.equalsIgnoreCase("kr")  || countryString.equalsIgnoreCase("br") || countryString.equalsIgnoreCase("pt")  || countryString.equalsIgnoreCase("ua")|| countryString.equalsIgnoreCase("pl") || countryString.equalsIgnoreCase("hu") || countryString.equalsIgnoreCase("sk")){
				return true;
			}else{
				return false;
			}
		}	
		else {
			Locale lc = Locale.getDefault();
			String countryString = lc.getCountry().toLowerCase();
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(languageSupported) 4. countryString = [" + countryString + "]");
			if (countryString.equalsIgnoreCase("tw") || countryString.equalsIgnoreCase("cn") || countryString.equalsIgnoreCase("nl")||countryString.equalsIgnoreCase("fr") || countryString.equalsIgnoreCase("de") || countryString.equalsIgnoreCase("it") || countryString.equalsIgnoreCase("jp") || countryString.equalsIgnoreCase("kr")  || countryString.equalsIgnoreCase("pt") || countryString.equalsIgnoreCase("br")|| countryString.equalsIgnoreCase("ru")|| countryString.equalsIgnoreCase("es")|| countryString.equalsIgnoreCase("ua")|| countryString.equalsIgnoreCase("cz")|| countryString.equalsIgnoreCase("pl") || countryString.equalsIgnoreCase("hu")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Re-checks the screen shape; if it no longer matches the cached one,
	 * the instance is cleared so that it gets rebuilt.
	 * */
	public void checkShape() {
		// Double-check if the shape is correct.
		boolean isPadNow = isPad();
		if (isPadNow != mIsPad) {
			// Changed? The instance of MyModelData1 is out-of-date.
			clear();
		} else {
			mIsPad = isPadNow;
			subtitleFont = (mIsPad)?padSubtitleSize:phoneSubtitleSize;
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(checkShape) mScreenSize = [" + mScreenSize + "], mIsPortraitScreenXLarge = [" + mIsPortraitScreenXLarge + "], mIsPortraitPad = [" + mIsPortraitPad + "]");
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(checkShape) mIsPad = [" + mIsPad + "], subtitleFont = [" + subtitleFont + "]");
		}
	}

	/**
	 * Returns true when the screen is xlarge and config.xml did not mark xlarge as portrait, or
	 * when it is large and padmode_portrait is not set. Example: a large screen with
	 * padmode_portrait=1 gives false (phone layout). It also refreshes mScreenSize as a side
	 * effect.
	 */
	private boolean isPad() {
		boolean isPad = true;
		mScreenSize = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isPad) mScreenSize = [" + mScreenSize + "], mIsPortraitScreenXLarge = [" +mIsPortraitScreenXLarge + "], mIsPortraitPad = [" +mIsPortraitPad + "]");
	
		// Both portrait flags come from readConfig, so any result computed before config.xml is
		// read ignores them.
		if ((mScreenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE || mIsPortraitScreenXLarge) && (mScreenSize != Configuration.SCREENLAYOUT_SIZE_LARGE || mIsPortraitPad)) {
			isPad = false;
		}
		return isPad;
	}

	/**
	 * Is Multi-SIM configuration?
	 * */
	public boolean isMultiSim() {
		// Reads a system property and returns "unknown" when it is absent. Only the three listed
		// multi-SIM modes count as multi-SIM.
		String SIM_str = Utils.getSystemProperty("persist.radio.multisim.config", "unknown").toLowerCase();
		return (SIM_str.equals("dsds") || SIM_str.equals("dsda") || SIM_str.equals("tsts"));
	}
	
	/**
	 * Reports whether the device has at least one camera. On API 21 and later it asks
	 * CameraManager for camera ids; older versions use the legacy Camera count.
	 */
	public boolean hasCamera() {
		
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(hasCamera) VERSION.SDK_INT = [" + Build.VERSION.SDK_INT + "], VERSION_CODES.LOLLIPOP = [" + Build.VERSION_CODES.LOLLIPOP + "]");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String[] cameraIds = null;
			try {
				CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
				cameraIds = manager.getCameraIdList();
			} catch (CameraAccessException e) {
				ZLogger.e(LOG_TAG, e);
			}
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(hasCamera) cameraIds = [" + ((cameraIds == null)?"NULL":cameraIds.length) + "]");
			return cameraIds != null && (cameraIds.length > 0);
		} else {
			int cameraNumber = Camera.getNumberOfCameras();
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(hasCamera) Camera.getNumberOfCameras() = [" + cameraNumber + "]");
			}

			return cameraNumber > 0;
		}
		
	}
	
	/**
	 * Uses "/APD/" directly when config.xml exists there. Otherwise it prefixes the external
	 * storage directory, turning for example "/storage/emulated/0" into
	 * "/storage/emulated/0/APD/".
	 */
	public void chooseHeadPath(){
		String sdPath;
		StringBuilder strConfigFile = new StringBuilder();
		strConfigFile.append(pathHead) .append("config.xml");
		File fConfig = new File(strConfigFile.toString());
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(chooseHeadPath) [" + strConfigFile.toString() + "] ==>> exist = [" + fConfig.exists() + "]");
		if (!fConfig.exists()) {
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(chooseHeadPath) [" + strConfigFile.toString() + "] is not exist. ");
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(chooseHeadPath) 1.pathHead = [" + pathHead + "]");
				ZLogger.d(LOG_TAG, "(chooseHeadPath) 2.sdPath = [" + sdPath + "]");
			}
			// The prefix test keeps repeated calls from adding the storage directory a second
			// time.
			if(!pathHead.startsWith(sdPath)) {
				pathHead = sdPath + pathHead;
			}

		}
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(chooseHeadPath) pathHead = [" + pathHead + "]");
	}
	

	/**
	 * Runs the setup steps in a fixed order. The head path comes first because every file read
	 * depends on it. The model is settled before the country check, config.xml is read before
	 * isPad, and the derived folders and pad flag are set before the HTML settings are parsed,
	 * since makeUrl, getRealVideoName and makeVideoPath read them.
	 */
	public void init(int screenOrientation) {
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(MyModelData1-init) start ...");
		this.mScreenOrientation = screenOrientation;
		hasCoverStatus = Utils.hasCover();

		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(MyModelData1-init) mScreenOrientation = [" + mScreenOrientation + "]");
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(MyModelData1-init) hasCoverStatus = [" + hasCoverStatus + "]");

		chooseHeadPath();
		
		mCurrentDeviceLanguage = Utils.getLocaleStr();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(MyModelData1-init) mCurrentDeviceLanguage = [" + mCurrentDeviceLanguage + "]");

		myModel = Build.MODEL;
		// For this model string the screen size decides the name: xlarge gives the "_Pad" form,
		// and any other size gives the plain form without spaces. languageSupported matches both
		// forms.
		if (myModel.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinity")) {
			int screenSize = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
			if(screenSize==Configuration.SCREENLAYOUT_SIZE_XLARGE){
				myModel = "PadFoneInfinity_Pad";
			} else {
				myModel = "PadFoneInfinity";
			}
		}

		if (myModel.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinityA86")) {
			int screenSize = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
			if(screenSize==Configuration.SCREENLAYOUT_SIZE_XLARGE){
				myModel = "PadFoneInfinity_PadA86";
			} else {
				myModel = "PadFoneInfinityA86";
			}
		}

		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(MyModelData1-init) myModel = [" + myModel + "]");

		// After myModel is settled: languageSupported picks the country list by model.
		Locale lc = Locale.getDefault();
		// When the country is not supported, countryString keeps its earlier value ("en" on a
		// fresh instance).
		if (languageSupported())
			countryString = lc.getCountry().toLowerCase();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(MyModelData1-init) countryString = [" + countryString + "]");
		
		// Reads config.xml.
		readConfig("config.xml");
		
		// Decided after config.xml has set the portrait flags used by isPad().
		mIsPad = isPad();
		
		
		pathAsusDemo = pathHead + "AsusDemo";
		pathMovies = pathHead + "Movies"; 
		// The FHD photos PhotoBrowseActivity pages through, sorted by name.
		mFHDFiles = new ArrayList<String>();
		// Collects every file under pathHead + "FHD" whose name ends in a common image extension,
		// matched case-insensitively. Sorting the full paths gives a stable name order.
		for (File f : Utils.listFileTree(new File(pathHead + "FHD")))
			if (f.getName().matches("(?i).+\\.(png|jpe?g|bmp|gif|webp)")) mFHDFiles.add(f.getPath());
		java.util.Collections.sort(mFHDFiles);
		
		// Runs after pathAsusDemo, pathMovies and mIsPad are set, because the handlers build URLs
		// and video names from them. If getHtmlSettingPath returns null, nothing is parsed and the
		// HTML fields keep their defaults.
		readHtmlSetting(getHtmlSettingPath());

		subtitleFont = (mIsPad)?padSubtitleSize:phoneSubtitleSize;
	}

	/**
	 * Returns the xml of the first SKU that matches this device. If none matches it returns the
	 * first SKU's xml, and it returns null when SKUs.xml is missing, fails to parse or holds no
	 * SKU. Example: with SKUs [A(sim=D), B(sim=S)] on a single-SIM device, B.xml is returned.
	 */
	public String getHtmlSettingPath() {
		List<Sku> skus = readSku();
		if (skus != null && !skus.isEmpty()) {
			for (Sku sku : skus) {
				if (isMatchedSku(sku)) {
					return sku.xml;
				}
			}
			return skus.get(0).xml;
		}
		return null;
	}
	/**
	 * Builds this device's SKU values (sim "D" or "S", device name, storage size in whole GiB,
	 * camera "Y" or "N") and compares each one, ignoring case, with the SKU's field. Color is
	 * always "W" here.
	 */
	private boolean isMatchedSku(Sku sku) {
		//1. get sim type
		String sim = isMultiSim()?"D":"S";
		
		//2. get device name
		String device = Build.DEVICE;
		
		//3. get total storage size
		String emmc = getEmmcSize();
		
		//4. get camera availability
		String camera = hasCamera()?"Y":"N";
		
		//5. get color
        String color = "W";
		
		// Each empty SKU field acts as a wildcard. readSku never fills device, so for its entries
		// the device check always passes.
		if ((TextUtils.isEmpty(sku.sim) || sim.equalsIgnoreCase(sku.sim)) 
				&& (TextUtils.isEmpty(sku.emmc) || emmc.equalsIgnoreCase(sku.emmc))
				&& (TextUtils.isEmpty(sku.camera) || camera.equalsIgnoreCase(sku.camera))
				&& (TextUtils.isEmpty(sku.color) || color.equalsIgnoreCase(sku.color))
				&& (TextUtils.isEmpty(sku.device) || device.equalsIgnoreCase(sku.device))) {		
			return true;
		} 
		return false;
	}
	
	/**
	 * Total size of external storage in whole GiB, rounded down. Example: 4096-byte blocks ×
	 * 6,000,000 blocks = 24,576,000,000 bytes, which gives "22".
	 */
	private String getEmmcSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        int blockSize = statFs.getBlockSize();
        int totalBlocks = statFs.getBlockCount();
        long size = (long)blockSize * totalBlocks / 1024 / 1024 / 1024;
		return String.valueOf(size);
	}
	
	/**
	 * Parses pathHead + "SKUs.xml" into a list of SKUs. It returns null when the file is missing
	 * or any parse error occurs, and an empty list when the document has no SKU element.
	 */
	public List<Sku> readSku(){
		List<Sku> skus = null;
		InputStream is = getXmlStream("SKUs.xml");
		if(null != is){
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(is, "UTF-8");
				int type = parser.getEventType();
				String strName = null;
				Sku sku = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						skus = new ArrayList<Sku>();
						break;
					case XmlPullParser.START_TAG:
						strName=parser.getName();
						// A SKU start tag begins a new entry. Child tags are read only while an
						// entry is open, so tags outside a SKU are ignored.
						if(strName.equalsIgnoreCase("SKU")) {
							sku = new Sku();
						}else{
							if(null != sku){
								if(strName.equalsIgnoreCase("SIM")){
									// nextText moves the parser to the child's end tag, so the
									// following next() continues after this element.
									sku.sim = parser.nextText();
								}else if(strName.equalsIgnoreCase("EMMC")){
									sku.emmc = parser.nextText();
								}else if(strName.equalsIgnoreCase("CAMERA")){
									sku.camera = parser.nextText();
								}else if(strName.equalsIgnoreCase("COLOR")){
									sku.color = parser.nextText();
								}else if(strName.equalsIgnoreCase("XML")){
									sku.xml = parser.nextText();
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						strName=parser.getName();
						// An entry is added only when its SKU end tag is reached. A SKU still open
						// at the end of the document is dropped.
						if(strName.equalsIgnoreCase("SKU") && sku != null) {
							skus.add(sku);
							sku = null;
						}
						
						break;
					}
					type = parser.next(); // next
				}
				is.close();
				
			}catch (Exception e) {
				ZLogger.e(LOG_TAG,e);
				skus = null;
			}

		}
		return skus;

	}
	
	/**
	 * Parses the chosen HTML settings file. The first attribute of each TAB element sets which
	 * handler receives every start tag up to that TAB's end tag, the TAB tag itself included, and
	 * each handler reacts only to the tag names it knows.
	 */
	public  void readHtmlSetting(String xml){
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(readHtmlSetting) fileName = [" + xml + "]");
		if(null != xml ){
			InputStream is = getXmlStream(xml);
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(readHtmlSetting) InputStream = [" + ((is == null)?"NULL":"NOT NULL") + "]");
			if(null != is ){
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(is, "UTF-8");
					int type;
					type = parser.getEventType();
					String strName = null, attrValue = null;
					while (type != XmlPullParser.END_DOCUMENT) {
						switch (type) {
						case XmlPullParser.START_DOCUMENT:
							mDefaultLanguage = new HashMap<String, String>();
							break;
						case XmlPullParser.START_TAG:
							strName=parser.getName();
							if(strName.equalsIgnoreCase("TAB")) {
								// getAttributeValue(0) takes the first attribute, whatever its
								// name, so the tab type must be the first attribute of TAB.
								attrValue = parser.getAttributeValue(0);
							}
							if ("INTRO".equals(attrValue)) {
								handleIntro(parser);
							}
							if ("SPEC".equals(attrValue)) {
								handleSpec(parser);
							}
							if ("SCREENSAVER".equals(attrValue)) {
								handleScreensaver(parser);
							}
							// Language mappings are consulted by makeUrl while it runs, so a
							// Multi-Language tab placed after INTRO or SPEC in the file has no
							// effect on those URLs.
							if ("Multi-Language".equals(attrValue)) {
								handleDefaultLanguage(parser);
							}
							break;
						case XmlPullParser.END_TAG:
							if (parser.getName().equalsIgnoreCase("TAB")) {
								// Resetting here stops tags after the tab from being passed to its
								// handler.
								attrValue = null;
							}
							break;
						}
						type = parser.next(); // next
					}
					is.close();
				}catch (Exception e) {
					ZLogger.e(LOG_TAG,e);
				}
				
			}
		}
	}

	/**
	 * Only an "id" element inside the INTRO tab counts; its text is turned into a file URL by
	 * makeUrl. A later id element overwrites an earlier one.
	 */
	private void handleIntro(XmlPullParser parser) throws XmlPullParserException, IOException {
		String strName = parser.getName();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleIntro) name = [" + strName + "]");
		if (strName.equalsIgnoreCase("id")) {
			String idValue = parser.nextText();
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleIntro) idValue = [" + idValue + "]");
			mIntroHtml = makeUrl(idValue);
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleIntro) mIntroHtml = [" + mIntroHtml + "]");
		}
	}

	private void handleSpec(XmlPullParser parser) throws XmlPullParserException, IOException {
		String strName = parser.getName();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleSpec) name = [" + strName + "]");
		if (strName.equalsIgnoreCase("id")) {
			String idValue = parser.nextText();
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleSpec) idValue = [" + idValue + "]");
			mSpecHtml = makeUrl(idValue);
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleSpec) mSpecHtml = [" + mSpecHtml + "]");
		}
	}

	/**
	 * Every child of the Multi-Language tab adds an entry: its tag name, such as "zh_TW", maps to
	 * its text. A repeated tag name replaces the earlier value.
	 */
	private void handleDefaultLanguage(XmlPullParser parser) throws XmlPullParserException, IOException {
		String strName = parser.getName();
		if (!strName.equalsIgnoreCase("TAB")) {
			String value = parser.nextText();
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleDefaultLanguage) name = [" + strName + "], value = [" + value + "]");
			mDefaultLanguage.put(strName, value);
		} else {
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleDefaultLanguage) name = [" + strName + "]");
		}
	}

	/**
	 * Takes the screensaver name from the "en_US" element or from the element named after the
	 * current locale string. Whichever of them appears later in the file wins, because each one
	 * overwrites both names.
	 */
	private void handleScreensaver(XmlPullParser parser) throws XmlPullParserException, IOException {
		String strName = parser.getName();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleScreensaver) name = [" + strName + "]");
		if (strName.equalsIgnoreCase("en_US")) {
			String videoName = parser.nextText();
			if (!TextUtils.isEmpty(videoName)) {
				// videoNamePath is only logged; the stored names are plain file names without a
				// folder.
				String videoNamePath = makeVideoPath(videoName);
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleScreensaver) 1. <" + strName + ">-videoName = [" + videoName + "]");
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleScreensaver) 1. <" + strName + ">-videoNamePath = [" + videoNamePath + "]");
				realPlayScreenSaverName = getRealVideoName(videoName);
				screenSaverName = videoName;
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleScreensaver) 1. realPlayScreenSaverName = [" + realPlayScreenSaverName + "] exist = [" + isExist(realPlayScreenSaverName) + "]");
			}
		} else if (strName.equalsIgnoreCase(getLocaleStr())) {
			String videoName = parser.nextText();
			if (!TextUtils.isEmpty(videoName)) {
				String videoNamePath = makeVideoPath(videoName);
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleScreensaver) 2. <" + strName + ">-videoName = [" + videoName + "]");
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleScreensaver) 2. <" + strName + ">-videoNamePath = [" + videoNamePath + "]");
				realPlayScreenSaverName = getRealVideoName(videoName);
				screenSaverName = videoName;
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleScreensaver) 2. realPlayScreenSaverName = [" + realPlayScreenSaverName + "] exist = [" + isExist(realPlayScreenSaverName) + "]");
			}
		}
	}

	/**
	 * Reads the flags and sizes from pathHead + fileName into fields. The returned list is never
	 * filled: it is empty when the file is missing or has no problems, and null after any parse
	 * error, including a non-numeric value for a numeric tag. Values read before an error are
	 * kept.
	 */
	public ArrayList<String> readConfig(String fileName){
		InputStream is = getXmlStream(fileName);
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(readConfig) fileName = [" + fileName + "]");
			ZLogger.d(LOG_TAG, "(readConfig) InputStream = [" + ((is == null)?"NULL":"NOT NULL") + "]");
		}
		ArrayList<String> result = null;
		if(null == is ){
			result = new ArrayList<String>();
		}else{
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(is, "UTF-8");
				int type;
				type = parser.getEventType();
				String strName = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						result = new ArrayList<String>();
						break;
					case XmlPullParser.START_TAG:
						strName=parser.getName();
						if(strName.equalsIgnoreCase("has_promotepage")){
							int has = Integer.valueOf(parser.nextText());
							// The has_* style flags can only switch on. A value of 0 or below
							// leaves the field unchanged, so a later read never clears a flag set
							// earlier.
							if(has > 0){
								mHasProm = true;
							}
						}
						if(strName.equalsIgnoreCase("ZenSeries")){
							mZenSeries = parser.nextText();
						}
						if(strName.equalsIgnoreCase("has_Temperature")){
							int has = Integer.valueOf(parser.nextText());
							if(has > 0){
								mHasTemp = true;
							}
						}
						if(strName.equalsIgnoreCase("padmode_portrait")){
							int has = Integer.valueOf(parser.nextText());
							if(has > 0){
								mIsPortraitPad = true;
							}
						}
						if(strName.equalsIgnoreCase("screenXLARGE_portrait")){
							int has = Integer.valueOf(parser.nextText());
							if(has > 0){
								mIsPortraitScreenXLarge = true;
							}
						}
						if(strName.equalsIgnoreCase("phone_subtitle_size")){
							phoneSubtitleSize = Integer.valueOf(parser.nextText());
						}
						
						if(strName.equalsIgnoreCase("pad_subtitle_size")){
							padSubtitleSize = Integer.valueOf(parser.nextText());
						}
						
						if(strName.equalsIgnoreCase("BBY")){
							int has = Integer.valueOf(parser.nextText());
							if(has > 0){
								mIsBBY = true;
							}
						}
						
						if(strName.equalsIgnoreCase("add_video")){
							// Unlike the flags above, add_video and auto_rotate are true only for
							// exactly 1, and a value of 0 sets them back to false.
							isConfigScreenSaver = (Integer.parseInt(parser.nextText()) == 1);
							if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(readConfig) isConfigScreenSaver = [" + isConfigScreenSaver + "]");
						}
						
						if(strName.equalsIgnoreCase("video_path")){
							mConfigScreenSaverVideoPath = parser.nextText();
							if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(readConfig) mConfigScreenSaverVideoPath = [" + mConfigScreenSaverVideoPath + "]");
						}
						if(strName.equalsIgnoreCase("auto_rotate")){
							isAutoRotate = (Integer.parseInt(parser.nextText()) == 1);
							if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(readConfig) isAutoRotate = [" + isAutoRotate + "]");
						}
						break;
					case XmlPullParser.END_TAG:
						
						break;
					}
					type = parser.next(); // next
				}
				is.close();
			} catch (Exception e) {
				ZLogger.e(LOG_TAG,e);
				result = null;
			}

		}
		return result;
	}


	/**
	 * Returns artFilename + ".png" when that file exists, and artFilename + ".jpg" otherwise,
	 * without checking that the jpg exists.
	 */
	public String addSuffix(String artFilename){
		StringBuilder png = new StringBuilder();
		png.append(artFilename).append(".png");
		StringBuilder jpg = new StringBuilder();
		jpg.append(artFilename).append(".jpg");
		return isExist(png.toString())?png.toString():jpg.toString();
	}
	
	/**
	 * Strips the last extension, so "demo.mp4" gives "demo". A name with no dot throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getPrefix(String videoFilename){
		return videoFilename.substring(0, videoFilename.lastIndexOf('.'));
	}

	/**
	 * Returns the empty string for every key.
	 */
	public String getStringByKey(String key){
		return "";
	}
	
	/**
	 * Looks up a string resource by name in this app's package. An unknown name gives id 0, and
	 * the method then returns "".
	 */
	public String getStringByTag(String str){
		Resources res = mContext.getResources();
		int rsid = res.getIdentifier(str, "string", mContext.getPackageName());
		if(rsid <=0 ){
			return "";
		}
		return res.getString(rsid);
		
	}

	
	/**
	 * Returns 0 when no drawable has that name.
	 */
	public int getIdByTag(String resourceName){
		Resources res = mContext.getResources();
		return res.getIdentifier(resourceName, "drawable", mContext.getPackageName());
	}
	
	/**
	 * Picks the layout folder, "S1" or "S2", used by makeUrl. With auto-rotate on, portrait gives
	 * S1 and landscape gives S2. Any other orientation, or auto-rotate off, gives S2 for a pad or
	 * a device with a cover and S1 otherwise.
	 */
	public String getDeviceType(){
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getDeviceType) isAutoRotate = [" + isAutoRotate + "], mScreenOrientation = [" + mScreenOrientation + "]");
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getDeviceType) mIsPad = [" + mIsPad + "], hasCoverStatus = [" + hasCoverStatus + "]");
		if (isAutoRotate) {
			switch(mScreenOrientation){
			case Configuration.ORIENTATION_PORTRAIT:
				return "S1";
			case Configuration.ORIENTATION_LANDSCAPE:
				return "S2";
			}
		}
		return  (mIsPad || hasCoverStatus) ? "S2":"S1";
	}
	
	
	/**
	 * Returns an open stream for pathHead + path, or null when the file does not exist or cannot
	 * be opened. The caller has to close it.
	 */
	InputStream getXmlStream(String path){
		String filePath = pathHead + path;
		File file = new File(filePath);	
		FileInputStream fileIS = null;
		if(file.exists()){
			try {
				fileIS = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				ZLogger.e(LOG_TAG, e);
			}
		}
		return fileIS;
	}
	
	
	/**
	 * Returns whether a file exists at filePath.
	 * */
	public boolean isExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * Locale.toString form, language and country joined by "_", for example "zh_TW".
	 */
	public String getLocaleStr() {
		return Locale.getDefault().toString();
	}
	
	/**
	 * True when there is text after the first dot once whitespace is trimmed. So "intro.htm" gives
	 * true, while "intro" and "intro." give false.
	 */
	private boolean hasExtFilename(String filename) {
		boolean bExt = false;
		int dotIndex = filename.indexOf(".");
		if (-1 != dotIndex) {
			String extFilename = filename.substring(dotIndex+1).trim();
			if (0 != extFilename.length()) {
				bExt = true;
			}
		}
		return bExt;
	}

	/**
	 * Tries the ".htm" and then the ".html" form of the file and returns the first one that
	 * exists, or "" when neither does. With no dot it appends ".htm"; with a dot it appends only
	 * "htm", so "intro." becomes "intro.htm".
	 */
	private String addExtFilename(String filename) {
		String rFile = "";
		int dotIndex = filename.indexOf(".");
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addExtFilename) dotIndex = [" + dotIndex + "]");
		if (-1 == dotIndex) {
			StringBuilder sbNewFile = new StringBuilder(filename);
			sbNewFile.append(".htm");
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addExtFilename) 1. sbNewFile = [" + sbNewFile.toString() + "] is " + (Utils.isExist(sbNewFile.toString())?"":"not ") + "exist.");
			if (Utils.isExist(sbNewFile.toString())) {
				rFile = sbNewFile.toString();
			} else {
				sbNewFile.append('l');
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addExtFilename) 2. sbNewFile = [" + sbNewFile.toString() + "] is " + (Utils.isExist(sbNewFile.toString())?"":"not ") + "exist.");
				if (Utils.isExist(sbNewFile.toString())) {
					rFile = sbNewFile.toString();
				}
			}
		} else {
			StringBuilder sbNewFile = new StringBuilder(filename);
			sbNewFile.append("htm");
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addExtFilename) 3. sbNewFile = [" + sbNewFile.toString() + "] is " + (Utils.isExist(sbNewFile.toString())?"":"not ") + "exist.");
			if (Utils.isExist(sbNewFile.toString())) {
				rFile = sbNewFile.toString();
			} else {
				sbNewFile.append('l');
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addExtFilename) 4. sbNewFile = [" + sbNewFile.toString() + "] is " + (Utils.isExist(sbNewFile.toString())?"":"not ") + "exist.");
				if (Utils.isExist(sbNewFile.toString())) {
					rFile = sbNewFile.toString();
				}
			}
		}
		return rFile;
	}

	
	public String makeUrl(String filePath){
		
		boolean hasExtFileName = hasExtFilename(filePath);
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeUrl) name = [" + filePath + "], hasExtFileName = [" + hasExtFileName + "]");
		StringBuilder  path = new StringBuilder();
		
			
		path.append(pathAsusDemo)
		.append("/")
		.append(getDeviceType())
		.append("/html/");
			
		StringBuilder  newUrl = new StringBuilder("file://");
		
		String local_str = getLocaleStr();  // "zh_TW"
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeUrl) getLocaleStr() = [" + local_str + "]");
		if (null != mDefaultLanguage) {
			String default_str = mDefaultLanguage.get(local_str);
			if (! TextUtils.isEmpty(default_str)) {
				local_str = default_str;
			}
		}

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeUrl) path+local = [" + path.toString() + local_str + "]");
		if(!isExist(path.toString() + local_str)){
			local_str = "en_US";
		}
		
		path.append(local_str) 
		.append("/").append(filePath);
		if (!hasExtFileName) {
			String newPath_str = addExtFilename(path.toString());
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeUrl) newPath = [" + newPath_str + "]");
			// An empty result from addExtFilename keeps the path without an extension, and the
			// existence check below then leaves the URL without a path.
			path = (0 == newPath_str.length()) ? path : new StringBuilder(newPath_str);
		}
		
		if(isExist(path.toString())){
			newUrl.append(path.toString());
		}
		
		// A "-dtv" variant is used only when it exists on disk, checked against the whole URL
		// string.
		String newUrl_dtv = addDTV(newUrl.toString());

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeUrl) path = [" + path.toString() + "]");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeUrl) newUrl = [" + newUrl.toString() + "]");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeUrl) finalUrl = [" + newUrl_dtv + "]");

		return newUrl_dtv;
	}

	/**
	 * True when auto-rotate is on and the current content was built for the other orientation.
	 * Example: portrait while realPlayScreenSaverName contains "pad" (a landscape choice) gives
	 * true, so the caller can clear and rebuild.
	 */
	public boolean isNeedReinit() {
		boolean bNeedReinit = (isAutoRotate
				&& ((mScreenOrientation==Configuration.ORIENTATION_PORTRAIT
				      && (realPlayScreenSaverName.contains("pad") || mIntroHtml.contains("S2")))
				    || (mScreenOrientation==Configuration.ORIENTATION_LANDSCAPE
				      && (realPlayScreenSaverName.contains("pad") == false || mIntroHtml.contains("S1")))));
		return bNeedReinit;
	}
	
	/**
	 * Same decision as getDeviceType: true where getDeviceType would give "S2".
	 */
	private boolean addPadString() {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addPadString) isAutoRotate = [" + isAutoRotate + "], mScreenOrientation = [" + mScreenOrientation + "]");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addPadString) mIsPad = [" + mIsPad + "], hasCoverStatus = [" + hasCoverStatus + "]");
		if (isAutoRotate) {
			switch(mScreenOrientation){
			case Configuration.ORIENTATION_PORTRAIT:
				return false;
			case Configuration.ORIENTATION_LANDSCAPE:
				return true;
			}
		}
		return (mIsPad || hasCoverStatus);
	}
	
	/**
	 * Inserts "-pad" before the extension when the pad layout is in use.
	 * */
	public String getRealVideoName(String filename) {
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getRealVideoName) name = [" + filename + "]");

		// With no dot, dotIndex becomes 0, so the name part is empty and "-pad" ends up in front,
		// turning "clip" into "-padclip". "demo.mp4" becomes "demo-pad.mp4".
		int dotIndex = filename.lastIndexOf(".");
		if(0>dotIndex) {
			dotIndex = 0;
		}
		StringBuilder name = new StringBuilder(filename.substring(0, dotIndex));
		String postfix = filename.substring(dotIndex);
		
		if (addPadString()) {
			name.append("-pad");
		}
		
		StringBuilder path = new StringBuilder();
		path.append(name.toString()).append(postfix); 

		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getRealVideoName) nameWithPrefix = [" + name.toString() + "]");
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getRealVideoName) videoPath = [" + path.toString() + "]");

		return path.toString();
	}
	
	/**
	 * Builds the path of a video under the Movies folder, preferring its "-dtv" variant.
	 */
	public String makeVideoPath(String filename) {
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeVideoPath) name = [" + filename + "]");

		StringBuilder path = new StringBuilder();
		path.append(pathMovies) .append("/") .append(filename);

		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeVideoPath) videoPath(start) = [" + path.toString() + "]");
		return addDTV(path.toString());
	}
	
	/**
	 * Looks for Movies/<name>_<locale>.srt, such as "demo_zh_TW.srt" for "demo.mp4", and falls
	 * back to "<name>_en_US.srt" without checking that it exists. It then applies addDTV, and
	 * getPrefix throws if the file name has no dot.
	 */
	public String makeSubPath(String filename) {
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeSubPath) name = [" + filename + "]");
		
		StringBuilder path = new StringBuilder();
		path.append(pathMovies)
			.append("/")
			.append(getPrefix(filename))
			.append("_");
		
		StringBuilder subPath = new StringBuilder();
		subPath.append(path.toString()).append(getLocaleStr()).append(".srt");
		
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeSubPath) path = [" + path.toString() + "]");
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(makeSubPath) subPath = [" + subPath.toString() + "]");
		if(isExist(subPath.toString())){
			path = new StringBuilder(subPath.toString());
		}else{
			path.append("en_US.srt");
		}
		return addDTV(path.toString());
	}

	/**
	 * Inserts "-dtv" before the last extension when the DTV property is "true" and that file
	 * exists; otherwise it returns the name unchanged. Example: "/m/a.mp4" becomes "/m/a-dtv.mp4".
	 */
	private String addDTV(String oldName) {
		StringBuilder newName = new StringBuilder();
		
		// The property is re-read on every call, and the result is stored in the shared
		// Utils.isSupportDTV flag.
		Utils.isSupportDTV = Utils.getSystemProperty("ro.boot.dtv_support", "false").equals("true");
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addDTV) Utils.isSupportDTV = [" + Utils.isSupportDTV + "]");
		int dotIndex = oldName.lastIndexOf(".");
		if (Utils.isSupportDTV && dotIndex >= 0) {
			
			newName.append(oldName.substring(0, dotIndex));
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addDTV) dotIndex = [" + dotIndex + "]");
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addDTV) newName-dotIndex = [" + newName.toString() + "]");
			
			newName.append("-dtv") .append(oldName.substring(dotIndex));
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addDTV) newName-new = [" + newName.toString() + "]");
			if (Utils.isExist(newName.toString()) == false){
				newName = new StringBuilder(oldName);  // Falls back to the original file.
			}
		} else {
			newName.append(oldName);
		}
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(addDTV) newName-final = [" + newName.toString() + "]");
		return newName.toString();
	}
	
	public void recycle() {
		System.gc();
	}

	/**
	 * Expects a BitmapDrawable; any other Drawable type throws ClassCastException at the cast.
	 * Once recycled, the bitmap can no longer be drawn, so d must not be shown again.
	 */
	public void recycleDrawable(Drawable d) {
		d.setCallback(null);
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// The isRecycled check avoids recycling the same bitmap twice when the drawable is
		// released more than once.
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}
	
	
}
