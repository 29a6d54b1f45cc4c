/*
 * Turns JSON text into objects with one shared Gson: a whole body to a type, or named keys of an
 * answer object plus its stat flag.
 */
package com.vellara.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellara.enty.MessageBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T parseUserFromJsons(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * Reads stat and each named key of an answer. A body that is not a JSON object, or has no
	 * stat, gives stat false.
	 */
	public static MessageBean getMssagelist(String json, Map<String, Type> datakey) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		Map<String, String> dataMapstr = new HashMap<String, String>();
		try {
			JsonObject o = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, Type> e : datakey.entrySet()) {
				JsonElement v = o.get(e.getKey());
				// A missing key is left out of both maps, so callers get null for it.
				if (v != null) {
					dataMap.put(e.getKey(), gson.fromJson(v, e.getValue()));
					dataMapstr.put(e.getKey(), v.toString());
				}
			}
			// Named keys are parsed before stat is read, so an answer lacking stat still returns
			// them: {"dlist":[]} gives stat false with dlist an empty list.
			return new MessageBean(o.get("stat").getAsBoolean(), dataMap, dataMapstr);
		} catch (RuntimeException e) {
			return new MessageBean(false, dataMap, dataMapstr);
		}
	}
}
