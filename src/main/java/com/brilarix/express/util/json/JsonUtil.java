/*
 * Wraps one shared Jackson ObjectMapper, configured once in a static block, to convert objects to
 * JSON text and back. Mapping errors are rethrown as the app's JsonEncapsulateException or
 * JsonParseException.
 */
package com.brilarix.express.util.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.brilarix.express.system.ui.framework.exception.json.JsonEncapsulateException;
import com.brilarix.express.system.ui.framework.exception.json.JsonParseException;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON与对象互转。
 * 按字段映射（属性名即Java字段名，含私有字段，不经 getter/setter）；未知属性忽略；
 * 日期写成 yyyy-MM-dd HH:mm:ss（本地时区），读取时也接受毫秒数。
 */
public class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// First hides getters, setters, creators and every other accessor, then exposes every
		// field whatever its visibility, so only fields shape the JSON.
		MAPPER.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
		MAPPER.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// An object with no mapped field is written as {} instead of failing.
		MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		MAPPER.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		MAPPER.setDateFormat(new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN));
		// Jackson otherwise formats dates in UTC; the device time zone keeps the text in line with
		// DateUtils.
		MAPPER.setTimeZone(TimeZone.getDefault());
	}

	private JsonUtil() {
	}

	/**
	 * 对象转JSON文本，null 得到 "null"
	 */
	public static String encapsulateJsonObject(Object obj) throws JsonEncapsulateException {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (Exception e) {
			throw new JsonEncapsulateException(e);
		}
	}

	/**
	 * JSON文本转对象。空白或 "null" 得到 null；
	 * 目标类型为 String 或 Object 时原样返回文本（服务端可能返回 OPEN、false 之类的非JSON文本）。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseJsonToObject(Class<T> clazz, String json) throws JsonParseException {
		if (isNull(json)) {
			return null;
		}
		// Returned before Jackson runs, so a quoted JSON string keeps its quotes.
		if (clazz == String.class || clazz == Object.class) {
			return (T) json;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			throw new JsonParseException(e);
		}
	}

	/**
	 * JSON数组文本转列表（注意文本在前）。空白或 "null" 得到空列表。
	 */
	public static <T> List<T> toList(String json, Class<T> clazz) throws JsonParseException {
		if (isNull(json)) {
			return new ArrayList<T>();
		}
		try {
			// Building the collection type keeps the element class; without it the elements would
			// come back as maps.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
		} catch (Exception e) {
			throw new JsonParseException(e);
		}
	}

	private static boolean isNull(String json) {
		// Surrounding spaces are ignored, so "  null " also counts as null.
		return json == null || json.trim().length() == 0 || "null".equals(json.trim());
	}

}
