/*
 * Checks the pictures PhotoBrowseActivity shows by drawing them. Native graphics mode gives real
 * pixels, and shown() draws the root view into a bitmap and reads the pixel 2 px inside the
 * pager's top-left corner. The sample photos are plain colours, so one pixel identifies the page.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** PhotoBrowseActivity as the LiveDemoService app starts it: the FHD photos in order, endlessly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBrowseTest {

	@Test
	public void showsFhdPhotosInOrderAndWraps() throws Exception {
		ViewPager pager = open().findViewById(R.id.photos);
		// stubs/APD/FHD: photo1.png red, photo2.png green, photo3.png blue
		int red = Color.rgb(200, 40, 40);
		// The first photo is at pager item 1.
		assertEquals(red, shown(pager));
		for (int colour : new int[] {Color.rgb(40, 160, 60), Color.rgb(40, 70, 200), red}) {
			// Moving the current item by one has the same effect as a swipe.
			pager.setCurrentItem(pager.getCurrentItem() + 1); // a swipe to the next page
			assertEquals(colour, shown(pager));
		}
		// After three moves from the first photo the pager is back at item 1, so moving past the
		// last photo went on at the first.
		assertEquals(1, pager.getCurrentItem()); // from the last photo it went on at the first one
	}

	/** A page filled from the cache is decoded again once the cache has dropped its bitmap. */
	@Test
	public void cachedPageIsDecodedAgainAfterEviction() throws Exception {
		PhotoBrowseActivity activity = open();
		ViewPager pager = activity.findViewById(R.id.photos);
		pager.setCurrentItem(2);
		// Item 3, the last photo, was already decoded for the wrap-around page, so this page is
		// filled from the cache.
		pager.setCurrentItem(3); // the last photo, decoded before for the wrap-around page: from the cache
		int blue = Color.rgb(40, 70, 200);
		assertEquals(blue, shown(pager));
		((LruCache<?, ?>) ReflectionHelpers.getField(activity, "mMemoryCache")).evictAll(); // memory runs short: the bitmaps are recycled
		shown(pager); // the page finds its bitmap gone and decodes it again
		assertEquals(blue, shown(pager));
	}

	/** The screen as the LiveDemoService app starts it, over the sample photos. */
	private static PhotoBrowseActivity open() throws Exception {
		Host.prepare();
		// AsyncTasks run at once on the calling thread, so decoding is done when idling returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PhotoBrowseActivity.class.getName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
	}

	/** The colour at the top left corner of the pager on screen, once the page has settled. */
	private static int shown(ViewPager pager) {
		// One second of main-looper time lets the page scroll finish and any decoding posted for
		// it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = pager.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		// Sampling 2 px inside the corner reads the photo rather than the pager's edge.
		return bitmap.getPixel(at[0] + 2, at[1] + 2);
	}
}
