/*
 * Gives each screen a FinalHttp client and the ImageLoader singleton from construction, and a
 * FinalDb handle only once onCreate has run.
 */
package com.vellara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

/** What the screens share: the app's database, the http client, the image loader and toasts. */
public class BaseActivity extends Activity {
	protected FinalDb fdb;
	protected FinalHttp fh = new FinalHttp();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before touching fdb, which is null until here.
		fdb = FinalDb.create(this);
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast_large(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
