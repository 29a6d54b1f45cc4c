/*
 * Static helpers shared by the screens: FinalDb lookups that return the first matching row or
 * null, reading an album's cached picture list, turning a map into form parameters, and reading
 * settings from shared preferences, where an unset key reads as an empty string.
 */
package com.vellara.util;

import com.conf.Config;
import com.google.gson.reflect.TypeToken;
import com.util.SharedPreferencesUtil;
import com.vellara.enty.DbList;
import com.vellara.enty.PBean;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class Util {

	/** The cached row whose urllx is key, or null. */
	public static <T> T find(FinalDb fdb, Class<T> clazz, String key) {
		// key is bound to the placeholder, so it needs no quoting.
		return first(fdb.findAllByWhere(clazz, "urllx=?", key));
	}

	/** The first row that where finds, or null. */
	public static <T> T findBean(FinalDb fdb, Class<T> clazz, String where) {
		// where is used as given, so the caller must build a valid clause.
		return first(fdb.findAllByWhere(clazz, where));
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** The locally cached picture paths of an album, or null where there are none. */
	public static LinkedList<String> getpicbeanonloact(FinalDb fdb,
			String cartoonid, String topicId) {
		// Cached album answers sit under pic_list_ followed by the album id.
		DbList dl = find(fdb, DbList.class, "pic_list_" + cartoonid);
		if (dl == null) {
			return null;
		}
		Map<String, Type> datakey = new HashMap<String, Type>();
		datakey.put("dlist", new TypeToken<LinkedList<PBean>>() {
		}.getType());
		// stat is not checked: cached bodies carry no stat, and getMssagelist still returns their
		// dlist. Example: a body whose dlist holds pictures p1 and p2 gives the paths p1, p2.
		List<PBean> pics = (List<PBean>) JsonUtil.getMssagelist(dl.getData(),
				datakey).getDataMap().get("dlist");
		if (pics == null || pics.isEmpty()) {
			return null;
		}
		LinkedList<String> paths = new LinkedList<String>();
		for (PBean p : pics) {
			paths.add(p.getPic());
		}
		return paths;
	}

	public static AjaxParams postdexurl(String url, Map<String, String> data) {
		AjaxParams params = new AjaxParams();
		for (Map.Entry<String, String> e : data.entrySet()) {
			params.put(e.getKey(), e.getValue());
		}
		return params;
	}

	public static String getdate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Whether ads are on */
	public static boolean getggvisable() {
		// Only the exact text true turns ads on; an unset key reads as empty and gives false.
		return "true".equals(SharedPreferencesUtil.getString(Config.ggvisable));
	}

	/** Draws whether the interstitial shows at a video's end: one time in three. */
	public static boolean getxsrand() {
		return new Random().nextInt(3) == 0;
	}

	public static String getdlname() {
		return SharedPreferencesUtil.getString(Config.dlname);
	}

	public static String getdlpasswd() {
		return SharedPreferencesUtil.getString(Config.dlpasswd);
	}
}
