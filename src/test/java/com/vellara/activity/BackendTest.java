/*
 * Base for the screen tests. Before each test it starts the stub backend once per JVM and points
 * the http proxy properties at it, and after each test it tears down the ImageLoader. Its helpers
 * write settings, read cached answers and run the main looper until a condition holds.
 */
package com.vellara.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import backend.Backend;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellara.enty.DbList;
import com.vellara.util.Util;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens run against the backend stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	static int port;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the system pick a free port; the static field keeps one server for all
		// tests.
		if (port == 0) {
			port = Backend.start(Paths.get("stubs/backend"), 0).getAddress().getPort();
		}
		proxy(port);
	}

	@After
	public void releaseImageLoader() {
		// Lets the next test's App.onCreate configure the loader afresh with its own application.
		ImageLoader.getInstance().destroy();
	}

	static void proxy(int proxyPort) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
	}

	static void setting(String key, String value) {
		// commit writes at once, so the screen opened next reads the value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString(key, value).commit();
	}

	/** The data cached under key, or "" */
	static String cached(String key) {
		DbList dl = Util.find(FinalDb.create(RuntimeEnvironment.getApplication()), DbList.class, key);
		return dl == null ? "" : dl.getData();
	}

	/** Runs the main looper, its clock keeping step, until done holds: 10 s at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 500) {
				throw new AssertionError("timed out");
			}
			// The real sleep gives network threads time; idleFor then runs main-looper work due
			// within the same 20 ms, so 500 rounds span about 10 s.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
