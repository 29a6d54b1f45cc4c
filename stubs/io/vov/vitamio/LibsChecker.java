// Plain stand-in for the video library's native-library check (the decoder is not rebuilt).
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/**
	 * Always true here, whereas Vitamio returns false and opens its init screen while its native
	 * libraries are not yet set up.
	 */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
