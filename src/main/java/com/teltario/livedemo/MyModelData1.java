/*
 * Loads a demo's content setup from XML files and media under a base folder on the device into one
 * process-wide instance that screens read from. The constructor fixes the base folder first,
 * settles the model name and country, and reads config.xml before deciding phone or pad shape.
 * Then it reads the string table before the videos, because video titles are looked up in it, and
 * ends with features, URL lists, icons and the screensaver. Every path is built from headPath plus
 * a "-pad" variant when the pad flag is set. clear() frees the bitmaps and drops the instance so
 * the next getInstance reloads everything.
 */
package com.teltario.livedemo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

public class MyModelData1 {
	/**
	 * Created on the first getInstance call and set back to null by clear(), after which the next
	 * getInstance builds a fresh instance.
	 */
	private static MyModelData1 instance = null;

	/**
	 * One video entry; name comes from an id tag, title and content are looked up in the string
	 * table, and x and y are filled only by readFeatures.
	 */
	static class VideoItem {
		String name;
		String title;
		String content;
		boolean bsensor;
		BitmapDrawable thumbnail;
		int x;
		int y;

		public VideoItem() {
		}

		public VideoItem(String filename, String title, String content,
				BitmapDrawable drawable) {
			this.name = filename;
			this.title = title;
			this.content = content;
			this.thumbnail = drawable;
		}
	}

	/**
	 * key is the id text without its last extension, name is the file URL built by makeUrl from
	 * that id, and vi is the optional video nested in the same content tag.
	 */
	static class FeatureItem {
		String key;
		VideoItem vi;
		String name;
	}

	/**
	 * Every file lookup appends a relative name to this, so it must keep its trailing slash;
	 * choseHeadPath may put the external storage folder in front of it.
	 */
	String headPath = "/APD/";
	private Context mContext;
	ArrayList<Drawable> mIconDownList;
	ArrayList<Drawable> mIconUpList;
	ArrayList<Drawable> mIconTopbarList;

	List<VideoItem> mVideos;
	/**
	 * Stays "en" unless languageSupported accepts the default locale's country.
	 */
	String countryString = "en";
	boolean mIsPad = false;
	boolean mHasProm = false;
	boolean mHasTemp = false;
	/**
	 * Set from config.xml and read by isPad, which is why readConfig runs before isPad in the
	 * constructor.
	 */
	boolean mIsPortraitPad = false;

	public String myModel = "";

	Map<String, List<FeatureItem>> mFeaturesMap;
	ArrayList<String> mSpecs;
	ArrayList<String> mAccs;
	ArrayList<String> mProms;

	/**
	 * Replaced by the pad or phone size at the end of the constructor and again in checkShape.
	 */
	public int subtitleFont = 32;
	public int phoneSubtitleSize = 32;
	public int padSubtitleSize = 45;
	/**
	 * mPromX through mPromColor are set by readUrls from whichever file holds those tags, so a
	 * later readUrls call overwrites values from an earlier one.
	 */
	int mPromX;
	int mPromY;
	int mBackX;
	int mBackY;
	String mPromColor;

	public String screenSaverName = "demo-video-screensaver.mp4";
	/**
	 * Maps each string tag's first attribute to its text; it must be filled before readVideos,
	 * whose titles go through getStringByKey.
	 */
	Map<String, String> mVideoStringMap;

	/**
	 * Not synchronized; the context is kept only from the first call, and later calls ignore their
	 * argument.
	 */
	public static MyModelData1 getInstance(Context context) {
		if (instance == null) {
			instance = new MyModelData1(context);
		}

		return instance;
	}

	/**
	 * Bitmaps are recycled before the reference is dropped, so drawables handed out earlier must
	 * no longer be drawn.
	 */
	public void clear() {
		recycle();
		instance = null;
		System.gc();
	}

	private MyModelData1(Context context) {
		mContext = context;

		Log.d("LiveDemoData", "MyModelData1....................");

		// Must run first, because every reader below builds its path from headPath.
		choseHeadPath();

		// The model name is compared with spaces removed and case ignored; for one model the
		// screen size picks the stored name, with xlarge getting the "_Pad" suffix and anything
		// smaller keeping the plain name.
		myModel = Build.MODEL;
		// check "myModel" is or not "PadFoneInfinity"
		if (myModel.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinity")) {
			// check "PadFoneInfinity" is station mode or tablet mode
			int screenSize = context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				// station mode
				myModel = "PadFoneInfinity";
			} else {
				// tablet mode
				myModel = "PadFoneInfinity_Pad";
			}
		}
		// check "myModel" is or not "PadFoneInfinityA86"
		if (myModel.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinityA86")) {
			// Same choice for the model ending in A86.
			int screenSize = context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				myModel = "PadFoneInfinityA86";
			} else {
				myModel = "PadFoneInfinity_PadA86";
			}
		}
		// After myModel is settled: languageSupported picks the country list by model.
		Locale locale = Locale.getDefault();
		// The country is lowercased, so a zh_TW locale stores "tw".
		if (languageSupported()) {
			countryString = locale.getCountry().toLowerCase();
		}

		// Only the flags and sizes this sets on fields are used here; they must be in place before
		// isPad and the readers that depend on mIsPad.
		readConfig("config.xml");
		mIsPad = isPad();
		mVideoStringMap = readVideoString();
		mVideos = readVideos();
		mFeaturesMap = readFeatures();
		mSpecs = readUrls("specs.xml");
		mAccs = readUrls("accessories.xml");
		// mProms stays null unless config.xml turned the promote page on.
		if (mHasProm) {
			mProms = readUrls("promote.xml");
		}
		loadIcons();

		readScreensaver("screensaver.xml");

		if (mIsPad) {
			subtitleFont = padSubtitleSize;
		} else {
			subtitleFont = phoneSubtitleSize;
		}
	}

	/**
	 * Picks one of four country lists by the settled model name and returns true when the default
	 * locale's country is in it. The tablet-mode name shares the first list, and the names ending
	 * in A86 fall to the last list. Each branch's local countryString shadows the field, so only
	 * the constructor writes the field.
	 */
	private boolean languageSupported() {
		boolean ret = false;
		String model = myModel;

		if (model.replaceAll(" ", "").equalsIgnoreCase(
				"PadFoneInfinity")
				|| model.replaceAll(" ", "").equalsIgnoreCase(
						"PadFoneInfinity_Pad")) {
			Locale locale = Locale.getDefault();
			String countryString = locale.getCountry().toLowerCase();
			if (countryString.equalsIgnoreCase("tw")
					|| countryString.equalsIgnoreCase("cn")
					|| countryString.equalsIgnoreCase("dk")
					|| countryString.equalsIgnoreCase("fi")
					|| countryString.equalsIgnoreCase("de")
					|| countryString.equalsIgnoreCase("it")
					|| countryString.equalsIgnoreCase("no")
					|| countryString.equalsIgnoreCase("ru")
					|| countryString.equalsIgnoreCase("se")
					|| countryString.equalsIgnoreCase("fr"))
				ret = true;
		} else if (model.replaceAll(" ", "").equalsIgnoreCase(
				"ME172V")) {
			Locale locale = Locale.getDefault();
			String countryString = locale.getCountry().toLowerCase();
			if (countryString.equalsIgnoreCase("tw")
					|| countryString.equalsIgnoreCase("cn")
					|| countryString.equalsIgnoreCase("nl")
					|| countryString.equalsIgnoreCase("fr")
					|| countryString.equalsIgnoreCase("de")
					|| countryString.equalsIgnoreCase("it")
					|| countryString.equalsIgnoreCase("jp")
					|| countryString.equalsIgnoreCase("kr")
					|| countryString.equalsIgnoreCase("pt")
					|| countryString.equalsIgnoreCase("br")
					|| countryString.equalsIgnoreCase("ru")
					|| countryString.equalsIgnoreCase("es")
					|| countryString.equalsIgnoreCase("ua")
					|| countryString.equalsIgnoreCase("cz"))
				ret = true;
		} else if (model.replaceAll(" ", "").equalsIgnoreCase(
				"ME173X")) {
			Locale locale = Locale.getDefault();
			String countryString = locale.getCountry().toLowerCase();
			if (countryString.equalsIgnoreCase("tw")
					|| countryString.equalsIgnoreCase("cn")
					|| countryString.equalsIgnoreCase("de")
					|| countryString.equalsIgnoreCase("it")
					|| countryString.equalsIgnoreCase("ru")
					|| countryString.equalsIgnoreCase("vn")
					|| countryString.equalsIgnoreCase("cz")
					|| countryString.equalsIgnoreCase("fr")
					|| countryString.equalsIgnoreCase("nl")
					|| countryString.equalsIgnoreCase("es")
					|| countryString.equalsIgnoreCase("jp")
					|| countryString.equalsIgnoreCase("kr")
					|| countryString.equalsIgnoreCase("br")
					|| countryString.equalsIgnoreCase("pt")
					|| countryString.equalsIgnoreCase("ua")
					|| countryString.equalsIgnoreCase("pl")
					|| countryString.equalsIgnoreCase("hu")
					|| countryString.equalsIgnoreCase("sk"))
				ret = true;
		} else {
			Locale locale = Locale.getDefault();
			String countryString = locale.getCountry().toLowerCase();
			if (countryString.equalsIgnoreCase("tw")
					|| countryString.equalsIgnoreCase("cn")
					|| countryString.equalsIgnoreCase("nl")
					|| countryString.equalsIgnoreCase("fr")
					|| countryString.equalsIgnoreCase("de")
					|| countryString.equalsIgnoreCase("it")
					|| countryString.equalsIgnoreCase("jp")
					|| countryString.equalsIgnoreCase("kr")
					|| countryString.equalsIgnoreCase("pt")
					|| countryString.equalsIgnoreCase("br")
					|| countryString.equalsIgnoreCase("ru")
					|| countryString.equalsIgnoreCase("es")
					|| countryString.equalsIgnoreCase("ua")
					|| countryString.equalsIgnoreCase("cz")
					|| countryString.equalsIgnoreCase("pl")
					|| countryString.equalsIgnoreCase("hu"))
				ret = true;
		}

		return ret;
	}

	/**
	 * Recomputes the shape and subtitle size after a configuration change; thumbnails, icons and
	 * URLs already loaded keep the paths chosen at construction.
	 */
	public void checkShape() {
		mIsPad = isPad();
		if (mIsPad) {
			subtitleFont = padSubtitleSize;
		} else {
			subtitleFont = phoneSubtitleSize;
		}
	}

	/**
	 * xlarge screens always count as pad; large ones count only when config.xml set
	 * padmode_portrait; smaller sizes never do.
	 */
	boolean isPad() {
		int screenSize = mContext.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			return true;

		if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
				&& (mIsPortraitPad))
			return true;

		return false;
	}

	/**
	 * Checks for features.xml under "/APD/" at the filesystem root; if it is absent, the external
	 * storage folder is put in front, e.g. "/sdcard" + "/APD/" gives "/sdcard/APD/".
	 */
	void choseHeadPath() {
		File file = new File(headPath + "features.xml");
		if (!file.exists()) {
			headPath = Environment.getExternalStorageDirectory() + headPath;
		}
	}

	/**
	 * Evaluates "//" plus the locale string, e.g. "//de_DE", and takes that element's text as the
	 * screensaver file. The name is used only when it is non-empty and its pad-adjusted file
	 * exists under Movies; otherwise the default stays. A bad expression is printed and the
	 * default kept.
	 */
	void readScreensaver(String fileName) {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xp = factory.newXPath();
		InputStream ins = getXmlStream(fileName);
		if (ins != null) {
			InputSource source = new InputSource(ins);
			try {
				Locale locale = Locale.getDefault();
				String l = locale.toString();
				String name = xp.evaluate("//" + l, source);
				if ((!TextUtils.isEmpty(name))
						&& (isExist(makeVideoPath(name)))) {
					screenSaverName = name;
				}
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			}
			try {
				ins.close();
			} catch (java.io.IOException e) {
			}
		}
	}

	/**
	 * Each flag tag turns its flag on when its number is above zero; nothing here sets a flag back
	 * to false. A non-numeric value throws, which stops parsing and returns null, but fields set
	 * before that point keep their values.
	 */
	ArrayList<String> readConfig(String fileName) {
		ArrayList<String> result = null;

		InputStream ins = getXmlStream(fileName);
		XmlPullParser parser = Xml.newPullParser(); // XML pull parser
		try {
			parser.setInput(ins, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					result = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG: {
					String tag = parser.getName();

					if (tag.equalsIgnoreCase("has_promotepage")) {
						int has = Integer.valueOf(parser.nextText());
						if (has > 0)
							mHasProm = true;
					}

					if (tag.equalsIgnoreCase("has_Temperature")) {
						int has = Integer.valueOf(parser.nextText());
						if (has > 0)
							mHasTemp = true;
					}
					if (tag.equalsIgnoreCase("padmode_portrait")) {
						int has = Integer.valueOf(parser.nextText());
						if (has > 0)
							mIsPortraitPad = true;
					}
					if (tag.equalsIgnoreCase("phone_subtitle_size")) {
						phoneSubtitleSize = Integer.valueOf(parser.nextText());
					}
					if (tag.equalsIgnoreCase("pad_subtitle_size")) {
						padSubtitleSize = Integer.valueOf(parser.nextText());
					}
				}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				evtType = parser.next();
			}

			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * The file name follows the locale, e.g. "Movies/video_string_de_DE.xml", and falls back to
	 * en_US when that file is missing. A repeated id replaces the earlier text.
	 */
	Map<String, String> readVideoString() {
		Map<String, String> stringMap = null;

		Locale locale = Locale.getDefault();
		String lan = locale.toString();
		String fname = "Movies/video_string_" + lan + ".xml";
		if (!isExist(headPath + fname))
			fname = "Movies/video_string_" + "en_US" + ".xml";

		InputStream ins = getXmlStream(fname);
		XmlPullParser parser = Xml.newPullParser(); // XML pull parser
		try {
			parser.setInput(ins, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					stringMap = new HashMap<String, String>();
					break;

				case XmlPullParser.START_TAG: {
					String tag = parser.getName();

					if (tag.equalsIgnoreCase("string")) {
						String id = parser.getAttributeValue(0);
						String s = parser.nextText();
						stringMap.put(id, s);
					}

				}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				evtType = parser.next();
			}

			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			stringMap = null;
		}
		return stringMap;
	}

	/**
	 * Each id becomes a file URL through makeUrl, kept in document order. The same pass reads the
	 * promotion coordinates for the current shape and the color, so mIsPad must already be set.
	 */
	ArrayList<String> readUrls(String fileName) {
		ArrayList<String> urls = null;

		InputStream ins = getXmlStream(fileName);
		XmlPullParser parser = Xml.newPullParser(); // XML pull parser
		try {
			parser.setInput(ins, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					urls = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG: {
					String tag = parser.getName();
					if (tag.equalsIgnoreCase("id")) {
						String url = parser.nextText();
						url = makeUrl(url);
						urls.add(url);
					}
					if (!mIsPad) {
						if (tag.equalsIgnoreCase("phone_x"))
							mPromX = Integer.valueOf(parser.nextText());
						if (tag.equalsIgnoreCase("phone_y"))
							mPromY = Integer.valueOf(parser.nextText());
						if (tag.equalsIgnoreCase("phone_back_x"))
							mBackX = Integer.valueOf(parser.nextText());
						if (tag.equalsIgnoreCase("phone_back_y"))
							mBackY = Integer.valueOf(parser.nextText());
					} else {
						if (tag.equalsIgnoreCase("pad_x"))
							mPromX = Integer.valueOf(parser.nextText());
						if (tag.equalsIgnoreCase("pad_y"))
							mPromY = Integer.valueOf(parser.nextText());
						if (tag.equalsIgnoreCase("pad_back_x"))
							mBackX = Integer.valueOf(parser.nextText());
						if (tag.equalsIgnoreCase("pad_back_y"))
							mBackY = Integer.valueOf(parser.nextText());
					}
					if (tag.equalsIgnoreCase("color")) {
						mPromColor = parser.nextText();
					}
				}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				evtType = parser.next();
			}

			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			urls = null;
		}

		return urls;
	}

	/**
	 * A video start tag opens a new item, and child tags fill it only while one is open, so stray
	 * tags outside a video are ignored. bsensor is true only for the text "true" in any case.
	 * Thumbnails are decoded at once, one bitmap per video.
	 */
	List<VideoItem> readVideos() {
		List<VideoItem> videos = null;

		InputStream ins = getXmlStream("videos.xml");
		XmlPullParser parser = Xml.newPullParser(); // XML pull parser
		try {
			parser.setInput(ins, "UTF-8");
			int evtType = parser.getEventType();
			VideoItem tmp = null;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					videos = new ArrayList<VideoItem>();
					break;

				case XmlPullParser.START_TAG: {
					String tag = parser.getName();

					if (tag.equalsIgnoreCase("video")) {
						tmp = new VideoItem();
					} else {
						if (tmp != null) {
							if (tag.equalsIgnoreCase("id")) {
								tmp.name = parser.nextText();
							}
							if (tag.equalsIgnoreCase("title_strid"))
								tmp.title = getStringByKey(parser.nextText());
							if (tag.equalsIgnoreCase("description_strid"))
								tmp.content = getStringByKey(parser.nextText());
							if (tag.equalsIgnoreCase("bsensor"))
								tmp.bsensor = Boolean.valueOf(parser.nextText());
							if (tag.equalsIgnoreCase("thumbnail"))
								tmp.thumbnail = getDrawable(parser.nextText());
						}
					}
				}
					break;

				// After handling the end tag this case runs on into the next case's break, which
				// only ends the switch.
				case XmlPullParser.END_TAG: {
					String tag = parser.getName();
					if (tag.equalsIgnoreCase("video")) {
						if (tmp != null)
							videos.add(tmp);
						tmp = null;
					}
				}

				case XmlPullParser.END_DOCUMENT:
					break;
				}

				evtType = parser.next();
			}

			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			videos = null;
		}

		return videos;
	}

	/**
	 * A box tag starts a list stored under its name attribute, a content tag starts a feature, and
	 * a video tag starts its nested video. An id before the video gives the feature key and URL,
	 * e.g. "demo.html" gives key "demo"; an id inside the video gives the video name. A repeated
	 * box name replaces the earlier list. An id without a dot throws, and then the whole map is
	 * null.
	 */
	Map<String, List<FeatureItem>> readFeatures() {
		Map<String, List<FeatureItem>> features = null;

		InputStream ins = getXmlStream("features.xml");
		XmlPullParser parser = Xml.newPullParser(); // XML pull parser
		try {
			parser.setInput(ins, "UTF-8");
			int evtType = parser.getEventType();
			FeatureItem fi = null;
			VideoItem tmp = null;
			List<FeatureItem> list = null;
			String attr = "";
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					features = new HashMap<String, List<FeatureItem>>();
					break;

				case XmlPullParser.START_TAG: {
					String tag = parser.getName();

					if (tag.equalsIgnoreCase("box")) {
						list = new ArrayList<FeatureItem>();
						attr = parser.getAttributeValue(null, "name");
					} else if (tag.equalsIgnoreCase("content")) {
						fi = new FeatureItem();
					} else if (tag.equalsIgnoreCase("id")) {
						// tmp is null until a video tag opens, which is how an id is told apart as
						// the feature's own or its video's.
						if ((fi != null) && (tmp == null)) {
							String name = parser.nextText();
							int idx = name.lastIndexOf('.');
							fi.key = name.substring(0, idx);
							fi.name = makeUrl(name);
						} else if (tmp != null) {
							tmp.name = parser.nextText();
						}
					} else if (tag.equalsIgnoreCase("video")) {
						tmp = new VideoItem();
					} else {
						if (tmp != null) {
							if (tag.equalsIgnoreCase("bsensor"))
								tmp.bsensor = Boolean.valueOf(parser.nextText());
							else if (tag.equalsIgnoreCase("x"))
								tmp.x = Integer.valueOf(parser.nextText());
							else if (tag.equalsIgnoreCase("y"))
								tmp.y = Integer.valueOf(parser.nextText());
							else if (tag.equalsIgnoreCase("thumbnail")) {
							}
						}
					}
				}
					break;

				case XmlPullParser.END_TAG: {
					String tag = parser.getName();
					if (tag.equalsIgnoreCase("video")) {
						if ((tmp != null) && (fi != null)) {
							fi.vi = tmp;
							tmp = null;
						}
					} else if (tag.equalsIgnoreCase("content")) {
						if ((fi != null) && (list != null)) {
							list.add(fi);
							fi = null;
						}
					} else if (tag.equalsIgnoreCase("box")) {
						if (list != null)
							features.put(attr, list);
						list = null;
					}
				}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}

				evtType = parser.next();
			}

			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			features = null;
		}

		return features;
	}

	/**
	 * Prefers the .png file and falls back to .jpg without checking that the .jpg exists.
	 */
	String addSuffix(String fn) {
		String pn = fn + ".png";
		if (!isExist(pn))
			pn = fn + ".jpg";
		return pn;
	}

	/**
	 * Strips the last extension; a name without a dot throws.
	 */
	String getPrefix(String name) {
		int idx = name.lastIndexOf('.');
		return name.substring(0, idx);
	}

	/**
	 * Gives "" when no string table was loaded, but null when the key is missing from it.
	 */
	String getStringByKey(String key) {
		String s = "";

		if (mVideoStringMap != null)
			s = mVideoStringMap.get(key);

		return s;
	}

	/**
	 * Looks up an app string resource by name; an unknown name gives id 0 and so "".
	 */
	String getStringByTag(String key) {
		Resources res = mContext.getResources();
		int id = res.getIdentifier(key, "string", mContext.getPackageName());
		if (id <= 0)
			return "";

		return res.getString(id);
	}

	/**
	 * Returns 0 when no drawable resource has that name.
	 */
	int getIdByTag(String key) {
		Resources res = mContext.getResources();
		return res.getIdentifier(key, "drawable", mContext.getPackageName());
	}

	/**
	 * Builds the pad-aware thumbnail path under Movies, picks .png or .jpg, decodes it and scales
	 * it to the display density.
	 */
	BitmapDrawable getDrawable(String fn) {
		String p = makeThumbPath(fn);
		p = addSuffix(p);
		Resources resources = mContext.getResources();
		BitmapDrawable drawable = new BitmapDrawable(resources, p);
		drawable.setTargetDensity(resources.getDisplayMetrics());
		return drawable;
	}

	/**
	 * The S2 or S1 folder segment used by makeUrl.
	 */
	String getDeviceType() {
		String ret;
		if (mIsPad)
			ret = "S2";
		else
			ret = "S1";
		return ret;
	}

	/**
	 * Returns null when the file is missing; a returned stream is the caller's to close.
	 */
	InputStream getXmlStream(String fileName) {
		InputStream ins = null;

		String fn = headPath + fileName;
		File file = new File(fn);
		if (file.exists()) {
			try {
				ins = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return ins;
	}

	boolean isExist(String file) {
		boolean ret = false;

		File f = new File(file);
		ret = f.exists();

		return ret;
	}

	/**
	 * For zh_TW only, takes the build display text before "_PadFone" and the part after its first
	 * dot; if that part is "WW", zh_HK is used instead. E.g. "AB.WW_PadFone…" gives "AB.WW", the
	 * index after the dot is 3, and sku is "WW". With no dot, indexOf gives -1, so the index is 0
	 * and the whole prefix is compared.
	 */
	String getLocaleStr() {
		String lan = Locale.getDefault().toString();

		if ("zh_TW".equals(lan)) {
			String bnf = Build.DISPLAY;
			int mi = bnf.indexOf("_PadFone");
			if (mi != -1) {
				String bn = bnf.substring(0, mi);
				if (bn != null && bn.length() >= 2) {
					int index1 = bn.indexOf('.') + 1;
					if (index1 == -1)
						index1 = 0;
					String sku = bn.substring(index1);
					Log.d("LiveDemoLocale", "sku=" + sku);
					if (sku != null && sku.equalsIgnoreCase("WW")) {
						lan = "zh_HK";
						Log.d("LiveDemoLocale", "lan=" + lan);
					}
				}
			}

		}
		return lan;
	}

	String makeUrl(String fn) {
		String prefix = "file://";
		String home = headPath + "AsusDemo/" + getDeviceType() + "/html/";
		String fullFn = home + this.getLocaleStr() + "/" + fn;
		if (isExist(fullFn))
			return prefix + fullFn;

		return (prefix + home + "en_US/" + fn);
	}

	/**
	 * Inserts "-pad" before the extension on a pad, so "intro.mp4" becomes "Movies/intro-pad.mp4".
	 */
	String makeVideoPath(String fn) {
		int idx = fn.lastIndexOf(".");
		String p = fn.substring(0, idx);
		String s = fn.substring(idx);
		if (mIsPad)
			p += "-pad";
		fn = p + s;
		return headPath + "Movies/" + fn;
	}

	/**
	 * "intro.mp4" in de_DE looks for "Movies/intro_de_DE.srt" and otherwise gives the en_US name;
	 * subtitles have no pad variant.
	 */
	String makeSubPath(String fn) {
		String basePath = headPath + "Movies/" + getPrefix(fn);
		basePath += "_";
		String fullFn = basePath + Locale.getDefault().toString() + ".srt";
		if (!isExist(fullFn))
			fullFn = basePath + "en_US" + ".srt";
		return fullFn;
	}

	/**
	 * No extension here; getDrawable adds it through addSuffix.
	 */
	String makeThumbPath(String fn) {
		return headPath + "Movies/" + (mIsPad ? fn + "-pad" : fn);
	}

	String makeIconPath(String fn) {

		return headPath + "Icons/" + (mIsPad ? fn + "-pad" : fn);
	}

	/**
	 * Each list keeps its array order, so index 0 of the down list is p1_1 and index 5 is p6_1.
	 */
	private void loadIcons() {
		String[] down = { "p1_1", "p2_1", "p3_1", "p4_1", "p5_1", "p6_1" };
		String[] up = { "p1_2", "p2_2", "p3_2", "p4_2", "p5_2", "p6_2" };
		String[] topbar = { "topbar_1", "topbar_2" };

		mIconDownList = loadIcons(down);
		mIconUpList = loadIcons(up);
		mIconTopbarList = loadIcons(topbar);
	}

	/**
	 * Each entry gets the pad suffix and the .png or .jpg extension, then is decoded and scaled to
	 * the display density.
	 */
	ArrayList<Drawable> loadIcons(String[] ids) {
		ArrayList<Drawable> list = new ArrayList<Drawable>();

		Resources resources = mContext.getResources();
		for (String id : ids) {
			String p = makeIconPath(id);
			p = addSuffix(p);
			BitmapDrawable drawable = new BitmapDrawable(resources, p);
			drawable.setTargetDensity(resources.getDisplayMetrics());
			list.add(drawable);
		}

		return list;
	}

	/**
	 * Frees the icon and video thumbnail bitmaps and empties those lists, so mVideos reads as
	 * empty afterwards; feature items hold no drawables and are left as they are.
	 */
	void recycle() {

		for (Drawable d : mIconDownList)
			recycleDrawable(d);
		mIconDownList.clear();

		for (Drawable d : mIconUpList)
			recycleDrawable(d);
		mIconUpList.clear();

		for (Drawable d : mIconTopbarList)
			recycleDrawable(d);
		mIconTopbarList.clear();

		if (mVideos != null) {
			for (VideoItem vi : mVideos)
				recycleDrawable(vi.thumbnail);
			mVideos.clear();
		}
		System.gc();
	}

	void recycleDrawable(Drawable d) {
		if (d == null) // a video without a thumbnail tag has none
			return;
		// Unhooking the callback first stops the drawable from calling back into a view whose
		// bitmap is about to be freed.
		d.setCallback(null);
		// Every drawable created in this class is a BitmapDrawable, so the cast holds for them.
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap bitmap = bd.getBitmap();
		// The isRecycled check keeps a second recycle() call from freeing the same bitmap twice.
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
	}
}
