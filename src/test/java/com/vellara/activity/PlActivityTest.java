/*
 * Robolectric tests of the screens opened for an album. open starts any of them from one intent
 * carrying the same extras, so a single helper serves both the comment-list test and the loop that
 * checks the home item finishes each screen.
 */
package com.vellara.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vellara.enty.Data;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PlActivityTest extends BackendTest {

	private static <T extends Activity> T open(Class<T> screen) {
		HashMap<String, String> d = new HashMap<String, String>();
		d.put("mhid", "101");
		Data data = new Data();
		data.setData(d);
		// Every screen gets all three extras: a Data whose map holds mhid 101, the mhid itself,
		// and a video path.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("data", data).putExtra("mhid", "101").putExtra("path", "http://video.example/a.mp4");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void listsTheCommentsOfTheAlbumInTheExtra() throws Exception {
		PlActivity a = open(PlActivity.class);
		// Two rows, which is one page of comments for album 101.
		await(() -> MyhfActivityTest.rows(a) == 2);
	}

	@Test
	public void homeItemClosesEveryScreen() {
		for (Class<? extends Activity> screen : java.util.List.of(PlActivity.class,
				MhdetailActivity.class, MyhfActivity.class, MhVideo.class)) {
			Activity a = open(screen);
			// The test expects each screen to handle the home item by finishing itself; the
			// screen's name is the failure message.
			shadowOf(a).clickMenuItem(android.R.id.home);
			assertTrue(screen.getName(), a.isFinishing());
		}
	}
}
