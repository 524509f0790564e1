/*
 * Minimal mutable key/value pair, used to hand a request and its tag or dataId to a download task.
 */
package com.briteren.witfence.cjylibrary;

import java.util.Map;

public class SimpleEntry implements Map.Entry {
	private Object _key = null;
	private Object _value = null;

	public SimpleEntry() {
	}

	public SimpleEntry(Object key, Object value) {
		_key = key;
		_value = value;
	}

	public Object getKey() {
		return _key;
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * Returns the value just stored.
	 */
	public Object setValue(Object object) {
		_value = object;
		return _value;
	}
}
