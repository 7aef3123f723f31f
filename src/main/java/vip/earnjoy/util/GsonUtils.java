/*
 * Joins iterated values into one string and parses JSON with a Gson instance that has a Date
 * adapter registered.
 */
package vip.earnjoy.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.util.Date;
import java.util.Iterator;

public class GsonUtils {

	public static String join(Iterator<?> iterator, String separator) {
		// handle null, zero and one elements before building a buffer
		if (iterator == null) {
			return null;
		}
		if (!iterator.hasNext()) {
			return "";
		}
		// A null element adds no text but still gets its separators, so [a, null, c] with ","
		// gives "a,,c".
		Object first = iterator.next();
		if (!iterator.hasNext()) {
			return first != null ? first.toString() : "";
		}

		// two or more elements
		StringBuilder buf = new StringBuilder(256); // Java default is 16
		if (first != null) {
			buf.append(first);
		}

		while (iterator.hasNext()) {
			buf.append(separator);
			Object obj = iterator.next();
			if (obj != null) {
				buf.append(obj);
			}
		}

		return buf.toString();
	}

	public static <T> T fromJson(String json, Class<T> tClass) {
		// A new Gson is built on every call.
		Gson gson = GsonUtils.buildGson();
		JsonParser parser = new JsonParser();
		JsonElement jsonElement = parser.parse(json);
		// If an array type is requested but the JSON is a single value, the value is wrapped in a
		// one-element array. For example the JSON string "x" read as String[] gives ["x"].
		if (tClass != null && tClass.isArray() && !(jsonElement instanceof JsonArray)) {
			// 手动将非数组类型的json数据，转为一个数组对象
			JsonArray jsonArray = new JsonArray();
			jsonArray.add(jsonElement);
			return gson.fromJson(jsonArray, tClass);
		}
		return gson.fromJson(json, tClass);
	}

	private static Gson buildGson() {
		return new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
	}
}
