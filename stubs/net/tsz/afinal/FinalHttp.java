// Stand-in for the afinal library's FinalHttp (not served by any registry): a form POST over
// HttpURLConnection off the main thread, answered on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	/** Posts params to url; the body comes to onSuccess as a String. */
	@SuppressWarnings("unchecked")
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		// A new thread for each call here, whereas afinal runs requests on a shared pool; the
		// callbacks still come on the main thread.
		new Thread(() -> {
			int code = 0;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(params.toString().getBytes(StandardCharsets.UTF_8));
				}
				code = c.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException(code + " " + c.getResponseMessage());
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = c.getInputStream()) {
					in.transferTo(body);
				}
				String text = body.toString(StandardCharsets.UTF_8);
				main.post(() -> callBack.onSuccess((T) text));
			} catch (IOException e) {
				int errorNo = code;
				main.post(() -> callBack.onFailure(e, errorNo, e.getMessage()));
			}
		}).start();
	}
}
