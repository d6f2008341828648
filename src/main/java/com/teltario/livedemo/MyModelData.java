/*
 * Builds, once per construction, a per-device bundle of demo-app settings: video file names and
 * their preference keys, HTML page URLs on shared storage, screen-saver paths, titles and texts
 * from string resources, and layout numbers such as tab height. The constructor first normalises
 * Build.MODEL, folding two model names into a phone or a pad variant by the screen-size class. It
 * then runs exactly one branch of an if/else chain to fill the public fields. Each branch calls
 * languageSupported, which reads the normalised model and the default locale's country to pick the
 * language folder used inside every URL. Callers read the results straight from public mutable
 * fields, and any field a branch leaves alone keeps its declared default or null.
 */
package com.teltario.livedemo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MyModelData {
	/**
	 * Kept only so the constructor can resolve string resources; nothing else in this class reads
	 * it after construction.
	 */
	private Context mContext;
	
	/**
	 * Filled at the end of the constructor with DEMO_NAME1 through DEMO_NAME9 in that order, so
	 * after construction it always holds exactly nine entries. Branches that set only eight names
	 * leave the ninth entry null.
	 */
	public ArrayList<String> demoNameList = new ArrayList<String>();
	
	/**
	 * Defaults of 80 and 24 hold only when a branch does not override them. For example, the
	 * second and third model branches raise the height to 120 but leave the text size at 24.
	 */
	public int TAB_HEIGHT = 80;
	public int TAB_TEXTSIZE = 24;
	
	/**
	 * These one-entry {-1} arrays are defaults that every branch replaces for display and start
	 * indexes. Only the first five model branches replace the two offset arrays, so in the last
	 * three branches VideoOffsetX and VideoOffsetY stay {-1}. Within a branch, every array it
	 * assigns has the same number of entries.
	 */
	public int[] VideoDisplayIndexs = {-1};
	public int[] VideoStartIndexs = {-1};
	public int[] VideoOffsetX = {-1};
	public int[] VideoOffsetY = {-1};
	public boolean IsA80Pad = false;
	
	/**
	 * Starts as Build.MODEL and may be rewritten to one of two canonical strings before the branch
	 * chain runs. languageSupported reads this field instead of Build.MODEL, so the rewrite has to
	 * come first or the country lookup would use the wrong list.
	 */
	public String myModel = "";
	/**
	 * Default of 32. Some branches lower it to 30 only for an exact Traditional or Simplified
	 * Chinese default locale, and the last three branches force it to 16 or 30 whatever the locale
	 * is.
	 */
	public int subtitleFont = 32;
	public int smallFontSize =  11;
	public int mediumFontSize = 12;
	public int bigFontSize = 18;
	/**
	 * All four are empty until a branch sets them. The two _Pad fields are filled only in the last
	 * three branches. In most branches the name is the last path segment of the URL, but in the
	 * pad-family branches the pad file's name gets an extra _Pad suffix, so the name does not
	 * always match the file on disk.
	 */
	public String ScreenSaverURL = "";
	public String screenSaverName = "";
	public String screenSaverURL_Pad = "";
	public String screenSaverName_Pad = "";
	
	/**
	 * Video file names, numbered to pair with KEY_DEMO_TAGn, VIDEO_TITLEn and VIDEO_CONTENTn. The
	 * first five model branches set 1 to 8 and leave DEMO_NAME9 null, while the last three set all
	 * nine.
	 */
	public String DEMO_NAME1;
	public String DEMO_NAME2;
	public String DEMO_NAME3;
	public String DEMO_NAME4;
	public String DEMO_NAME5;
	public String DEMO_NAME6;
	public String DEMO_NAME7;
	public String DEMO_NAME8;
	public String DEMO_NAME9;
	
	/**
	 * Paired with DEMO_NAMEn by number. For example, DEMO_NAME2 "Camera.mp4" goes with
	 * "Demo_Camera" in the phone-layout branch. The tag spelling does not always copy the file
	 * name's letter case.
	 */
	public String KEY_DEMO_TAG1;
	public String KEY_DEMO_TAG2;
	public String KEY_DEMO_TAG3;
	public String KEY_DEMO_TAG4;
	public String KEY_DEMO_TAG5;
	public String KEY_DEMO_TAG6;
	public String KEY_DEMO_TAG7;
	public String KEY_DEMO_TAG8;
	public String KEY_DEMO_TAG9;
	
	/**
	 * Set only in the last three branches. They hold the other form factor's files: in the phone
	 * and default branches these are the _Pad files, and in the pad branch they are the plain
	 * phone-layout names.
	 */
	public String DEMO_NAME1_PAD;
	public String DEMO_NAME2_PAD;
	public String DEMO_NAME3_PAD;
	public String DEMO_NAME4_PAD;
	public String DEMO_NAME5_PAD;
	public String DEMO_NAME6_PAD;
	public String DEMO_NAME7_PAD;
	public String DEMO_NAME8_PAD;
	public String DEMO_NAME9_PAD;
	
	public String KEY_DEMO_TAG1_PAD;
	public String KEY_DEMO_TAG2_PAD;
	public String KEY_DEMO_TAG3_PAD;
	public String KEY_DEMO_TAG4_PAD;
	public String KEY_DEMO_TAG5_PAD;
	public String KEY_DEMO_TAG6_PAD;
	public String KEY_DEMO_TAG7_PAD;
	public String KEY_DEMO_TAG8_PAD;
	public String KEY_DEMO_TAG9_PAD;
	
	// web content
	public String FEATURE_URL0;
	/**
	 * FEATURE_URL0 is set by the first five model branches. FEATURE_URL1 to FEATURE_URL6 are set
	 * only by the first, second and fourth model branches, and stay null everywhere else.
	 */
	public String FEATURE_URL1;
	public String FEATURE_URL2;
	public String FEATURE_URL3;
	public String FEATURE_URL4;
	public String FEATURE_URL5;
	public String FEATURE_URL6;
	/**
	 * Every branch creates all six lists afresh and fills them in insertion order. Each list can
	 * hold from one to six page URLs, and each URL is built as headPath + lang_mode + "/" + page.
	 */
	public ArrayList<String> mUrlList1;
	public ArrayList<String> mUrlList2;
	public ArrayList<String> mUrlList3;
	public ArrayList<String> mUrlList4;
	public ArrayList<String> mUrlList5;
	public ArrayList<String> mUrlList6;
	
	/**
	 * Read from string resources in most branches. The two branches that build category page lists
	 * for lists 1 to 6 set all six to the empty string.
	 */
	public String FEATURE_BTN_TEXT1;
	public String FEATURE_BTN_TEXT2;
	public String FEATURE_BTN_TEXT3;
	public String FEATURE_BTN_TEXT4;
	public String FEATURE_BTN_TEXT5;
	public String FEATURE_BTN_TEXT6;
	
	/**
	 * Numbered to match DEMO_NAMEn. Index 9 is filled only by the last three branches, and one
	 * branch sets VIDEO_CONTENT1 to "" while still reading VIDEO_TITLE1 from resources.
	 */
	public String VIDEO_TITLE1;
	public String VIDEO_TITLE2;
	public String VIDEO_TITLE3;
	public String VIDEO_TITLE4;
	public String VIDEO_TITLE5;
	public String VIDEO_TITLE6;
	public String VIDEO_TITLE7;
	public String VIDEO_TITLE8;
	public String VIDEO_TITLE9;
	
	public String VIDEO_CONTENT1;
	public String VIDEO_CONTENT2;
	public String VIDEO_CONTENT3;
	public String VIDEO_CONTENT4;
	public String VIDEO_CONTENT5;
	public String VIDEO_CONTENT6;
	public String VIDEO_CONTENT7;
	public String VIDEO_CONTENT8;
	public String VIDEO_CONTENT9;
	
	/**
	 * The first five model branches point these at acc.html and spec.html. The last three point at
	 * acc.htm and specs.htm inside their own HTML tree.
	 */
	public String ACC_URL;
	public String SPECS_URL;
	
	/**
	 * Set only by the second, third and fifth model branches. Everywhere else they stay null, so
	 * callers have to handle null.
	 */
	public String PRO_URL_DIS;
	public String PRO_URL_EN;
	
	/**
	 * Built only in the third model branch, as a list of mUrlList1 to mUrlList6 in that order. On
	 * every other model it stays null.
	 */
	public ArrayList<ArrayList<String>> mUrls;
	
	/**
	 * Needs a non-null context with usable resources, because most branches call
	 * getResources().getString. The work runs in three steps: normalise the model, run one model
	 * branch to fill the fields, then copy the nine demo names into demoNameList. The locale is
	 * read only here, so a later change to the device language has no effect until a new instance
	 * is built.
	 */
	public MyModelData(Context context) {
		mContext = context;
		
		myModel = Build.MODEL;
		
		// Spaces are stripped and case is ignored, so the raw model matches whatever spacing and
		// case it comes with. screenLayout & SCREENLAYOUT_SIZE_MASK gives the size class. Only
		// XLARGE selects the pad variant, and SMALL, NORMAL, LARGE or UNDEFINED all select the
		// phone variant.
		if (myModel.replaceAll(" ","").equalsIgnoreCase("PadFoneInfinity")) {
			int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (size != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				myModel = "PadFoneInfinity";			
			} else {
				myModel = "PadFoneInfinity_Pad";
			}
		}
		// A second model name is folded into the same two canonical strings by the same size test.
		// Neither canonical string matches this name, so at most one of the two rewrites changes
		// myModel.
		if (myModel.replaceAll(" ","").equalsIgnoreCase("ASUSA80")) {
			int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (size != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				myModel = "PadFoneInfinity";			
			} else {
				myModel = "PadFoneInfinity_Pad";
			}
		}
		
		// This test compares the raw model name with case ignored but spaces kept, unlike most of
		// the tests after it.
		if (myModel.equalsIgnoreCase("ME172V")) {
			// Six entries in each of the four arrays. The start indexes here are a reordering of 1
			// to 6.
			VideoDisplayIndexs = new int[]{3, 40, 41, 42, 50, 51};
			VideoStartIndexs = new int[]{2, 4, 5, 6, 1, 3};
			VideoOffsetX = new int[]{32, 32, 32, 32, 32, 32};
			VideoOffsetY = new int[]{420, 268, 196, 254, 202, 205};

			ScreenSaverURL = "/storage/sdcard0/Movies/MEMO.mp4";
			screenSaverName = "MEMO.mp4";
			// Only eight names are set, so the ninth entry added to demoNameList at the end is
			// null for this model.
			DEMO_NAME1 = "Fonepad.mp4";
			DEMO_NAME2 = "SupernoteLite.mp4";
			DEMO_NAME3 = "Webstorage.mp4";
			DEMO_NAME4 = "FloatingApp.mp4";
			DEMO_NAME5 = "BuddyBuzz.mp4";
			DEMO_NAME6 = "ASUSStudio.mp4";
			DEMO_NAME7 = "ASUSStory.mp4";
			DEMO_NAME8 = "MaxxAudio.mp4";
			
			KEY_DEMO_TAG1 = "Demo_Fonepad";
			KEY_DEMO_TAG2 = "Demo_SupernoteLite";
			KEY_DEMO_TAG3 = "Demo_Webstorage";
			KEY_DEMO_TAG4 = "Demo_FloatingApp";
			KEY_DEMO_TAG5 = "Demo_BuddyBuzz";
			KEY_DEMO_TAG6 = "Demo_ASUSStudio";
			KEY_DEMO_TAG7 = "Demo_ASUSStory";
			KEY_DEMO_TAG8 = "Demo_MaxxAudio";
			
			// Locale.equals compares language, country and variant. So zh_TW and zh_CN switch to
			// size 30, while zh_HK keeps 32 because its country differs.
			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 30;
			}	
			
			// lang_mode becomes the lower-case country code only when languageSupported lists that
			// country for this model, and otherwise it stays "en". For example, fr_FR gives "fr",
			// en_US gives "en", and de_AT also gives "en", because the lookup goes by country and
			// not by language.
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			String headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/html/"+lang_mode+"/features_index.html");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			}
			
			// FEATURE_URL0 here points at features_index.html, while the next three model branches
			// use index.html.
			FEATURE_URL0 = headPath+lang_mode+"/features_index.html";
			FEATURE_URL1 = headPath+lang_mode+"/features_design.html";
			FEATURE_URL2 = headPath+lang_mode+"/features_networking.html";
			FEATURE_URL3 = headPath+lang_mode+"/features_frontcamera.html";
			FEATURE_URL4 = headPath+lang_mode+"/features_supernote.html";
			FEATURE_URL5 = headPath+lang_mode+"/features_webstorage.html";
			FEATURE_URL6 = headPath+lang_mode+"/features_sonicmaster.html";
			
			// Lists 1 to 4 hold one page each, list 5 holds three and list 6 holds two. Several of
			// these pages are also reachable as a FEATURE_URLn.
			mUrlList1 = new ArrayList<String>();
			mUrlList1.add(headPath+lang_mode+"/features_design.html");
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_sonicmaster.html");
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_frontcamera.html");
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_webstorage.html");
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features_app_networking.html");
			mUrlList5.add(headPath+lang_mode+"/features_app_asusStudio.html");
			mUrlList5.add(headPath+lang_mode+"/features_app_asusStory.html");
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_supernote.html");
			mUrlList6.add(headPath+lang_mode+"/features_supernote_floatingApp.html");
			
			// getString resolves through the app's current configuration. The texts follow the
			// device language with the usual resource fallback, while the URLs follow the country
			// list. For example, a fr_CA device gets French strings if the app provides them, but
			// English pages, because "ca" is not listed.
			FEATURE_BTN_TEXT1 = mContext.getResources().getString(R.string.feature_me172_title1);
			FEATURE_BTN_TEXT2 = mContext.getResources().getString(R.string.feature_me172_title2);
			FEATURE_BTN_TEXT3 = mContext.getResources().getString(R.string.feature_me172_title3);
			FEATURE_BTN_TEXT4 = mContext.getResources().getString(R.string.feature_me172_title4);
			FEATURE_BTN_TEXT5 = mContext.getResources().getString(R.string.feature_me172_title5);
			FEATURE_BTN_TEXT6 = mContext.getResources().getString(R.string.feature_me172_title6);
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_me172_titile1);
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_me172_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_me172_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_me172_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_me172_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_me172_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_me172_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_me172_titile8);
			
			VIDEO_CONTENT1 = mContext.getResources().getString(R.string.demo_me172_content1);
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_me172_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_me172_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_me172_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_me172_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_me172_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_me172_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_me172_content8);
			
			ACC_URL = headPath+lang_mode+"/acc.html";
			SPECS_URL = headPath+lang_mode+"/spec.html";
			// Height 80 matches the default, and the text size rises from 24 to 30.
			TAB_HEIGHT = 80;
			TAB_TEXTSIZE = 30;
		} 
		else if (myModel.replaceAll(" ","").equalsIgnoreCase("ME371MG") ) {
			// Six entries in each array. The start order matches the first branch, but the display
			// indexes and offsets are different.
			VideoDisplayIndexs = new int[]{30, 31, 32, 33, 34, 35};
			VideoStartIndexs = new int[]{2, 4, 5, 6, 1, 3};
			VideoOffsetX = new int[]{48, 48, 48, 48, 48, 48};
			VideoOffsetY = new int[]{400, 328, 231, 312, 272, 231};

			ScreenSaverURL = "/storage/sdcard0/Movies/MEMO.mp4";
			screenSaverName = "MEMO.mp4";
			DEMO_NAME1 = "Fonepad.mp4";
			DEMO_NAME2 = "SupernoteLite.mp4";
			DEMO_NAME3 = "Webstorage.mp4";
			DEMO_NAME4 = "FloatingApp.mp4";
			DEMO_NAME5 = "BuddyBuzz.mp4";
			DEMO_NAME6 = "ASUSStudio.mp4";
			DEMO_NAME7 = "ASUSStory.mp4";
			DEMO_NAME8 = "MaxxAudio.mp4";
			
			KEY_DEMO_TAG1 = "Demo_Fonepad";
			KEY_DEMO_TAG2 = "Demo_SuperNoteLite";
			KEY_DEMO_TAG3 = "Demo_Webstorage";
			KEY_DEMO_TAG4 = "Demo_FloatingApp";
			KEY_DEMO_TAG5 = "Demo_BuddyBuzz";
			KEY_DEMO_TAG6 = "Demo_ASUSStudio";
			KEY_DEMO_TAG7 = "Demo_ASUSStory";
			KEY_DEMO_TAG8 = "Demo_MaxxAudio";
			
			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 30;
			}	
			
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			String headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/html/"+lang_mode+"/index.html");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			}
			
			// The index page name differs from the first branch, so the File check and
			// FEATURE_URL0 both use index.html here.
			FEATURE_URL0 = headPath+lang_mode+"/index.html";
			FEATURE_URL1 = headPath+lang_mode+"/features_design.html";
			FEATURE_URL2 = headPath+lang_mode+"/features_camera.html";			
			FEATURE_URL3 = headPath+lang_mode+"/features_sound.html";			
			FEATURE_URL4 = headPath+lang_mode+"/features_ips.html";		
			FEATURE_URL5 = headPath+lang_mode+"/features_phone.html";
			FEATURE_URL6 = headPath+lang_mode+"/features_webstorage.html";
			
			// Here list 4 collects six app pages and every other list holds one. This spread is
			// the opposite of the first branch.
			mUrlList1 = new ArrayList<String>();
			mUrlList1.add(headPath+lang_mode+"/features_design.html");
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_sound.html");
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_camera.html");
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_app_webstorage.html");
			mUrlList4.add(headPath+lang_mode+"/features_app_buddyBuzz.html");
			mUrlList4.add(headPath+lang_mode+"/features_app_asusStudio.html");
			mUrlList4.add(headPath+lang_mode+"/features_app_asusStory.html");
			mUrlList4.add(headPath+lang_mode+"/features_app_superNote.html");
			mUrlList4.add(headPath+lang_mode+"/features_app_floatingApp.html");
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features_ips.html");
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_phone.html");
			
			// Button texts and video texts come from resource keys specific to this branch, so
			// adding a model means adding matching string resources as well.
			FEATURE_BTN_TEXT1 = mContext.getResources().getString(R.string.feature_me371_title1);
			FEATURE_BTN_TEXT2 = mContext.getResources().getString(R.string.feature_me371_title2);
			FEATURE_BTN_TEXT3 = mContext.getResources().getString(R.string.feature_me371_title3);
			FEATURE_BTN_TEXT4 = mContext.getResources().getString(R.string.feature_me371_title4);
			FEATURE_BTN_TEXT5 = mContext.getResources().getString(R.string.feature_me371_title5);
			FEATURE_BTN_TEXT6 = mContext.getResources().getString(R.string.feature_me371_title6);
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_me371_titile1);
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_me371_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_me371_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_me371_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_me371_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_me371_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_me371_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_me371_titile8);
			
			VIDEO_CONTENT1 = mContext.getResources().getString(R.string.demo_me371_content1);
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_me371_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_me371_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_me371_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_me371_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_me371_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_me371_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_me371_content8);
			
			ACC_URL = headPath+lang_mode+"/acc.html";
			SPECS_URL = headPath+lang_mode+"/spec.html";
			PRO_URL_DIS = headPath+lang_mode+"/spec.html";
			PRO_URL_EN = headPath+lang_mode+"/spec.html";
			// TAB_TEXTSIZE is not set here, so it keeps the default of 24.
			TAB_HEIGHT = 120;
			
		}
		else if  (myModel.replaceAll(" ","").equalsIgnoreCase("ME173X")) {
			// Seven entries in each array, one more than the earlier branches. The start indexes
			// are a reordering of 0 to 6, and two display entries are -1.
			VideoDisplayIndexs = new int[]{50, -1, 51, 4, -1, 43, 5};
			VideoStartIndexs = new int[]{1, 3, 4, 5, 0, 2, 6};
			VideoOffsetX = new int[]{48, 48, 48, 48, 48, 48, 48};
			VideoOffsetY = new int[]{328, 328, 231, 312, 272, 450, 328};

			// Unlike the first two branches, the screen saver path is under the Android obb
			// folder, with a different file name.
			ScreenSaverURL = "/sdcard/Android/obb/Screensaver/screensaver.mp4";
			screenSaverName = "screensaver.mp4";
			// The first and last demos differ from the first two branches, and the tags change
			// with them, so stored keys for those entries differ between models.
			DEMO_NAME1 = "Basic.mp4";
			DEMO_NAME2 = "SupernoteLite.mp4";
			DEMO_NAME3 = "Webstorage.mp4";
			DEMO_NAME4 = "FloatingApp.mp4";
			DEMO_NAME5 = "BuddyBuzz.mp4";
			DEMO_NAME6 = "ASUSStudio.mp4";
			DEMO_NAME7 = "ASUSStory.mp4";
			DEMO_NAME8 = "AudioWizard.mp4";
			
			KEY_DEMO_TAG1 = "Demo_Basic";
			KEY_DEMO_TAG2 = "Demo_SuperNoteLite";
			KEY_DEMO_TAG3 = "Demo_Webstorage";
			KEY_DEMO_TAG4 = "Demo_FloatingApp";
			KEY_DEMO_TAG5 = "Demo_BuddyBuzz";
			KEY_DEMO_TAG6 = "Demo_ASUSStudio";
			KEY_DEMO_TAG7 = "Demo_ASUSStory";
			KEY_DEMO_TAG8 = "Demo_AudioWizard";
			
			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 30;
			}	
			
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			String headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/html/"+lang_mode+"/index.html");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			}
			
			// Only FEATURE_URL0 is set in this branch. FEATURE_URL1 to FEATURE_URL6 stay null, and
			// the pages are reached through the lists instead.
			FEATURE_URL0 = headPath+lang_mode+"/index.html";
			// Lists are created in the order 1, 2, 6, 4, 3, 5, but mUrls below adds them 1 to 6.
			// So mUrls.get(i) is always mUrlList(i+1), whatever the creation order.
			mUrlList1 = new ArrayList<String>();			
			mUrlList1.add(headPath+lang_mode+"/features_beauty-design.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-display.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-splendid.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-camera.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-studio.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-story.html");
			
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_sound-sonicmaster.html");
			mUrlList2.add(headPath+lang_mode+"/features_sound-speaker.html");
			
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_application-supernote.html");
			mUrlList6.add(headPath+lang_mode+"/features_application-buddybuzz.html");
			
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_responsiveness-cpu.html");
			mUrlList4.add(headPath+lang_mode+"/features_responsiveness-gps.html");
			
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_touch-multi.html");
			
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-battery.html");
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-thin.html");
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-sd-card.html");
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-webstorage.html");
			
			// A fresh outer list holding references to the same six list objects. Changing an
			// mUrlListN after construction shows through mUrls as well.
			mUrls = new ArrayList<ArrayList<String>>();
			mUrls.add(mUrlList1);	//beauty
			mUrls.add(mUrlList2);	//sound
			mUrls.add(mUrlList3); 	//touch
			mUrls.add(mUrlList4);	//responsiveness
			mUrls.add(mUrlList5);	//ubiquity
			mUrls.add(mUrlList6);	//application
		
			// Empty button texts replace the resource strings the other branches use.
			FEATURE_BTN_TEXT1 = "";
			FEATURE_BTN_TEXT2 = "";
			FEATURE_BTN_TEXT3 = "";
			FEATURE_BTN_TEXT4 = "";
			FEATURE_BTN_TEXT5 = "";
			FEATURE_BTN_TEXT6 = "";
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_me173_titile1);
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_me173_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_me173_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_me173_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_me173_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_me173_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_me173_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_me173_titile8);
			
			// The first video gets a title but empty content, so callers see "" and not null for
			// VIDEO_CONTENT1.
			VIDEO_CONTENT1 = "";
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_me173_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_me173_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_me173_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_me173_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_me173_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_me173_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_me173_content8);
			
			ACC_URL = headPath+lang_mode+"/acc.html";
			SPECS_URL = headPath+lang_mode+"/spec.html";
			
			// Two separate promotion pages here, one for the enabled state and one for the
			// disabled state.
			PRO_URL_EN = headPath+lang_mode+"/Promotions-Enable.html";
			PRO_URL_DIS = headPath+lang_mode+"/Promotions-Disable.html";
			
			// The text size keeps its default of 24.
			TAB_HEIGHT = 120;
		}
		else if  (myModel.replaceAll(" ","").equalsIgnoreCase("ME301T")) {
			// Six entries in each array. The start order matches the first two branches.
			VideoDisplayIndexs = new int[]{4, 50, 51, 52, 53, 54};
			VideoStartIndexs = new int[]{2, 4, 5, 6, 1, 3};
			VideoOffsetX = new int[]{47, 47, 47, 47, 47, 47};
			VideoOffsetY = new int[]{239, 272, 205, 271, 293, 204};

			// The screen saver path here is a third location, separate from both earlier branches.
			ScreenSaverURL = "/storage/sdcard0/screensaver/301.mp4";
			screenSaverName = "301.mp4";
			DEMO_NAME1 = "Fonepad.mp4";
			DEMO_NAME2 = "SupernoteLite.mp4";
			DEMO_NAME3 = "Webstorage.mp4";
			// The fourth demo differs from the first two branches, and its tag changes to match.
			DEMO_NAME4 = "Exploring.mp4";
			DEMO_NAME5 = "BuddyBuzz.mp4";
			DEMO_NAME6 = "ASUSStudio.mp4";
			DEMO_NAME7 = "ASUSStory.mp4";
			DEMO_NAME8 = "MaxxAudio.mp4";
			
			KEY_DEMO_TAG1 = "Demo_Fonepad";
			KEY_DEMO_TAG2 = "Demo_SupernoteLite";
			KEY_DEMO_TAG3 = "Demo_Webstorage";
			KEY_DEMO_TAG4 = "Demo_Exploring";
			KEY_DEMO_TAG5 = "Demo_BuddyBuzz";
			KEY_DEMO_TAG6 = "Demo_ASUSStudio";
			KEY_DEMO_TAG7 = "Demo_ASUSStory";
			KEY_DEMO_TAG8 = "Demo_MaxxAudio";
			
			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 30;
			}	
			
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			String headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/html/"+lang_mode+"/index.html");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			}
			
			// Back to single-page lists plus FEATURE_URL1 to FEATURE_URL6, like the first two
			// branches. List 6 collects five app pages.
			FEATURE_URL0 = headPath+lang_mode+"/index.html";
			FEATURE_URL1 = headPath+lang_mode+"/features_design.html";
			FEATURE_URL2 = headPath+lang_mode+"/features_display.html";			
			FEATURE_URL3 = headPath+lang_mode+"/features_sonicmaster.html";			
			FEATURE_URL4 = headPath+lang_mode+"/features_performance.html";		
			FEATURE_URL5 = headPath+lang_mode+"/features_webstorage.html";
			FEATURE_URL6 = headPath+lang_mode+"/features_supernote.html";
			
			mUrlList1 = new ArrayList<String>();
			mUrlList1.add(headPath+lang_mode+"/features_design.html");
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_display.html");
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_sonicmaster.html");
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_performance.html");
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features_webstorage.html");
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_app_buddyBuzz.html");
			mUrlList6.add(headPath+lang_mode+"/features_app_asusStudio.html");
			mUrlList6.add(headPath+lang_mode+"/features_app_asusStory.html");
			mUrlList6.add(headPath+lang_mode+"/features_app_supernote.html");
			mUrlList6.add(headPath+lang_mode+"/features_app_floatingApp.html");
			
			FEATURE_BTN_TEXT1 = mContext.getResources().getString(R.string.feature_me301_title1);
			FEATURE_BTN_TEXT2 = mContext.getResources().getString(R.string.feature_me301_title2);
			FEATURE_BTN_TEXT3 = mContext.getResources().getString(R.string.feature_me301_title3);
			FEATURE_BTN_TEXT4 = mContext.getResources().getString(R.string.feature_me301_title4);
			FEATURE_BTN_TEXT5 = mContext.getResources().getString(R.string.feature_me301_title5);
			FEATURE_BTN_TEXT6 = mContext.getResources().getString(R.string.feature_me301_title6);
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_me301_titile1);	
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_me301_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_me301_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_me301_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_me301_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_me301_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_me301_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_me301_titile8);
			
			VIDEO_CONTENT1 = mContext.getResources().getString(R.string.demo_me301_content1);
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_me301_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_me301_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_me301_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_me301_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_me301_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_me301_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_me301_content8);
			
			ACC_URL = headPath+lang_mode+"/acc.html";
			SPECS_URL = headPath+lang_mode+"/spec.html";
			// Height 120 and text size 36.
			TAB_HEIGHT = 120;
			TAB_TEXTSIZE = 36;
		}
		else if (myModel.equalsIgnoreCase("ME302C")) {
			// Every display index is -1. The start indexes and offsets match the previous branch.
			VideoDisplayIndexs = new int[]{-1, -1, -1, -1, -1, -1};
			VideoStartIndexs = new int[]{2, 4, 5, 6, 1, 3};
			VideoOffsetX = new int[]{47, 47, 47, 47, 47, 47};
			VideoOffsetY = new int[]{239, 272, 205, 271, 293, 204};

			// Uses the same screen saver path and name as the third model branch.
			ScreenSaverURL = "/sdcard/Android/obb/Screensaver/screensaver.mp4";
			screenSaverName = "screensaver.mp4";
			DEMO_NAME1 = "Fonepad.mp4";
			DEMO_NAME2 = "SupernoteLite.mp4";
			DEMO_NAME3 = "Webstorage.mp4";
			DEMO_NAME4 = "Exploring.mp4";
			DEMO_NAME5 = "BuddyBuzz.mp4";
			DEMO_NAME6 = "ASUSStudio.mp4";
			DEMO_NAME7 = "ASUSStory.mp4";
			DEMO_NAME8 = "MaxxAudio.mp4";			
			
			KEY_DEMO_TAG1 = "Demo_Fonepad";
			KEY_DEMO_TAG2 = "Demo_SupernoteLite";
			KEY_DEMO_TAG3 = "Demo_Webstorage";
			KEY_DEMO_TAG4 = "Demo_Exploring";
			KEY_DEMO_TAG5 = "Demo_BuddyBuzz";
			KEY_DEMO_TAG6 = "Demo_ASUSStudio";
			KEY_DEMO_TAG7 = "Demo_ASUSStory";
			KEY_DEMO_TAG8 = "Demo_MaxxAudio";
			
			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 30;
			}	
			
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			String headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/html/"+lang_mode+"/index.html");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/html/";
			}
			
			// Category-style lists as in the third model branch, but mUrls is not built here, so
			// it stays null for this model.
			FEATURE_URL0 = headPath+lang_mode+"/index.html";
			
			mUrlList1 = new ArrayList<String>();
			mUrlList1.add(headPath+lang_mode+"/features_beauty-design.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-display.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-asus-splendid.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-camera.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-asus-story.html");
			mUrlList1.add(headPath+lang_mode+"/features_beauty-asus-studio.html");
			
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_sound-speakers.html");
			mUrlList2.add(headPath+lang_mode+"/features_sound-sonicmaster.html");
			mUrlList2.add(headPath+lang_mode+"/features_sound-audiowizard.html");
			
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_touch-multi.html");
			
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_responsiveness.html");
			
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-webstorage.html");
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-microsd.html");
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-thickness.html");
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-battery.html");
			mUrlList5.add(headPath+lang_mode+"/features_ubiquity-miracast.html");
			
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_app-supernote.html");
			mUrlList6.add(headPath+lang_mode+"/features_app-floating.html");
			mUrlList6.add(headPath+lang_mode+"/features_app-buddybuzz.html");
			
			// Button texts are empty, as in the other category-style branch.
			FEATURE_BTN_TEXT1 = "";
			FEATURE_BTN_TEXT2 = "";
			FEATURE_BTN_TEXT3 = "";
			FEATURE_BTN_TEXT4 = "";
			FEATURE_BTN_TEXT5 = "";
			FEATURE_BTN_TEXT6 = "";
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_me302_titile1);			
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_me302_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_me302_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_me302_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_me302_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_me302_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_me302_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_me302_titile8);
			
			VIDEO_CONTENT1 = mContext.getResources().getString(R.string.demo_me302_content1);
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_me302_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_me302_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_me302_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_me302_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_me302_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_me302_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_me302_content8);
			
			ACC_URL = headPath+lang_mode+"/acc.html";
			SPECS_URL = headPath+lang_mode+"/spec.html";
			
			// Same pair of promotion pages as the third model branch.
			PRO_URL_EN = headPath+lang_mode+"/Promotions-Enable.html";
			PRO_URL_DIS = headPath+lang_mode+"/Promotions-Disable.html";
			
			TAB_HEIGHT = 120;
			TAB_TEXTSIZE = 36;
		}
		else if (myModel.replaceAll(" ","").equalsIgnoreCase("PadFoneInfinity")) {	//Phone
			// Nine entries each for display and start, with start a reordering of 0 to 8. The
			// offset arrays are not set, so they stay {-1}.
			VideoDisplayIndexs = new int[]{10, 12, 50, 51, 52, 53, 54, 55, 0};
			VideoStartIndexs = new int[]{0, 1, 6, 5, 2, 3, 4, 7, 8};	
			
			// The main screen saver is the phone-size file, and the _Pad pair points at the
			// pad-size file. The pad branch swaps these two pairs.
			ScreenSaverURL = "/system/media/video/5/PFI-demo_video-0314.mp4";
			screenSaverName = "PFI-demo_video-0314.mp4";
			screenSaverURL_Pad = "/system/media/video/10/PFI-demo_video-0314.mp4";
			screenSaverName_Pad = "PFI-demo_video-0314_Pad.mp4";
			
			// All nine names are set, so demoNameList has no null entries for this model.
			DEMO_NAME1 = "DemoVideo.mp4";
			DEMO_NAME2 = "Camera.mp4";
			DEMO_NAME3 = "SuperNote.mp4";
			DEMO_NAME4 = "ASUSEcho.mp4";
			DEMO_NAME5 = "ASUSStory.mp4";
			DEMO_NAME6 = "Webstorage.mp4";
			DEMO_NAME7 = "MenuShortcuts.mp4";
			DEMO_NAME8 = "InstantDictionary.mp4";
			DEMO_NAME9 = "DynamicDisplay.mp4";

			KEY_DEMO_TAG1 = "Demo_DemoVideo";
			KEY_DEMO_TAG2 = "Demo_Camera";
			KEY_DEMO_TAG3 = "Demo_SuperNote";
			KEY_DEMO_TAG4 = "Demo_ASUSEcho";
			KEY_DEMO_TAG5 = "Demo_ASUSStory";
			KEY_DEMO_TAG6 = "Demo_Webstorage";
			KEY_DEMO_TAG7 = "Demo_MenuShortcuts";
			KEY_DEMO_TAG8 = "Demo_InstantDictionary";
			KEY_DEMO_TAG9 = "Demo_DynamicDisplay";
			
			// On the phone layout, the _PAD fields carry the pad-size files for the same nine
			// demos, in the same order.
			DEMO_NAME1_PAD = "DemoVideo_Pad.mp4";
			DEMO_NAME2_PAD = "Camera_Pad.mp4";
			DEMO_NAME3_PAD = "SuperNote_Pad.mp4";
			DEMO_NAME4_PAD = "ASUSEcho_Pad.mp4";
			DEMO_NAME5_PAD = "ASUSStory_Pad.mp4";
			DEMO_NAME6_PAD = "Webstorage_Pad.mp4";
			DEMO_NAME7_PAD = "MenuShortcuts_Pad.mp4";
			DEMO_NAME8_PAD = "InstantDictionary_Pad.mp4";
			DEMO_NAME9_PAD = "DynamicDisplay_Pad.mp4";

			KEY_DEMO_TAG1_PAD = "Demo_DemoVideo_Pad";
			KEY_DEMO_TAG2_PAD = "Demo_Camera_Pad";
			KEY_DEMO_TAG3_PAD = "Demo_SuperNote_Pad";
			KEY_DEMO_TAG4_PAD = "Demo_ASUSEcho_Pad";
			KEY_DEMO_TAG5_PAD = "Demo_ASUSStory_Pad";
			KEY_DEMO_TAG6_PAD = "Demo_Webstorage_Pad";
			KEY_DEMO_TAG7_PAD = "Demo_MenuShortcuts_Pad";
			KEY_DEMO_TAG8_PAD = "Demo_InstantDictionary_Pad";
			KEY_DEMO_TAG9_PAD = "Demo_DynamicDisplay_Pad";

			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			// subtitleFont is 16 whatever the locale, so the Chinese check below leaves it
			// unchanged.
			subtitleFont = 16;
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 16;
			}	
			
			// This model uses its own country list in languageSupported. For example, a Danish
			// locale with country "DK" gives lang_mode "dk" here but "en" on any other model.
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			// A separate HTML tree whose pages use .htm, checked through intro.htm instead of an
			// index page.
			String headPath = "file:///storage/sdcard0/.ASUSDemo/PadFoneInfinity_html/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/PadFoneInfinity_html/html/"+lang_mode+"/intro.htm");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/PadFoneInfinity_html/html/";
			}
			
			// Six lists of sizes 3, 3, 3, 4, 2 and 6, built from the same page names as the pad
			// and default branches.
			mUrlList1 = new ArrayList<String>();
			mUrlList1.add(headPath+lang_mode+"/features_innovation1.htm");
			mUrlList1.add(headPath+lang_mode+"/features_innovation2.htm");
			mUrlList1.add(headPath+lang_mode+"/features_innovation3.htm");
			
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_beauty1.htm");
			mUrlList2.add(headPath+lang_mode+"/features_beauty2.htm");
			mUrlList2.add(headPath+lang_mode+"/features_beauty3.htm");
			
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_sound1.htm");
			mUrlList3.add(headPath+lang_mode+"/features_sound2.htm");
			mUrlList3.add(headPath+lang_mode+"/features_sound3.htm");
			
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_touch1.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch2.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch3.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch4.htm");
			
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features__responsiveness1.htm");
			mUrlList5.add(headPath+lang_mode+"/features__responsiveness2.htm");
			
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity1.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity2.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity3.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity4.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity5.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity6.htm");
			
			// The button, title and content resource keys are shared with the pad branch and the
			// default branch.
			FEATURE_BTN_TEXT1 = mContext.getResources().getString(R.string.feature_a80_title1);
			FEATURE_BTN_TEXT2 = mContext.getResources().getString(R.string.feature_a80_title2);
			FEATURE_BTN_TEXT3 = mContext.getResources().getString(R.string.feature_a80_title3);
			FEATURE_BTN_TEXT4 = mContext.getResources().getString(R.string.feature_a80_title4);
			FEATURE_BTN_TEXT5 = mContext.getResources().getString(R.string.feature_a80_title5);
			FEATURE_BTN_TEXT6 = mContext.getResources().getString(R.string.feature_a80_title6);
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_a80_titile1);
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_a80_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_a80_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_a80_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_a80_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_a80_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_a80_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_a80_titile8);
			VIDEO_TITLE9 = mContext.getResources().getString(R.string.demo_a80_titile9);
			
			VIDEO_CONTENT1 = mContext.getResources().getString(R.string.demo_a80_content1);
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_a80_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_a80_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_a80_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_a80_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_a80_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_a80_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_a80_content8);
			VIDEO_CONTENT9 = mContext.getResources().getString(R.string.demo_a80_content9);
			
			ACC_URL = headPath+lang_mode+"/acc.htm";
			SPECS_URL = headPath+lang_mode+"/specs.htm";
			// Height 145 and text size 18 are shared by all three branches of this family.
			TAB_HEIGHT = 145;
			TAB_TEXTSIZE = 18;
		}
		else if  (myModel.replaceAll(" ","").equalsIgnoreCase("PadFoneInfinity_Pad")) {	//Pad
			// Same nine-entry arrays as the phone branch. The offset arrays are not set here
			// either.
			VideoDisplayIndexs = new int[]{10, 12, 50, 51, 52, 53, 54, 55, 0};
			VideoStartIndexs = new int[]{0, 1, 6, 5, 2, 3, 4, 7, 8};	
			
			// Swapped compared with the phone branch: the main screen saver is the pad-size file,
			// and the _Pad pair holds the phone-size file.
			ScreenSaverURL = "/system/media/video/10/PFI-demo_video-0314.mp4";
			screenSaverName = "PFI-demo_video-0314_Pad.mp4";
			screenSaverURL_Pad = "/system/media/video/5/PFI-demo_video-0314.mp4";
			screenSaverName_Pad = "PFI-demo_video-0314.mp4";
			
			// Unsuffixed names hold the pad files here, so callers reading DEMO_NAMEn always get
			// the current form factor's video.
			DEMO_NAME1 = "DemoVideo_Pad.mp4";
			DEMO_NAME2 = "Camera_Pad.mp4";
			DEMO_NAME3 = "SuperNote_Pad.mp4";
			DEMO_NAME4 = "ASUSEcho_Pad.mp4";
			DEMO_NAME5 = "ASUSStory_Pad.mp4";
			DEMO_NAME6 = "Webstorage_Pad.mp4";
			DEMO_NAME7 = "MenuShortcuts_Pad.mp4";
			DEMO_NAME8 = "InstantDictionary_Pad.mp4";
			DEMO_NAME9 = "DynamicDisplay_Pad.mp4";

			KEY_DEMO_TAG1 = "Demo_DemoVideo_Pad";
			KEY_DEMO_TAG2 = "Demo_Camera_Pad";
			KEY_DEMO_TAG3 = "Demo_SuperNote_Pad";
			KEY_DEMO_TAG4 = "Demo_ASUSEcho_Pad";
			KEY_DEMO_TAG5 = "Demo_ASUSStory_Pad";
			KEY_DEMO_TAG6 = "Demo_Webstorage_Pad";
			KEY_DEMO_TAG7 = "Demo_MenuShortcuts_Pad";
			KEY_DEMO_TAG8 = "Demo_InstantDictionary_Pad";
			KEY_DEMO_TAG9 = "Demo_DynamicDisplay_Pad";
			
			// The _PAD names hold the phone-layout files and tags, so on this device "_PAD" means
			// the other form factor.
			DEMO_NAME1_PAD = "DemoVideo.mp4";
			DEMO_NAME2_PAD = "Camera.mp4";
			DEMO_NAME3_PAD = "SuperNote.mp4";
			DEMO_NAME4_PAD = "ASUSEcho.mp4";
			DEMO_NAME5_PAD = "ASUSStory.mp4";
			DEMO_NAME6_PAD = "Webstorage.mp4";
			DEMO_NAME7_PAD = "MenuShortcuts.mp4";
			DEMO_NAME8_PAD = "InstantDictionary.mp4";
			DEMO_NAME9_PAD = "DynamicDisplay.mp4";

			KEY_DEMO_TAG1_PAD = "Demo_DemoVideo";
			KEY_DEMO_TAG2_PAD = "Demo_Camera";
			KEY_DEMO_TAG3_PAD = "Demo_SuperNote";
			KEY_DEMO_TAG4_PAD = "Demo_ASUSEcho";
			KEY_DEMO_TAG5_PAD = "Demo_ASUSStory";
			KEY_DEMO_TAG6_PAD = "Demo_Webstorage";
			KEY_DEMO_TAG7_PAD = "Demo_MenuShortcuts";
			KEY_DEMO_TAG8_PAD = "Demo_InstantDictionary";
			KEY_DEMO_TAG9_PAD = "Demo_DynamicDisplay";

			// Button texts are read before the locale step here. That order has no effect, since
			// neither step depends on the other.
			FEATURE_BTN_TEXT1 = mContext.getResources().getString(R.string.feature_a80_title1);
			FEATURE_BTN_TEXT2 = mContext.getResources().getString(R.string.feature_a80_title2);
			FEATURE_BTN_TEXT3 = mContext.getResources().getString(R.string.feature_a80_title3);
			FEATURE_BTN_TEXT4 = mContext.getResources().getString(R.string.feature_a80_title4);
			FEATURE_BTN_TEXT5 = mContext.getResources().getString(R.string.feature_a80_title5);
			FEATURE_BTN_TEXT6 = mContext.getResources().getString(R.string.feature_a80_title6);
			
			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			// subtitleFont is 30 whatever the locale, unlike the phone branch's 16.
			subtitleFont = 30;
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 30;
			}	
			
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			// This branch has its own pad HTML tree, so the same page names resolve to different
			// files than in the phone branch.
			String headPath = "file:///storage/sdcard0/.ASUSDemo/PadFoneInfinity_Pad_html/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/PadFoneInfinity_Pad_html/html/"+lang_mode+"/intro.htm");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/PadFoneInfinity_Pad_html/html/";
			}
			
			mUrlList1 = new ArrayList<String>();
			mUrlList1.add(headPath+lang_mode+"/features_innovation1.htm");
			mUrlList1.add(headPath+lang_mode+"/features_innovation2.htm");
			mUrlList1.add(headPath+lang_mode+"/features_innovation3.htm");
			
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_beauty1.htm");
			mUrlList2.add(headPath+lang_mode+"/features_beauty2.htm");
			mUrlList2.add(headPath+lang_mode+"/features_beauty3.htm");
			
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_sound1.htm");
			mUrlList3.add(headPath+lang_mode+"/features_sound2.htm");
			mUrlList3.add(headPath+lang_mode+"/features_sound3.htm");
			
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_touch1.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch2.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch3.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch4.htm");
			
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features__responsiveness1.htm");
			mUrlList5.add(headPath+lang_mode+"/features__responsiveness2.htm");
			
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity1.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity2.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity3.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity4.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity5.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity6.htm");
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_a80_titile1);
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_a80_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_a80_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_a80_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_a80_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_a80_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_a80_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_a80_titile8);
			VIDEO_TITLE9 = mContext.getResources().getString(R.string.demo_a80_titile9);
			
			VIDEO_CONTENT1 = mContext.getResources().getString(R.string.demo_a80_content1);
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_a80_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_a80_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_a80_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_a80_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_a80_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_a80_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_a80_content8);
			VIDEO_CONTENT9 = mContext.getResources().getString(R.string.demo_a80_content9);
			
			ACC_URL = headPath+lang_mode+"/acc.htm";
			SPECS_URL = headPath+lang_mode+"/specs.htm";

			TAB_HEIGHT = 145;
			TAB_TEXTSIZE = 18;
		}
		else {
			VideoDisplayIndexs = new int[]{10, 12, 50, 51, 52, 53, 54, 55, 0};
			VideoStartIndexs = new int[]{0, 1, 6, 5, 2, 3, 4, 7, 8};	
			
			ScreenSaverURL = "/system/media/video/5/PFI-demo_video-0314.mp4";
			screenSaverName = "PFI-demo_video-0314.mp4";
			screenSaverURL_Pad = "/system/media/video/10/PFI-demo_video-0314.mp4";
			screenSaverName_Pad = "PFI-demo_video-0314_Pad.mp4";
			DEMO_NAME1 = "DemoVideo.mp4";
			DEMO_NAME2 = "Camera.mp4";
			DEMO_NAME3 = "SuperNote.mp4";
			DEMO_NAME4 = "ASUSEcho.mp4";
			DEMO_NAME5 = "ASUSStory.mp4";
			DEMO_NAME6 = "Webstorage.mp4";
			DEMO_NAME7 = "MenuShortcuts.mp4";
			DEMO_NAME8 = "InstantDictionary.mp4";
			DEMO_NAME9 = "DynamicDisplay.mp4";
			
			KEY_DEMO_TAG1 = "Demo_DemoVideo";
			KEY_DEMO_TAG2 = "Demo_Camera";
			KEY_DEMO_TAG3 = "Demo_SuperNote";
			KEY_DEMO_TAG4 = "Demo_ASUSEcho";
			KEY_DEMO_TAG5 = "Demo_ASUSStory";
			KEY_DEMO_TAG6 = "Demo_Webstorage";
			KEY_DEMO_TAG7 = "Demo_MenuShortcuts";
			KEY_DEMO_TAG8 = "Demo_InstantDictionary";
			KEY_DEMO_TAG9 = "Demo_DynamicDisplay";
			
			DEMO_NAME1_PAD = "DemoVideo_Pad.mp4";
			DEMO_NAME2_PAD = "Camera_Pad.mp4";
			DEMO_NAME3_PAD = "SuperNote_Pad.mp4";
			DEMO_NAME4_PAD = "ASUSEcho_Pad.mp4";
			DEMO_NAME5_PAD = "ASUSStory_Pad.mp4";
			DEMO_NAME6_PAD = "Webstorage_Pad.mp4";
			DEMO_NAME7_PAD = "MenuShortcuts_Pad.mp4";
			DEMO_NAME8_PAD = "InstantDictionary_Pad.mp4";
			DEMO_NAME9_PAD = "DynamicDisplay_Pad.mp4";
			
			KEY_DEMO_TAG1_PAD = "Demo_DemoVideo_Pad";
			KEY_DEMO_TAG2_PAD = "Demo_Camera_Pad";
			KEY_DEMO_TAG3_PAD = "Demo_SuperNote_Pad";
			KEY_DEMO_TAG4_PAD = "Demo_ASUSEcho_Pad";
			KEY_DEMO_TAG5_PAD = "Demo_ASUSStory_Pad";
			KEY_DEMO_TAG6_PAD = "Demo_Webstorage_Pad";
			KEY_DEMO_TAG7_PAD = "Demo_MenuShortcuts_Pad";
			KEY_DEMO_TAG8_PAD = "Demo_InstantDictionary_Pad";
			KEY_DEMO_TAG9_PAD = "Demo_DynamicDisplay_Pad";

			Locale locale = Locale.getDefault();
			String lang_mode = "en";
			subtitleFont = 16;
			if (locale.equals(Locale.TRADITIONAL_CHINESE)|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				subtitleFont = 16;
			}	
			
			if (languageSupported()) {
				lang_mode = locale.getCountry().toLowerCase();			
			}
			
			// Same phone-layout HTML tree as the phone branch. lang_mode comes from the generic
			// list, so, for example, a "dk" country falls back to "en" here.
			String headPath = "file:///storage/sdcard0/.ASUSDemo/PadFoneInfinity_html/html/";
			File file_s = new File("/storage/sdcard0/.ASUSDemo/PadFoneInfinity_html/html/"+lang_mode+"/intro.htm");
			if(file_s.exists()) {
		         headPath = "file:///storage/sdcard0/.ASUSDemo/PadFoneInfinity_html/html/";
			}
			
			mUrlList1 = new ArrayList<String>();
			mUrlList1.add(headPath+lang_mode+"/features_innovation1.htm");
			mUrlList1.add(headPath+lang_mode+"/features_innovation2.htm");
			mUrlList1.add(headPath+lang_mode+"/features_innovation3.htm");
			
			mUrlList2 = new ArrayList<String>();
			mUrlList2.add(headPath+lang_mode+"/features_beauty1.htm");
			mUrlList2.add(headPath+lang_mode+"/features_beauty2.htm");
			mUrlList2.add(headPath+lang_mode+"/features_beauty3.htm");
			
			mUrlList3 = new ArrayList<String>();
			mUrlList3.add(headPath+lang_mode+"/features_sound1.htm");
			mUrlList3.add(headPath+lang_mode+"/features_sound2.htm");
			mUrlList3.add(headPath+lang_mode+"/features_sound3.htm");
			
			mUrlList4 = new ArrayList<String>();
			mUrlList4.add(headPath+lang_mode+"/features_touch1.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch2.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch3.htm");
			mUrlList4.add(headPath+lang_mode+"/features_touch4.htm");
			
			mUrlList5 = new ArrayList<String>();
			mUrlList5.add(headPath+lang_mode+"/features__responsiveness1.htm");
			mUrlList5.add(headPath+lang_mode+"/features__responsiveness2.htm");
			
			mUrlList6 = new ArrayList<String>();
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity1.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity2.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity3.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity4.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity5.htm");
			mUrlList6.add(headPath+lang_mode+"/features_ubiquity6.htm");
			
			FEATURE_BTN_TEXT1 = mContext.getResources().getString(R.string.feature_a80_title1);
			FEATURE_BTN_TEXT2 = mContext.getResources().getString(R.string.feature_a80_title2);
			FEATURE_BTN_TEXT3 = mContext.getResources().getString(R.string.feature_a80_title3);
			FEATURE_BTN_TEXT4 = mContext.getResources().getString(R.string.feature_a80_title4);
			FEATURE_BTN_TEXT5 = mContext.getResources().getString(R.string.feature_a80_title5);
			FEATURE_BTN_TEXT6 = mContext.getResources().getString(R.string.feature_a80_title6);
			
			VIDEO_TITLE1 = mContext.getResources().getString(R.string.demo_a80_titile1);
			VIDEO_TITLE2 = mContext.getResources().getString(R.string.demo_a80_titile2);
			VIDEO_TITLE3 = mContext.getResources().getString(R.string.demo_a80_titile3);
			VIDEO_TITLE4 = mContext.getResources().getString(R.string.demo_a80_titile4);
			VIDEO_TITLE5 = mContext.getResources().getString(R.string.demo_a80_titile5);
			VIDEO_TITLE6 = mContext.getResources().getString(R.string.demo_a80_titile6);
			VIDEO_TITLE7 = mContext.getResources().getString(R.string.demo_a80_titile7);
			VIDEO_TITLE8 = mContext.getResources().getString(R.string.demo_a80_titile8);
			VIDEO_TITLE9 = mContext.getResources().getString(R.string.demo_a80_titile9);
			
			VIDEO_CONTENT1 = mContext.getResources().getString(R.string.demo_a80_content1);
			VIDEO_CONTENT2 = mContext.getResources().getString(R.string.demo_a80_content2);
			VIDEO_CONTENT3 = mContext.getResources().getString(R.string.demo_a80_content3);
			VIDEO_CONTENT4 = mContext.getResources().getString(R.string.demo_a80_content4);
			VIDEO_CONTENT5 = mContext.getResources().getString(R.string.demo_a80_content5);
			VIDEO_CONTENT6 = mContext.getResources().getString(R.string.demo_a80_content6);
			VIDEO_CONTENT7 = mContext.getResources().getString(R.string.demo_a80_content7);
			VIDEO_CONTENT8 = mContext.getResources().getString(R.string.demo_a80_content8);
			VIDEO_CONTENT9 = mContext.getResources().getString(R.string.demo_a80_content9);
			
			ACC_URL = headPath+lang_mode+"/acc.htm";
			SPECS_URL = headPath+lang_mode+"/specs.htm";

			TAB_HEIGHT = 145;
			TAB_TEXTSIZE = 18;
		}
		
		// Runs after whichever branch was taken, so the list always mirrors the final DEMO_NAME
		// fields, nulls included.
		demoNameList.add(DEMO_NAME1);
		demoNameList.add(DEMO_NAME2);
		demoNameList.add(DEMO_NAME3);
		demoNameList.add(DEMO_NAME4);
		demoNameList.add(DEMO_NAME5);
		demoNameList.add(DEMO_NAME6);
		demoNameList.add(DEMO_NAME7);
		demoNameList.add(DEMO_NAME8);
		demoNameList.add(DEMO_NAME9);
	}
	
	// Whether localized HTML content exists for the current country on this model
	private boolean languageSupported() {
		// Reads the instance field, so the result depends on the normalisation already done in the
		// constructor. It returns true only when the default locale's country, lower-cased, is in
		// the list chosen for the model. An empty country, as in a locale with no region, never
		// matches, which sends callers to "en".
		String myModel = this.myModel;
		Locale locale = Locale.getDefault();
		boolean RetVal = false;
		String country = "";
		
		// Both canonical variants share one list, so the phone and pad trees must provide the same
		// language folders.
		if (myModel.replaceAll(" ","").equalsIgnoreCase("PadFoneInfinity") || myModel.replaceAll(" ","").equalsIgnoreCase("PadFoneInfinity_Pad")) {
			//language "TW", "CN", "DK", "FI", "FR", "DE", "IT", "NO", "RU", "SE".
        	country = locale.getCountry().toLowerCase();
			if (country.equalsIgnoreCase("tw")
				|| country.equalsIgnoreCase("cn")
				|| country.equalsIgnoreCase("dk")
				|| country.equalsIgnoreCase("fi")
				|| country.equalsIgnoreCase("de")
				|| country.equalsIgnoreCase("it")
				|| country.equalsIgnoreCase("no")
				|| country.equalsIgnoreCase("ru")
				|| country.equalsIgnoreCase("se")
				|| country.equalsIgnoreCase("fr")
				){
				RetVal = true;
			}
		} else if (myModel.replaceAll(" ","").equalsIgnoreCase("ME172V")) {
	        locale = Locale.getDefault();
			country = locale.getCountry().toLowerCase();
			if (country.equalsIgnoreCase("tw")
					|| country.equalsIgnoreCase("cn")
					|| country.equalsIgnoreCase("nl")
					|| country.equalsIgnoreCase("fr")
					|| country.equalsIgnoreCase("de")
					|| country.equalsIgnoreCase("it")
					|| country.equalsIgnoreCase("jp")
					|| country.equalsIgnoreCase("kr")
					|| country.equalsIgnoreCase("pt")
					|| country.equalsIgnoreCase("br")
					|| country.equalsIgnoreCase("ru")
					|| country.equalsIgnoreCase("es")
					|| country.equalsIgnoreCase("ua")
					|| country.equalsIgnoreCase("cz")
				) {
				RetVal = true;
			}
		} else if (myModel.replaceAll(" ","").equalsIgnoreCase("ME173X")) {
	        locale = Locale.getDefault();
			country = locale.getCountry().toLowerCase();
			if (country.equalsIgnoreCase("tw")
					|| country.equalsIgnoreCase("cn")
					|| country.equalsIgnoreCase("de")
					|| country.equalsIgnoreCase("it")
					|| country.equalsIgnoreCase("ru")
					|| country.equalsIgnoreCase("vn")
					|| country.equalsIgnoreCase("cz")
					|| country.equalsIgnoreCase("fr")
					|| country.equalsIgnoreCase("nl")
					|| country.equalsIgnoreCase("es")
					|| country.equalsIgnoreCase("jp")
					|| country.equalsIgnoreCase("kr")
					|| country.equalsIgnoreCase("br")
					|| country.equalsIgnoreCase("pt")
					|| country.equalsIgnoreCase("ua")
					|| country.equalsIgnoreCase("pl")
					|| country.equalsIgnoreCase("hu")
					|| country.equalsIgnoreCase("sk")
				) {
				RetVal = true;
			}
		} else {
	        locale = Locale.getDefault();
			country = locale.getCountry().toLowerCase();
			if (country.equalsIgnoreCase("tw")
				|| country.equalsIgnoreCase("cn")
				|| country.equalsIgnoreCase("nl")
				|| country.equalsIgnoreCase("fr")
				|| country.equalsIgnoreCase("de")
				|| country.equalsIgnoreCase("it")
				|| country.equalsIgnoreCase("jp")
				|| country.equalsIgnoreCase("kr")
				|| country.equalsIgnoreCase("pt")
				|| country.equalsIgnoreCase("br")
				|| country.equalsIgnoreCase("ru")
				|| country.equalsIgnoreCase("es")
				|| country.equalsIgnoreCase("ua")
				|| country.equalsIgnoreCase("cz")
				|| country.equalsIgnoreCase("pl")
				|| country.equalsIgnoreCase("hu")
				) {
				RetVal = true;
			}
		}

		// The boolean chooses the lang_mode folder: true uses the country code, and false keeps
		// "en".
		return RetVal;
	}
}
