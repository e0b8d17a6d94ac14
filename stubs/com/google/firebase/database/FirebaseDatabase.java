/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
 * registry here serves and whose server can't be had: one in-memory tree per process. Listeners
 * hear their path's children on the main thread after the call that caused the event returns.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
	
	private static FirebaseDatabase instance;
	
	private final TreeMap<String, Object> root = new TreeMap<>();
	private final HashMap<String, ArrayList<ChildEventListener>> listeners = new HashMap<>();
	
	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
		}
		return instance;
	}
	
	public DatabaseReference getReference(String _path) {
		return new DatabaseReference(this, _path);
	}
	
	synchronized void listen(String _path, ChildEventListener _listener) {
		ArrayList<ChildEventListener> list = listeners.get(_path);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(_path, list);
		}
		list.add(_listener);
		Object node = root;
		for (String key : keys(_path)) {
			node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(key) : null;
		}
		if (node instanceof TreeMap) {
			TreeMap<String, Object> children = (TreeMap<String, Object>) node;
			for (String key : children.keySet()) {
				tell(_listener, new DataSnapshot(key, children.get(key)), children.lowerKey(key), true);
			}
		}
	}
	
	/** Ends one registration of the listener at _path. */
	synchronized void forget(String _path, ChildEventListener _listener) {
		ArrayList<ChildEventListener> list = listeners.get(_path);
		if (list != null) {
			list.remove(_listener);
		}
	}
	
	/** Merges _update into the node at _path, making the node when new, and tells the listeners above it. */
	synchronized void update(String _path, Map<String, Object> _update) {
		String[] keys = keys(_path);
		TreeMap<String, Object>[] nodes = new TreeMap[keys.length + 1];
		boolean[] added = new boolean[keys.length];
		nodes[0] = root;
		for (int i = 0; i < keys.length; i++) {
			Object next = nodes[i].get(keys[i]);
			added[i] = !(next instanceof TreeMap);
			if (added[i]) {
				next = new TreeMap<String, Object>();
				nodes[i].put(keys[i], next);
			}
			nodes[i + 1] = (TreeMap<String, Object>) next;
		}
		boolean changed = false;
		for (Map.Entry<String, Object> entry : _update.entrySet()) {
			// A null value is stored as is here, while Firebase's updateChildren deletes the key.
			if (!Objects.equals(nodes[keys.length].put(entry.getKey(), entry.getValue()), entry.getValue())) {
				changed = true;
			}
		}
		if (!changed) {
			return;
		}
		// Only listeners on paths above _path hear of it here; a listener on _path itself gets
		// nothing for the fields that changed, while Firebase reports each added or changed child
		// to it.
		for (int i = 0; i < keys.length; i++) {
			ArrayList<ChildEventListener> list = listeners.get(String.join("/", Arrays.copyOf(keys, i)));
			if (list == null) {
				continue;
			}
			DataSnapshot snapshot = new DataSnapshot(keys[i], nodes[i + 1]);
			for (ChildEventListener listener : list) {
				tell(listener, snapshot, nodes[i].lowerKey(keys[i]), added[i]);
			}
		}
	}
	
	static String[] keys(String _path) {
		String trimmed = _path.replaceAll("^/+|/+$", "");
		return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
	}
	
	/** Hands the listener onChildAdded (or onChildChanged) on the main thread, after the current call returns. */
	private static void tell(final ChildEventListener _listener, final DataSnapshot _snapshot, final String _previous, final boolean _added) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (_added) {
					_listener.onChildAdded(_snapshot, _previous);
				}
				else {
					_listener.onChildChanged(_snapshot, _previous);
				}
			}
		});
	}
}
