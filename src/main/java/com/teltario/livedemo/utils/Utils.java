/*
 * Static helpers and app-wide flags for the demo app. They read system properties, package
 * meta-data and sysfs nodes; check and toggle Wi-Fi, audio, brightness and file modes; and handle
 * the demo-flag file and the missing-content dialog. initSysProp is the setup step: it decides
 * ZLogger.isDebug, starts the logger, loads saved flags from LiveDemoSettings into the public
 * static fields and, in APD mode, switches Wi-Fi to match isDisconnectWiFi. getServiceIntentExtra
 * writes isEnableAPD back under the same settings key. readFlagADF chains getPathADF,
 * read4ByteFromExtFileAsInt and Bin2Hex, and several helpers run shell commands through
 * Runtime.exec.
 */
package com.teltario.livedemo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teltario.livedemo.MyApplication;
import com.teltario.livedemo.R;
import com.teltario.livedemo.data.FileInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Utils {
    final private static String LOG_TAG = "LiveDemoUI3:Utils";

    /**
     * Public static flags shared across the app; they hold these defaults until initSysProp fills
     * isStaging from a system property and the saved-settings flags from LiveDemoSettings.
     */
    public static boolean isStaging = false;
    public static boolean isDisconnectWiFi = false;
    public static boolean isEnableAPD = false;
    public static boolean isSupportDTV = false;
    /**
     * Latest values read from sysfs by getSmartCoverStatus and getPowerSupplyStatus; each keeps
     * its previous value when its node file is missing, and hasCover compares them with Const
     * values.
     */
    public static int mCoverAttached = 0;
    public static int mCoverType = 0;
    public static int mPowerSupplyPackType = 0;

    /**
     * Loaded from the IS_MUTE_AUDIO_MODE setting in initSysProp, and only when that key exists.
     */
    public static boolean isMuteAudioMode = false;

    public static boolean isLockScreenSoundsEnabled = false;

    public static boolean isAutoRotate = false;

    /**
     * Gated on the system setting "color_mask": the start broadcast goes out only when it is
     * nonzero. A null context returns at once.
     */
    public static void sendDemoAppStartToLauncher(Context appContext) {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDemoAppStartToLauncher) appContext = [" + ((appContext == null) ? "NULL" : appContext.toString()) + "]");

        if(appContext == null) {
            return;
        }

        int color_mask = 0;

        try {
            // SettingNotFoundException is swallowed so the default 0 stands; a device without this
            // setting therefore sends no broadcast.
            color_mask = Settings.System.getInt(appContext.getContentResolver(), "color_mask");
        } catch (Settings.SettingNotFoundException e) { }

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDemoAppStartToLauncher) [color_mask] = [" + color_mask + "]");

        if (color_mask == 0) {
            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDemoAppStartToLauncher) tint color already disable.");
        } else {
            Intent intent = new Intent("com.teltario.demoapp.start");
            appContext.sendBroadcast(intent);

            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDemoAppStartToLauncher) appContext.sendBroadcast('com.teltario.demoapp.start').");
        }
    }

    /**
     * Looks up this app's own manifest meta-data. Returns false when the package lookup fails or
     * there is no meta-data bundle, and true whenever the key is present, whatever its value.
     */
    public static boolean hasMetaData(Context context, String metaKey) {
        boolean flag = false;

        try {
            ApplicationInfo mApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if ((mApplicationInfo != null) && (mApplicationInfo.metaData != null)) {
                flag = mApplicationInfo.metaData.containsKey(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ZLogger.e(LOG_TAG, e);
        }

        return flag;
    }

    /**
     * isEnableAPD changes only when the enable_apd extra exists; otherwise the current static
     * value is kept. With a non-null context that value is then saved under IS_ENABLE_APD, which
     * initSysProp reloads later. intent must not be null.
     */
    public static void getServiceIntentExtra(Context context, Intent intent) {
        if (intent.hasExtra("enable_apd")) {
            isEnableAPD = intent.getBooleanExtra("enable_apd", false);
        }

        if (context != null) {
            // LiveDemoSettings is initialised lazily here because this can be reached before
            // initSysProp has run.
            if (!LiveDemoSettings.isAlreadyInit()) {
                LiveDemoSettings.init(context);
            }

            LiveDemoSettings.putBoolean("IS_ENABLE_APD", isEnableAPD);
        }
    }

    /**
     * Order matters: debug mode is decided before the later getSystemProperty calls, so their
     * debug logging follows the new setting, and the logger is set up before settings are read.
     * getApplicationTitle runs first, so its debug lines follow whatever ZLogger.isDebug held
     * before this call.
     */
    public static void initSysProp(Context context) {
        if (context != null) {
            ZLogger.i("LiveDemoTitle", "APK-Title = [" + getApplicationTitle(context) + "]");
        }

        // Any build type containing "debug", in any case, forces debug logging; other builds need
        // persist.sys.enableDebug to be exactly "1".
        if (Build.TYPE.toLowerCase().contains("debug")) {
            ZLogger.isDebug = true;
        } else {
            ZLogger.isDebug = getSystemProperty("persist.sys.enableDebug", "0").equals("1");
        }

        boolean isEnableSaveLog = getSystemProperty("persist.sys.enableSaveLog", "0").equals("1");

        // Saving logs to file is switched on only when persist.sys.enableSaveLog is exactly "1".
        ZLogger.initLogger(isEnableSaveLog, "LiveDemo/UI3", "UI3");

        isStaging = getSystemProperty("persist.sys.enableStaging", "0").equals("1");

        if (!LiveDemoSettings.isAlreadyInit()) {
            LiveDemoSettings.init(context);
        }

        // Each saved flag overrides its static field only when its key exists, so with nothing
        // saved the false defaults remain.
        if (LiveDemoSettings.contains("IS_MUTE_AUDIO_MODE")) {
            isMuteAudioMode = LiveDemoSettings.getBoolean("IS_MUTE_AUDIO_MODE", false);
        }

        if (LiveDemoSettings.contains("IS_ENABLE_APD")) {
            isEnableAPD = LiveDemoSettings.getBoolean("IS_ENABLE_APD", false);
        }

        if (LiveDemoSettings.contains("IS_DISCONNECT_WIFI")) {
            isDisconnectWiFi = LiveDemoSettings.getBoolean("IS_DISCONNECT_WIFI", false);
        }

        // Wi-Fi is touched only in APD mode, and isDisconnectWiFi picks the direction; each toggle
        // can block this thread for about 500 ms.
        if(isEnableAPD) {
            if (isDisconnectWiFi) {
                disableWiFi(context);
            } else {
                enableWiFi(context);
            }
        }

        if(ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(initSysProp) Utils.isStaging = [" + isStaging + "]");
            ZLogger.d(LOG_TAG, "(initSysProp) Utils.isMuteAudioMode = [" + isMuteAudioMode + "]");
            ZLogger.d(LOG_TAG, "(initSysProp) Utils.isEnableAPD = [" + isEnableAPD + "]");
            ZLogger.d(LOG_TAG, "(initSysProp) Utils.isDisconnectWiFi = [" + isDisconnectWiFi + "]");
            ZLogger.d(LOG_TAG, "(initSysProp) Utils.isSupportDTV = [" + isSupportDTV + "]");
        }
    }

    /**
     * Builds a one-line identity string from the package version, the manifest Project_Status and
     * Build fields, e.g. "Beta (1.2-12) {M:ModelX} {D:devx} {SN:abc} {9-28} {en_US} {release-keys}
     * {user}". If the package lookup fails, the version part reads " (-0)". Without Project_Status
     * the title begins with a space.
     */
    public static String getApplicationTitle(Context context) {
        if (context == null) {
            return "";
        }

        int versionCode = 0;
        String versionName = "";
        String projectStatus = "";

        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            versionCode = mPackageInfo.versionCode;
            versionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ZLogger.e(LOG_TAG, e);
        }

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if(ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(initSysProp) ai = [" + (ai == null ? "NULL" : "NOT NULL") + "]");
                ZLogger.d(LOG_TAG, "(initSysProp) ai.metaData = [" + (ai.metaData == null ? "NULL" : "NOT NULL") + "]");
            }

            if ((ai != null) && (ai.metaData != null)) {
                // Project_Status is read only when the key is present; otherwise the status part
                // stays empty.
                projectStatus = ai.metaData.containsKey("Project_Status") ? ai.metaData.getString("Project_Status", "") : "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            ZLogger.e(LOG_TAG, e);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(projectStatus);                                                             //Project Status
        sb.append(" (" + versionName + "-" + versionCode + ")");                              //apk version
        sb.append(" {M:" + Build.MODEL + "}");                                                //model name
        sb.append(" {D:" + Build.DEVICE + "}");                                               //device name
        sb.append(" {SN:" + Build.SERIAL + "}");                                              //serial number
        sb.append(" {" + Build.VERSION.RELEASE + "-" + Build.VERSION.SDK_INT + "}");          //android version
        sb.append(" {" + getLocaleStr() + "}");                                               //region and language
        sb.append(" {" + Build.TAGS + "}");
        sb.append(" {" + Build.TYPE + "}");

        return sb.toString();
    }

    /**
     * Runs "getprop <name>" and takes its output as the value. A null or empty result, or an
     * IOException, returns defaultValue; for example, an unset key with default "0" yields "0".
     * The process is destroyed in finally on every path.
     */
    public static String getSystemProperty(String name, String defaultValue) {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getSystemProperty) name = [" + name + "], defaultValue = [" + defaultValue + "]");

        String value = null;

        StringBuilder sb = new StringBuilder();
        sb.append("getprop ");
        sb.append(name);

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getSystemProperty) command = [" + sb.toString() + "]");

        Process process = null;
        BufferedReader br = null;

        try {
            process = Runtime.getRuntime().exec(sb.toString());
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is used, which is where getprop prints the value.
            value = br.readLine();

            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getSystemProperty) [" + name + "] = [" + value + "]");
        } catch (IOException e) {
            if(ZLogger.isDebug) ZLogger.e(LOG_TAG, e);
        } finally {
            if (process != null) process.destroy();
        }

        return (!TextUtils.isEmpty(value)) ? value : defaultValue;
    }

    /**
     * Produces one "label:[value]" line per Build field, 19 lines in all, each ending in a
     * newline. Labels come from string resources, so they follow the app's language resources.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder deviceInfo = new StringBuilder();

        deviceInfo.append(context.getString(R.string.build_board)).append(":[").append(Build.BOARD).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_brand)).append(":[").append(Build.BRAND).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_device)).append(":[").append(Build.DEVICE).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_display)).append(":[").append(Build.DISPLAY).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_fingerprint)).append(":[").append(Build.FINGERPRINT).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_hardware)).append(":[").append(Build.HARDWARE).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_host)).append(":[").append(Build.HOST).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_id)).append(":[").append(Build.ID).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_manufacturer)).append(":[").append(Build.MANUFACTURER).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_model)).append(":[").append(Build.MODEL).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_product)).append(":[").append(Build.PRODUCT).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_serial)).append(":[").append(Build.SERIAL).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_tags)).append(":[").append(Build.TAGS).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_type)).append(":[").append(Build.TYPE).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_user)).append(":[").append(Build.USER).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_version_codename)).append(":[").append(Build.VERSION.CODENAME).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_version_incremental)).append(":[").append(Build.VERSION.INCREMENTAL).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_version_release)).append(":[").append(Build.VERSION.RELEASE).append(']').append('\n');
        deviceInfo.append(context.getString(R.string.build_version_sdk_int)).append(":[").append(Build.VERSION.SDK_INT).append(']').append('\n');

        return deviceInfo.toString();
    }

    /**
     * Copies the keys into an array sized to the map, in HashMap iteration order, which is
     * unspecified; an empty map gives a zero-length array.
     */
    final public static String[] getHashMapKey(HashMap<String, String> ht) {
        int i = 0;
        String key = "";
        String[] keylist = new String[ht.size()];
        Set<Map.Entry<String, String>> allEntries = ht.entrySet();
        for (Iterator<Map.Entry<String, String>> it = allEntries.iterator(); it.hasNext(); ) {
            key = it.next().getKey();
            keylist[i++] = key;
        }
        return keylist;
    }

    /**
     * Same as getHashMapKey but for a set: the array is sized to hs and filled in iteration order.
     */
    final public static String[] getHashSet(HashSet<String> hs) {
        String[] strlist = new String[hs.size()];
        Iterator<String> it = hs.iterator();
        int i = 0;
        while (it.hasNext()) {
            strlist[i++] = it.next();
        }
        return strlist;
    }

    /**
     * Reads the ringer mode and logs it; app must return a non-null AudioManager.
     */
    public static int getAudioRingerMode(MyApplication app) {
        int audioRingerMode = app.getAudioManager().getRingerMode();

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getAudioRingerMode) audioRingerMode = [" + audioRingerMode + "]");

        return audioRingerMode;
    }

    /**
     * Applies mute in two layers, the ringer mode (silent or normal) and the music stream, so
     * media playback is silenced as well. The final reads of ringer mode and music volume only
     * feed the debug log.
     */
    public static void setAudioRingerMode(MyApplication app, boolean isMute) {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) isMute = [" + isMute + "]");

        AudioManager audioManager = app.getAudioManager();

        int ringerMode = audioManager.getRingerMode();

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) start-ringerMode=[" + ringerMode + "]");

        if (isMute) {
            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) setRingerMode(AudioManager.RINGER_MODE_SILENT:[0])");

            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) setRingerMode(AudioManager.RINGER_MODE_NORMAL:[2])");

            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

        // From Android M the music stream is muted or unmuted with adjustStreamVolume; older
        // versions use setStreamMute with the same boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isMute) {
                if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) setStreamMute(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_VIBRATE)");

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_VIBRATE);
            } else {
                if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) setStreamMute(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_VIBRATE)");

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_VIBRATE);
            }
        } else {
            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) setStreamMute(AudioManager.STREAM_MUSIC, " + isMute + ")");

            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
        }

        ringerMode = getAudioRingerMode(app);
        int endCurrVolumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) end-ringerMode=[" + ringerMode + "]");
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(setAudioRingerMode) end-endCurrVolumeMusic=[" + endCurrVolumeMusic + "]");
    }

    public static boolean isExist(String filePath) {
        String strRealFile = "";

        if (filePath.contains("file://")) {
            strRealFile = filePath.substring("file://".length());
        } else {
            strRealFile = filePath;
        }

        boolean exist = (new File(strRealFile)).exists();

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(isExist) filePath=[" + filePath + "], strRealFile=[" + strRealFile + "], exist=[" + exist + "]");
        }

        return exist;
    }

    /**
     * Depth-first walk that returns only regular files, descending into every entry that is not a
     * file. A null directory, an empty one, or one whose listing fails (listFiles returns null)
     * adds nothing.
     */
    public static ArrayList<File> listFileTree(File dir) {
        ArrayList<File> fileTree = new ArrayList<>();

        if (dir != null) {
            File[] files = dir.listFiles();

            if (files != null && files.length != 0) {
                for (File entry : files) {
                    if (entry.isFile()) fileTree.add(entry);
                    else fileTree.addAll(listFileTree(entry));
                }
            }
        }

        return fileTree;
    }

    /**
     * Runs "ls -ald <path>" and hands each output line to createFileInfo; each line overwrites the
     * result, so the last line decides. An exception is logged and leaves null, as does a line
     * with an unexpected field count.
     */
    public static FileInfo getFileInfo(String path) {
        FileInfo fileInfo = null;

        try {
            if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getFileInfo) path = [" + path + "]");
            Process proc = Runtime.getRuntime().exec("ls -ald " + path);
            // The process's input writer is opened only to be closed at the end; nothing is
            // written to it.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream()));
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = "";

            while ((line = in.readLine()) != null) {
                if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getFileInfo) line = [" + line + "]");
                // Splits on runs of whitespace, so the field count follows how ls laid out the
                // line; createFileInfo chooses its mapping by that count.
                fileInfo = createFileInfo(line.split("\\s+"));
            }

            // waitFor comes after all output has been read, so the child cannot stall on a full
            // output pipe while this thread waits.
            proc.waitFor();
            in.close();
            out.close();
        }
        catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }

        return fileInfo;
    }

    /**
     * Maps the split fields by count. With 6 fields, fields 3 and 4 are joined with a space. With
     * 7, fields 0-3 pass as they are and 4 and 5 are joined. With 8, fields 3 and 4 are joined
     * with a space and 5-7 are glued with no separator. Any other count returns null. E.g. "a b c
     * d e f" gives a, b, c, "d e", f.
     */
    private static FileInfo createFileInfo(String... data) {
        FileInfo fi = null;

        if (data.length == 6) {
            fi = new FileInfo(data[0], data[1], data[2], data[3]+" "+data[4], data[5]);
        } else if (data.length == 7) {
            fi = new FileInfo(data[0], data[1], data[2], data[3], data[4]+" "+data[5], data[6]);
        } else if (data.length == 8) {
            fi = new FileInfo(data[0], data[1], data[2], data[3]+" "+data[4], data[5]+data[6]+data[7]);
        }

        return fi;
    }

    /**
     * Accepts exactly two combinations: owner and group root with "777", or owner and group system
     * with "775"; anything else is false. These are string comparisons, so getPermissions must
     * return that exact text. info must not be null.
     */
    public static boolean checkFilePermission(FileInfo info) {
        boolean rightPermission = false;

        if(info.getOwner().equals("root") && info.getGroup().equals("root")
                && info.getPermissions().equals("777")) {
            rightPermission = true;
        } else if(info.getOwner().equals("system") && info.getGroup().equals("system")
                && info.getPermissions().equals("775")) {
            rightPermission = true;
        }

        return rightPermission;
    }

    /**
     * Returns the index of the first track whose type equals mediaTrackType, or -1 when none
     * matches or the array is empty.
     */
    public static int findTrackIndexFor(int mediaTrackType, MediaPlayer.TrackInfo[] trackInfo) {
        int index = -1;

        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == mediaTrackType) {
                // Early return keeps the first match; for track types [1, 2, 2], searching for 2
                // gives 1.
                return i;
            }
        }

        return index;
    }

    /**
     * Writes one "[key] = [value]" line per entry in map iteration order; trim removes the last
     * newline, and an empty map gives an empty result.
     */
    public static String printHashMap(HashMap<String, String> hashData) {
        String key = "";
        String value = "";

        StringBuilder msg = new StringBuilder();

        for(Iterator<Map.Entry<String, String>> it = hashData.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            key = entry.getKey();
            value = entry.getValue();

            msg.append("[" + key + "] = [" + value + "]\n");
        }

        return msg.toString().trim();
    }

    /**
     * Default locale in language_COUNTRY form, e.g. en_US; used inside the application title.
     */
    public static String getLocaleStr() {
        return Locale.getDefault().toString();
    }

    /**
     * Refreshes the sysfs-backed fields first, then decides. When the cover reports attached, the
     * cover type must equal the audio-cover type. Otherwise the power-supply pack type is checked
     * against the audio-cover pack value. A missing node leaves the value from an earlier call in
     * place.
     */
    public static boolean hasCover() {
        boolean has = false;

        getSmartCoverStatus();
        getPowerSupplyStatus();

        if (Const.COVER_ATTACHED_YES == mCoverAttached) {
            if (Const.COVER_TYPE_AUDIO_COVER == mCoverType) {
                has = true;
            }
        } else {
            if (Const.POWER_SUPPLY_PACK_TYPE_AUDIO_COVER == mPowerSupplyPackType) {
                has = true;
            }
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(hasCover) has Cover = [" + has + "].");
        }

        return has;
    }

    /**
     * Reads the first byte of each smart-cover node and stores its digit value; a file holding "1"
     * followed by a newline sets the field to 1. Missing nodes leave the field unchanged, and read
     * errors are only logged.
     */
    private static void getSmartCoverStatus() {
        final File fileCoverAttached = new File("/sys/class/cover/smart_cover/attached");

        if (fileCoverAttached.exists()) {
            InputStream is = null;

            try {
                byte[] buf = new byte[1];

                is = new FileInputStream(fileCoverAttached);
                is.read(buf);

                // The byte is cast straight to char, so only the first ASCII digit counts; "12"
                // gives 1, and most non-digit symbols give -1.
                mCoverAttached = Character.getNumericValue((char) buf[0]);
            } catch (IOException e) {
                ZLogger.e(LOG_TAG, e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ZLogger.e(LOG_TAG, e);
                    }
                }
            }
        }

        final File fileCoverType = new File("/sys/class/cover/smart_cover/coverType");

        if (fileCoverType.exists()) {
            InputStream is = null;

            try {
                byte[] buf = new byte[1];

                is = new FileInputStream(fileCoverType);
                is.read(buf);

                mCoverType = Character.getNumericValue((char) buf[0]);
            } catch (IOException e) {
                ZLogger.e(LOG_TAG, e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ZLogger.e(LOG_TAG, e);
                    }
                }
            }
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(getSmartCoverStatus) CoverAttached-[/sys/class/cover/smart_cover/attached] = [" + mCoverAttached + "]");
            ZLogger.d(LOG_TAG, "(getSmartCoverStatus) CoverType-[/sys/class/cover/smart_cover/coverType] = [" + mCoverType + "]");
        }
    }

    /**
     * Same one-byte digit read as getSmartCoverStatus, for the battery pack type node.
     */
    private static void getPowerSupplyStatus() {
        final File filePackType = new File("/sys/class/power_supply/pack_bat/pack_type");

        if (filePackType.exists()) {
            InputStream is = null;

            try {
                byte[] buf = new byte[1];

                is = new FileInputStream(filePackType);
                is.read(buf);

                mPowerSupplyPackType = Character.getNumericValue((char) buf[0]);
            } catch (IOException e) {
                ZLogger.e(LOG_TAG, e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ZLogger.e(LOG_TAG, e);
                    }
                }
            }
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(getPowerSupplyStatus) PackType-[/sys/class/power_supply/pack_bat/pack_type] = [" + mPowerSupplyPackType + "]");
        }
    }

    //Normal method to check Wi-Fi is available or not.
    public static boolean isWiFiAvailable(Context context) {
        // Connecting counts as available, not only connected. A missing ConnectivityManager or any
        // exception leaves false.
        boolean available = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isWiFiAvailable) cm = [" + ((cm == null) ? "NULL" : "NOT NULL") + "]");

            if (cm != null) {
                if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isWiFiAvailable) VERSION.SDK_INT = [" + Build.VERSION.SDK_INT + "], LOLLIPOP = [" + Build.VERSION_CODES.LOLLIPOP + "]");

                // From Lollipop every network is scanned, and each Wi-Fi entry overwrites
                // available, so the last Wi-Fi network in the list decides. Older versions query
                // the Wi-Fi type directly. A null network array throws inside the try, and the
                // method returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network networks[] = cm.getAllNetworks();

                    if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isWiFiAvailable) networks = [" + ((networks == null) ? "NULL" : networks.length) + "]");

                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);

                        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isWiFiAvailable) " + i + ". networkInfo.getType() = [" + ((networkInfo == null) ? "NULL" : networkInfo.getType()) + "]");

                        if ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                            available = networkInfo.isConnectedOrConnecting();
                        }
                    }
                } else {
                    NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (networkInfo != null) {
                        available = networkInfo.isConnectedOrConnecting();
                    }
                }
            }
        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isWiFiAvailable) available = [" + available + "]");

        return available;
    }

    //Normal method to check Mobile is available or not.
    public static boolean isMobileAvailable(Context context) {
        boolean available = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isMobileAvailable) cm = [" + ((cm == null) ? "NULL" : "NOT NULL") + "]");

            if (cm != null) {
                if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isMobileAvailable) VERSION.SDK_INT = [" + Build.VERSION.SDK_INT + "], LOLLIPOP = [" + Build.VERSION_CODES.LOLLIPOP + "]");

                // Same scan as isWiFiAvailable but for TYPE_MOBILE; the last mobile network in the
                // list decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network networks[] = cm.getAllNetworks();

                    if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isMobileAvailable) networks = [" + ((networks == null) ? "NULL" : networks.length) + "]");

                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);

                        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isMobileAvailable) " + i + ". networkInfo.getType() = [" + ((networkInfo == null) ? "NULL" : networkInfo.getType()) + "]");

                        if ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                            available = networkInfo.isConnectedOrConnecting();
                        }
                    }
                } else {
                    NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    if (networkInfo != null) {
                        available = networkInfo.isConnectedOrConnecting();
                    }
                }
            }
        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isMobileAvailable) available = [" + available + "]");

        return available;
    }

    //Normal method to check Network is available or not.
    public static boolean isOnline(Context context) {
        boolean availableWiFi = isWiFiAvailable(context);
        boolean availableMobile = isMobileAvailable(context);

        // Non-short-circuit | makes both checks run, so both results are always logged; true when
        // either Wi-Fi or mobile is connected or connecting.
        boolean isOnline = availableWiFi | availableMobile;

        if (ZLogger.isDebug)
            ZLogger.d(LOG_TAG, "(isOnline) isOnline = [" + isOnline + "]: Wi-Fi = [" + availableWiFi + "], Mobile = [" + availableMobile + "]");

        return isOnline;
    }

    /**
     * Asks to turn Wi-Fi on only when it is off, then sleeps 500 ms before the final state is
     * logged, blocking the calling thread. result stays true when Wi-Fi was already on, and keeps
     * its last value if an exception occurs.
     */
    public static boolean enableWiFi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(enableWiFi) start - wifi.isWifiEnabled() = [" + wifi.isWifiEnabled() + "]");
        }

        boolean result = true;

        try {
            if (!wifi.isWifiEnabled()) {
                result = wifi.setWifiEnabled(true);

                // The pause runs only after an actual change request; an already-enabled radio
                // returns without waiting.
                Thread.sleep(500);
            }
        }
        catch(Exception e) {
            ZLogger.e(LOG_TAG, e);
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(enableWiFi) finish - wifi.isWifiEnabled() = [" + wifi.isWifiEnabled() + "]");
            ZLogger.d(LOG_TAG, "(enableWiFi) wifi.setWifiEnabled(true) = [" + result + "]");
        }

        return result;
    }

    /**
     * Mirror of enableWiFi: turns Wi-Fi off only when it is on, with the same 500 ms pause and a
     * true result when there was nothing to do.
     */
    public static boolean disableWiFi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(disableWiFi) start - wifi.isWifiEnabled() = [" + wifi.isWifiEnabled() + "]");
        }

        boolean result = true;

        try {
            if (wifi.isWifiEnabled()) {
                result = wifi.setWifiEnabled(false);

                Thread.sleep(500);
            }
        }
        catch(Exception e) {
            ZLogger.e(LOG_TAG, e);
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(disableWiFi) finish - wifi.isWifiEnabled() = [" + wifi.isWifiEnabled() + "]");
            ZLogger.d(LOG_TAG, "(disableWiFi) wifi.setWifiEnabled(false) = [" + result + "]");
        }

        return result;
    }

    /**
     * Forces full brightness at two levels: the system setting and this activity's window. Writing
     * system settings needs the app to hold permission to modify them. A null activity does
     * nothing.
     */
    public static void setBrightnessToHighest(final Activity activity) {
        if (activity != null) {
            int modeScreenBrightness = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

            final ContentResolver contentResolver = activity.getContentResolver();

            try {
                // If the mode setting is missing, the manual default stands, and the mode is not
                // rewritten below.
                modeScreenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                ZLogger.e(LOG_TAG, e);
            } finally {
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(setBrightnessToHighest) [====================================================================]");
                    ZLogger.d(LOG_TAG, "(setBrightnessToHighest) modeScreenBrightness = [" + modeScreenBrightness + "]");
                    ZLogger.d(LOG_TAG, "(setBrightnessToHighest) SCREEN_BRIGHTNESS_MODE_MANUAL = [" + Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL + "]");
                    ZLogger.d(LOG_TAG, "(setBrightnessToHighest) SCREEN_BRIGHTNESS_MODE_AUTOMATIC = [" + Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC + "]");
                    ZLogger.d(LOG_TAG, "(setBrightnessToHighest) [====================================================================]");
                }
            }

            if (modeScreenBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // Switches auto mode to manual before storing 255, since in automatic mode the
                // system adjusts brightness itself.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

            //Constant Value: 0 ~ 255
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255);

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

            //Constant Value: 0f ~ 1f
            float brightness = 255f * (1f / 255f);
            // 255f * (1f / 255f) works out to about 1.0f, the window maximum, which overrides the
            // system level for this window only.
            lp.screenBrightness = brightness;

            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns the telephony device ID when there is one. When it is null or empty, it falls back
     * to the connected Wi-Fi MAC with colons removed, e.g. "01:23:45:67:89:ab" becomes
     * "0123456789ab". Returns null when neither source gives a value.
     */
    public static String getWifiMacAddress(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // 取得 IMEI
        String wifiMacAddress = telephonyManager.getDeviceId();

        if ((wifiMacAddress == null) || "".equals(wifiMacAddress)) {
            // 取得 MAC address
            WifiInfo wifiInfo = (wifiMgr == null) ? null : wifiMgr.getConnectionInfo();

            if (wifiInfo != null) {
                // getMacAddress must be non-null here for replace to run.
                wifiMacAddress = wifiInfo.getMacAddress().replace(":", "");
            }
        }

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getWifiMacAddress) wifiMacAddress = [" + wifiMacAddress + "]");

        return wifiMacAddress;
    }

    /**
     * Runs "chmod <mod> <name>" and waits for it to finish. The exit status is not read;
     * exceptions are logged and not rethrown.
     */
    public static void changeMod(String name, String mod) {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(changeMod) name:[" + name + "], mod:[" + mod + "]");

        try {
            StringBuilder modCmd = new StringBuilder();
            modCmd.append("chmod ");
            modCmd.append(mod);
            modCmd.append(" ");
            modCmd.append(name);

            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(changeMod) command = [" + modCmd.toString() + "]");

            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(modCmd.toString());
            proc.waitFor();
            proc.destroy();
        } catch (IOException e) {
            ZLogger.e(LOG_TAG, e);
        } catch (InterruptedException e) {
            ZLogger.e(LOG_TAG, e);
        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }
    }

    /**
     * Reads the whole response as text, one char at a time, in the platform default charset, with
     * a 60-second read timeout. On any exception it logs the error and returns whatever was read
     * so far.
     */
    public static String getUrlBody(String strUrl) {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getUrlBody) strUrl : [" + strUrl + "]");

        StringBuilder sb = new StringBuilder();
        InputStreamReader in = null;

        try {
            final URL url = new URL(strUrl);
            URLConnection urlConn = url.openConnection();

            if (urlConn != null) {
                urlConn.setReadTimeout(60 * 1000);
            }

            if ((urlConn != null) && (urlConn.getInputStream() != null)) {
                in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());
                BufferedReader bufferedReader = new BufferedReader(in);

                if (bufferedReader != null) {
                    int cp = 0;

                    while ((cp = bufferedReader.read()) != -1) {
                        sb.append((char) cp);
                    }

                    bufferedReader.close();
                }
            }

            // If no stream was opened, in is null here; the resulting exception goes to the catch
            // below, and the collected text is still returned.
            in.close();
        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }

        return sb.toString();
    }

    /**
     * Returns path + "/" + the first entry whose name starts with "APD_offline_", in the order
     * File.list gives, which is unspecified. Returns null when the directory is missing, cannot be
     * listed or has no match. E.g. "/sdcard" holding "APD_offline_v2.zip" gives
     * "/sdcard/APD_offline_v2.zip".
     */
    public static String searchAPD(String path) {
        String APD = null;
        String[] subFiles;

        File file = new File(path);

        if (file != null && file.exists()) {
            subFiles = file.list();

            if (subFiles != null) {
                for (int i = 0; i < subFiles.length; i++) {
                    if (subFiles[i].startsWith("APD_offline_")) {
                        APD = path + "/" + subFiles[i];
                        break;
                    }
                }
            }
        }

        return APD;
    }

    /**
     * Shows a non-cancelable dialog with two choices: disable the demo app, or update its content.
     * One ServiceHandler, built from the activity before the dialog, is shared by both button
     * listeners.
     */
    public static void displayHtmlNotExist(final Activity activity) {
        final ServiceHandler serviceHandler = new ServiceHandler(activity);

        String errorMessage = activity.getString(R.string.html_not_exist_error_message);
        String btn_update_content = activity.getString(R.string.btn_update_content);
        String btn_disable_demo_app = activity.getString(R.string.btn_disable_demo_app);

        if(ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(displayHtmlNotExist) errorMessage = [" + errorMessage + "]");
            ZLogger.d(LOG_TAG, "(displayHtmlNotExist) btn_update_content = [" + btn_update_content + "]");
            ZLogger.d(LOG_TAG, "(displayHtmlNotExist) btn_disable_demo_app = [" + btn_disable_demo_app + "]");
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setCancelable(false);

        alertBuilder.setNegativeButton(btn_disable_demo_app, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(displayHtmlNotExist) disable livedemo app");
                // Runs on the UI thread; the button click also dismisses the dialog.
                serviceHandler.deactivate();
            }
        });

        alertBuilder.setPositiveButton(btn_update_content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Online goes to onlineUpdateAPD. Offline first looks for an offline package in
                // /sdcard and calls offlineUpdateAPD only if one is found. Whenever an update
                // starts, it runs on a new thread, this thread sleeps 500 ms, and then the app's
                // own process is killed, which also ends that thread if it is still running.
                if (Utils.isOnline(activity)) {
                    if (ZLogger.isDebug)
                        ZLogger.d(LOG_TAG, "(displayHtmlNotExist) update content - [online]");

                    new Thread(new Runnable() {
                        public void run() {
                            serviceHandler.onlineUpdateAPD();
                        }
                    }).start();

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }

                    // killProcess ends the whole app process, so nothing after it in this listener
                    // runs, and the activity is not finished through its normal path.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    if (ZLogger.isDebug)
                        ZLogger.d(LOG_TAG, "(displayHtmlNotExist) update content - [offline]");

                    final String strOfflineAPD = Utils.searchAPD("/sdcard");

                    if (TextUtils.isEmpty(strOfflineAPD)) {
                        if (ZLogger.isDebug)
                            ZLogger.d(LOG_TAG, "(displayHtmlNotExist) strOfflineAPD = [NULL]");
                        // No offline package was found, so the process ends without attempting an
                        // update.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        if (ZLogger.isDebug)
                            ZLogger.d(LOG_TAG, "(displayHtmlNotExist) strOfflineAPD = [" + strOfflineAPD + "]");

                        new Thread(new Runnable() {
                            public void run() {
                                serviceHandler.offlineUpdateAPD();
                            }
                        }).start();

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }

                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        });

        AlertDialog confirm = alertBuilder.create();
        confirm.show();
    }

    /**
     * Returns 0, 1 or 2: the 4-byte flag read from the path getPathADF picks. A larger value, a
     * missing file or any exception (an unparsable value included) maps to 0. E.g. stored bytes 00
     * 00 00 02 give 2, while 00 00 00 03 give 3, which is reset to 0.
     */
    public static int readFlagADF() {
        int demoflag = 0;

        try {
            final String adfPath = getPathADF();

            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(readFlagADF) adfPath=[" + adfPath + "]");

            final File adfFile = new File(adfPath);

            if (adfFile.exists()) {
                demoflag = read4ByteFromExtFileAsInt(adfFile);
            }
        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }

        // The parsed value is never negative, because the hex text has no sign, so this cap alone
        // keeps the result in 0..2.
        if (demoflag > 2) {
            demoflag = 0;
        }

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(readFlagADF) demoflag=[" + demoflag + "]");

        return demoflag;
    }

    /**
     * Reads up to 4 bytes, turns them into 8 hex digits, then parses that text as a decimal
     * number. Bytes 00 00 01 00 become "00000100" and then 100, not 256. A digit a-f makes
     * parseInt throw NumberFormatException. A short read leaves the rest of the buffer as zero
     * bytes, and the stream is closed in finally even when parsing fails.
     */
    public static int read4ByteFromExtFileAsInt(File file) throws IOException {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(read4ByteFromExtFileAsString) file = [" + file.getAbsolutePath() + "]");

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buf = new byte[4];
            int readLen = is.read(buf);
            String strContent = Bin2Hex(buf);
            int intContent = Integer.parseInt(strContent);

            if(ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(read4ByteFromExtFileAsString) readLen = [" + readLen + "]");
                ZLogger.d(LOG_TAG, "(read4ByteFromExtFileAsString) content = [" + strContent + "]");
                ZLogger.d(LOG_TAG, "(read4ByteFromExtFileAsString) intContent = [" + intContent + "]");
            }

            return intContent;
        } finally {
            if (is != null)
                is.close();
        }
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first. The & 0x0f after the shift
     * removes sign extension: byte 0xF0 is -16, -16 >> 4 is -1, masked to 15 gives 'f', and the
     * low nibble 0 completes "f0".
     */
    public static String Bin2Hex(byte[] data) {
        char[] hexBytes = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            hexString.append(hexBytes[(data[i] >> 4) & 0x0f]).append(hexBytes[data[i] & 0x0f]);
        }

        return hexString.toString();
    }

    /**
     * Picks the flag file in a fixed order. If the /ADF directory exists, it uses /ADF/ADF,
     * creating it with mode 775 when absent (one of the two modes checkFilePermission accepts).
     * Otherwise it tries /dev/block/ADF, then /dev/block/demoflag. If none is found, or creation
     * fails, path stays empty. An IOException from createNewFile goes to the caller.
     */
    public static String getPathADF() throws IOException {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getPathADF) start");

        String path = "";

        File demoflagFolder = new File("/ADF");

        if (demoflagFolder.exists()) {
            String ADF = "/ADF/ADF";
            File adFile = new File(ADF);

            if (!adFile.exists()) {
                // createNewFile returns false if the file appeared between the check and the call;
                // path then stays empty for this call.
                if (adFile.createNewFile()) {
                    path = adFile.getPath();

                    changeMod(path, "775");
                }
            } else {
                path = adFile.getPath();
            }

            if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getPathADF) 1. path = [" + path + "]");
        } else {
            String ADF = "/dev/block/ADF";
            File adFile = new File(ADF);

            if (adFile.exists()) {
                path = adFile.getPath();
            } else {
                ADF = "/dev/block/demoflag";
                File demoflagFile = new File(ADF);

                if (demoflagFile.exists()) {
                    path = demoflagFile.getPath();
                }
            }

            if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getPathADF) 2. path = [" + path + "]");
        }

        return path;
    }

    /**
     * Turns an action string into an intent addressed to the one service that handles it, or null
     * when no single service matches.
     */
    public static Intent createExplicitIntent(Context context, String action) {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(createExplicitIntent) action = [" + ((action == null) ? "NULL" : action) + "]");

        Intent intent = new Intent();

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(createExplicitIntent) intent = [" + ((intent == null) ? "NULL" : intent.toString()) + "]");

        intent.setAction(action);

        Intent eintent = getExplicitIntent(context, intent);

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(createExplicitIntent) eintent = [" + ((eintent == null) ? "NULL" : eintent.toString()) + "]");

        return eintent;
    }

    private static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getExplicitIntent) implicitIntent = [" + ((implicitIntent == null) ? "NULL" : implicitIntent.toString()) + "]");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getExplicitIntent) resolveInfo = [" + ((resolveInfo == null) ? "NULL" : resolveInfo.size()) + "]");

        // Exactly one match is required; zero or several matches return null rather than picking
        // one.
        if ((resolveInfo == null) || (resolveInfo.size()!=1)) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // The copy keeps the action and everything else on the implicit intent, adding only the
        // resolved component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }
}
