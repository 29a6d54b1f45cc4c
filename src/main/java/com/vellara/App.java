/*
 * At process start, stores the application context for preference reads and configures the shared
 * ImageLoader once, before any screen uses either.
 */
package com.vellara;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.util.SharedPreferencesUtil;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferencesUtil.init(this);
		// The default configuration keeps a disk cache, which save and wallpaper read from.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
