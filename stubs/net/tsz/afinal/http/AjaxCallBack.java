// Stand-in for the afinal library's AjaxCallBack (not served by any registry): what a request
// tells its caller, on the main thread.
package net.tsz.afinal.http;

/**
 * Only the two outcomes here; afinal's AjaxCallBack also has onStart and onLoading for progress.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
