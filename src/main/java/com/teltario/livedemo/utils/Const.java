/*
 * Central table of compile-time constants shared by the utility classes: log naming, cover and
 * power-pack type codes with their sysfs paths, broadcast action names, web service endpoints,
 * millisecond durations, the companion service's package and class names, system property keys and
 * the runtime permission set. Every member is static final, so the primitive and String values are
 * copied into the classes that read them at compile time, and changing one needs a rebuild of
 * those readers.
 */
package com.teltario.livedemo.utils;

import android.Manifest;

public class Const {

	public static final boolean FLAG_USE_BUILD_SERIAL = true;

	public static final int WINDOW_MASK = 0x00400000;
	public static final int WINDOW_MASK_M = 0x00400080;

	/**
	 * WINDOW_FLAGS is defined as WINDOW_MASK, so the two always match, while WINDOW_FLAGS_M does
	 * not follow WINDOW_MASK_M.
	 */
	public static final int WINDOW_FLAGS = WINDOW_MASK;
	public static final int WINDOW_FLAGS_M = 0x00600000;

	public static final String LOG_PATH = "LiveDemo/UI3";
	public static final String LOG_FILE = "UI3";
	public static final String FILE_MODE = "775";
	/**
	 * Each class builds its log tag by appending its own name, so JavaScriptHandler logs under
	 * "LiveDemoUI3:JavaScriptHandler".
	 */
	public static final String LOG_TAG_PREFIX = "LiveDemoUI3:";

	/**
	 * These codes match the POWER_SUPPLY_PACK_TYPE_* values below one for one (0, 1, 2).
	 */
	public static final int COVER_TYPE_NONE = 0;
	public static final int COVER_TYPE_POWER_PACK = 1;
	public static final int COVER_TYPE_AUDIO_COVER = 2;

	public static final String SETTING_COLOR_MASK = "color_mask";

	public final static String PATH_COVER_ATTACHED = "/sys/class/cover/smart_cover/attached";
	public final static String PATH_COVER_TYPE = "/sys/class/cover/smart_cover/coverType";

	public final static int COVER_ATTACHED_YES = 1;
	public final static int COVER_ATTACHED_NO = 0;

	public final static String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	public final static String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	public final static String ACTION_PACKAGE_REPLACE = "android.intent.action.PACKAGE_REPLACED";
	public final static String LOCKSCREEN_SOUNDS_ENABLED = "lockscreen_sounds_enabled";
	public final static String PROMOTER_WS_URL_XCOME = "http://crm-test.example/axis/crm/DemoMachineWs.jws?wsdl";
	public final static String PROMOTER_JWS_URL_XCOME = "http://crm-test.example/axis/crm/DemoMachineWs.jws";
	public final static String PROMOTER_WS_URL_ASUS = "http://shop.example/axis/crm/DemoMachineWs.jws?wsdl";
	public final static String PROMOTER_JWS_URL_ASUS = "http://shop.example/axis/crm/DemoMachineWs.jws";

	public static final int MS_SECOND = 1000;
	public static final int MS_MINUTE = 1000 * 60;
	public static final int MS_HOUR = 1000 * 60 * 60;
	/**
	 * MS_DAY is 86,400,000, within int range, but int arithmetic overflows past 24 days (25 *
	 * MS_DAY = 2,160,000,000 > Integer.MAX_VALUE), so longer spans must be computed as long.
	 */
	public static final int MS_DAY = 1000 * 60 * 60 * 24;

	/**
	 * This carries a "package:" URI scheme, while LIVE_DEMO_SERVICE_PACKAGE_NAME is the bare
	 * package name.
	 */
	public static final String PACKAGE_LIVE_DEMO_SERVICE 	= "package:com.teltario.livedemoservice";
	public static final String LIVE_DEMO_SERVICE_CLASS_NAME 	= "com.teltario.livedemoservice.service.LiveDemoService";
	public static final String LIVE_DEMO_SERVICE_PACKAGE_NAME 	= "com.teltario.livedemoservice";

	/**
	 * ServiceHandler passes this to Utils.createExplicitIntent to bind the service; it equals the
	 * service's class name.
	 */
	public static final String SERVICE_ACTION = "com.teltario.livedemoservice.service.LiveDemoService";

	/**
	 * Kept as a String, so it must be compared with equals against string results.
	 */
	public static final String RESULT_DO_POST_ERROR_CODE = "-100";

	public static final String SYS_ENABLE_DEBUG 		= "persist.sys.enableDebug";
	public static final String SYS_ENABLE_XCOME	 		= "persist.sys.enableStaging";
	public static final String SYS_ENABLE_SAVE_LOG 		= "persist.sys.enableSaveLog";
	public static final String SYS_DTV_SUPPORT 			= "ro.boot.dtv_support";
	public static final String SYS_DISCONNECT_WIFI 		= "persist.sys.disconnectWiFi";
	public static final String SYS_MULTI_SIM_CONFIG 	= "persist.radio.multisim.config";
	
	public static final String EXTRA_ENABLE_APD = "enable_apd";
	
    public static final String META_DATA_Project_Status = "Project_Status";
	
	/**
	 * Grouped so the permissions can be checked or requested together.
	 */
	public static final String[] PERMISSIONS_LIST = {
        	Manifest.permission.READ_EXTERNAL_STORAGE,
        	Manifest.permission.WRITE_EXTERNAL_STORAGE,
        	Manifest.permission.READ_PHONE_STATE,
        	Manifest.permission.CAMERA
    };
    public static final int PERMISSIONS_REQUEST_CODE = 63616;
    public static final int PERMISSION_RESULT_INITIAL = 1;
    
    public static final int POWER_SUPPLY_PACK_TYPE_NONE = 0;
    public static final int POWER_SUPPLY_PACK_TYPE_POWER_PACK = 1;
    public static final int POWER_SUPPLY_PACK_TYPE_AUDIO_COVER = 2;
    
    public static final String PATH_POWER_SUPPLY_PACK = "/sys/class/power_supply/pack_bat/pack_type";

}
