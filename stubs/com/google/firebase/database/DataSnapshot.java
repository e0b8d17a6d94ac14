/* Stand-in for Firebase Realtime Database's snapshot of one child (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
	
	private final String key;
	private final Object value;
	
	/** Copies _value, so later writes don't change what this snapshot holds. */
	DataSnapshot(String _key, Object _value) {
		key = _key;
		value = copy(_value);
	}
	
	public String getKey() {
		return key;
	}
	
	/** The child's value, maps as HashMaps, as a new copy on each call. */
	public <T> T getValue(GenericTypeIndicator<T> _type) {
		// The type argument is ignored here; Firebase converts the value to the indicated type.
		return (T) copy(value);
	}
	
	private static Object copy(Object _value) {
		if (!(_value instanceof Map)) {
			return _value;
		}
		HashMap<String, Object> copy = new HashMap<>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) _value).entrySet()) {
			copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
		}
		return copy;
	}
}
