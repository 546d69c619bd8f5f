package com.zalvevia.nfc.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSONArray of objects into a list of T, filling each public field from the key of the
 * same name. A missing or null key leaves the field null.
 */
public class ParseJsonUtil {

	/**
	 * Values are set as the JSON holds them, so each field's type must match its value's.
	 */
	public static <T> List<T> getList(JSONArray array, Class<T> clazz) throws Exception {
		return parse(array, clazz, false);
	}

	/**
	 * Every value is set as its text, for classes whose fields are all Strings: a number 12
	 * becomes "12".
	 */
	public static <T> List<T> getListAllStringField(JSONArray array, Class<T> clazz) throws Exception {
		return parse(array, clazz, true);
	}

	private static <T> List<T> parse(JSONArray array, Class<T> clazz, boolean allString) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			T item = clazz.newInstance();
			for (Field field : clazz.getFields()) {
				if (!object.isNull(field.getName())) {
					Object value = object.get(field.getName());
					field.set(item, allString ? String.valueOf(value) : value);
				}
			}
			list.add(item);
		}
		return list;
	}
}
