/* Stand-in for Firebase Realtime Database's reference to one path (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {
	
	private final FirebaseDatabase database;
	private final String path;
	
	DatabaseReference(FirebaseDatabase _database, String _path) {
		database = _database;
		path = String.join("/", FirebaseDatabase.keys(_path));
	}
	
	public DatabaseReference child(String _key) {
		return new DatabaseReference(database, path + "/" + _key);
	}
	
	/**
	 * Returns nothing here, whereas Firebase returns a Task for this write.
	 */
	public void updateChildren(Map<String, Object> _update) {
		database.update(path, _update);
	}
	
	public void addChildEventListener(ChildEventListener _listener) {
		database.listen(path, _listener);
	}
	
	public void removeEventListener(ChildEventListener _listener) {
		database.forget(path, _listener);
	}
}
