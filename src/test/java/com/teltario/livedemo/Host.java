/*
 * Test helpers shared across the suites: prepare() gives each test fresh content and settings,
 * launch() starts the main screen, and copyTree() copies the sample folder. prepare() must run
 * before launch(), because the start reads the copied content and the settings.
 */
package com.teltario.livedemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.teltario.livedemo.data.MyModelData1;
import com.teltario.livedemo.utils.Const;
import com.teltario.livedemo.utils.LiveDemoSettings;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part, for runs and tests: what the user and the device do before the app starts. */
public final class Host {
	private Host() {
	}

	/**
	 * Grants the runtime permissions, copies the sample /APD content to external storage and forgets
	 * what the app keeps in statics from an earlier test's application (content read, settings).
	 */
	public static File prepare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Const.PERMISSIONS_LIST);
		File apd = new File(Environment.getExternalStorageDirectory(), "APD");
		// The source folder comes from the stub.apd system property and defaults to stubs/APD.
		// REPLACE_EXISTING restores files that an earlier test changed or deleted, but files a
		// test added stay.
		copyTree(Paths.get(System.getProperty("stub.apd", "stubs/APD")), apd.toPath());
		// Two classes named MyModelData1 in two packages each keep a singleton, and both are
		// cleared so the content is read again.
		clearStatic(MyModelData1.class, "instance");
		clearStatic(com.teltario.livedemo.MyModelData1.class, "instance");
		clearStatic(LiveDemoSettings.class, "mSettings");
		// Called after the clear, so the settings are loaded for this test's application.
		LiveDemoSettings.init(app);
		return apd;
	}

	private static void clearStatic(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Starts the app as the launcher does: MainWebViewActivity through the manifest's launcher intent. */
	public static MainWebViewActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.teltario.livedemo");
		// setup() takes the activity through create, start and resume, so the page is loaded when
		// it returns.
		return Robolectric.buildActivity(MainWebViewActivity.class, launch).setup().get();
	}

	static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The relative path is resolved as a string, so the source and target paths need
				// not share a file system; for example stubs/APD/FHD/photo1.png becomes
				// APD/FHD/photo1.png.
				Path target = to.resolve(from.relativize(p).toString());
				// Files.walk lists a folder before its contents, so every target folder exists
				// before its files are copied.
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
