/*
 * Plays a waiting animation while it watches the Firebase "MyAccount" list for the signed-in
 * account, then closes itself. A timer task fires every 750 ms and, on the UI thread, bounces one
 * of three rounded boxes, using the "Load" value in the fextra preferences to pick which box is
 * next. A child listener compares each account key with the "ID" saved in f1; on a match it copies
 * that account's fields into f1, sets the "open" flag and calls finish(). The back key is ignored,
 * so that match is the only place this class finishes itself; onDestroy stops the timer and
 * detaches the listener.
 */
package com.lanrilin.free;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RewardActivity extends AppCompatActivity {
	
	/**
	 * Runs t1; it is cancelled in onDestroy, which discards the scheduled task so no more ticks
	 * post animation work after the screen closes.
	 */
	private Timer _timer = new Timer();
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	private LinearLayout linear1;
	private LinearLayout linear5;
	private LinearLayout linear6;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear4;
	private TextView textview1;
	
	private SharedPreferences f1;
	private SharedPreferences fextra;
	private SharedPreferences f0;
	private SharedPreferences open;
	
	private HashMap<String, Object> map = new HashMap<>();
	private String Theerpu = "";
	private HashMap<String, Object> mapvid = new HashMap<>();
	private double Done = 0;
	private TimerTask t1;
	/**
	 * Root of the account records: each child key is compared with the saved account ID, and each
	 * child value is read as a map of fields.
	 */
	private DatabaseReference MyAccount = _firebase.getReference("MyAccount");
	private ChildEventListener _MyAccount_child_listener;
	/**
	 * Nine animators, three per box (translationY, scaleX, scaleY), reused on every cycle instead
	 * of being created on each tick.
	 */
	private ObjectAnimator obj1 = new ObjectAnimator();
	private ObjectAnimator objx1 = new ObjectAnimator();
	private ObjectAnimator objy1 = new ObjectAnimator();
	private ObjectAnimator obj2 = new ObjectAnimator();
	private ObjectAnimator objx2 = new ObjectAnimator();
	private ObjectAnimator objy2 = new ObjectAnimator();
	private ObjectAnimator obj3 = new ObjectAnimator();
	private ObjectAnimator objx3 = new ObjectAnimator();
	private ObjectAnimator objy3 = new ObjectAnimator();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.reward);
		// Order matters: initialize binds the views and preferences that initializeLogic then
		// styles and animates.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		textview1 = (TextView) findViewById(R.id.textview1);
		// f1 supplies the current account's "ID" to the listener and receives the account fields
		// copied from Firebase.
		f1 = getSharedPreferences("f1", Activity.MODE_PRIVATE);
		fextra = getSharedPreferences("fextra", Activity.MODE_PRIVATE);
		f0 = getSharedPreferences("f0", Activity.MODE_PRIVATE);
		open = getSharedPreferences("open", Activity.MODE_PRIVATE);
		
		// Firebase calls onChildAdded once for each child already under MyAccount when the
		// listener attaches, and again for each child added later, so an existing account is found
		// right after the screen opens.
		_MyAccount_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				// Only the child whose key equals the saved ID is used; with no ID saved the key
				// is compared with "", and if no child matches the screen stays open with the
				// animation running.
				if (_childKey.equals(f1.getString("ID", ""))) {
					// Each field is turned into text with toString() and committed synchronously
					// through its own editor; all fourteen keys are expected to be present in the
					// child's map.
					f1.edit().putString("NAME", _childValue.get("NAME").toString()).commit();
					f1.edit().putString("EMAIL", _childValue.get("EMAIL").toString()).commit();
					f1.edit().putString("MTOTAL", _childValue.get("MTOTAL").toString()).commit();
					f1.edit().putString("MAPP", _childValue.get("MAPP").toString()).commit();
					f1.edit().putString("G1", _childValue.get("G1").toString()).commit();
					f1.edit().putString("G2", _childValue.get("G2").toString()).commit();
					f1.edit().putString("MG1", _childValue.get("MG1").toString()).commit();
					f1.edit().putString("MG2", _childValue.get("MG2").toString()).commit();
					f1.edit().putString("SPINCOUNT", _childValue.get("SPINCOUNT").toString()).commit();
					f1.edit().putString("PAYMENT", _childValue.get("PAYMENT").toString()).commit();
					f1.edit().putString("PAYNUM", _childValue.get("PAYNUM").toString()).commit();
					f1.edit().putString("POSTNUM", _childValue.get("POSTNUM").toString()).commit();
					f1.edit().putString("PG1", _childValue.get("PG1").toString()).commit();
					f1.edit().putString("PG2", _childValue.get("PG2").toString()).commit();
					// The flag is committed before finish(), so it is already stored by the time
					// the screen closes.
					open.edit().putString("open", "1").commit();
					finish();
				}
			}
			
			// Changes, moves and removals are read into locals but not acted on; only an added
			// child leads to the copy above.
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		MyAccount.addChildEventListener(_MyAccount_child_listener);
	}
	
	private void initializeLogic() {
		// Each box gets its own colour with 30 px rounded corners, and all three then start at 20%
		// scale so each bounce grows them from small to full size.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor("#FF8A65"));
		gd.setCornerRadius(30);
		linear2.setBackground(gd);
		GradientDrawable gd0 = new GradientDrawable();
		gd0.setColor(Color.parseColor("#00BFA5"));
		gd0.setCornerRadius(30);
		linear3.setBackground(gd0);
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setColor(Color.parseColor("#4FC3F7"));
		gd1.setCornerRadius(30);
		linear4.setBackground(gd1);
		linear2.setScaleX((float)0.2d);
		linear2.setScaleY((float)0.2d);
		linear3.setScaleX((float)0.2d);
		linear3.setScaleY((float)0.2d);
		linear4.setScaleX((float)0.2d);
		linear4.setScaleY((float)0.2d);
		// Bounces the three boxes in turn; "Load" remembers which one is next
		t1 = new TimerTask() {
			@Override
			public void run() {
				// Timer ticks run on the timer's background thread, so the view and animator work
				// is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Three-state cycle: "" animates linear2 and stores "1", "1" animates
						// linear3 and stores "2", "2" animates linear4 and stores "" again.
						// Because fextra is persisted, the cycle resumes where the last run left
						// off, and any other stored value matches no branch, so no box moves.
						if (fextra.getString("Load", "").equals("")) {
							obj1.setTarget(linear2);
							obj1.setPropertyName("translationY");
							// Each animator runs 750 ms forward and, with one repeat in REVERSE
							// mode, 750 ms back: the box rises 200 px while growing from 0.2 to
							// full scale, then sinks and shrinks, 1500 ms in all.
							obj1.setFloatValues(0, -200);
							obj1.setDuration(750);
							obj1.setInterpolator(new LinearInterpolator());
							obj1.setRepeatCount(1);
							obj1. setRepeatMode(ObjectAnimator.REVERSE);
							obj1.start();
							objx1.setTarget(linear2);
							objx1.setPropertyName("scaleX");
							objx1.setFloatValues((float)0.2d, 1);
							objx1.setDuration(750);
							objx1.setInterpolator(new LinearInterpolator());
							objx1.setRepeatCount(1);
							objx1. setRepeatMode(ObjectAnimator.REVERSE);
							objx1.start();
							objy1.setTarget(linear2);
							objy1.setPropertyName("scaleY");
							objy1.setFloatValues((float)0.2d, 1);
							objy1.setDuration(750);
							objy1.setInterpolator(new LinearInterpolator());
							objy1.setRepeatCount(1);
							objy1. setRepeatMode(ObjectAnimator.REVERSE);
							objy1.start();
							fextra.edit().putString("Load", "1").commit();
						}
						else {
							if (fextra.getString("Load", "").equals("1")) {
								obj2.setTarget(linear3);
								obj2.setPropertyName("translationY");
								obj2.setFloatValues(0, -200);
								obj2.setDuration(750);
								obj2.setInterpolator(new LinearInterpolator());
								obj2.setRepeatCount(1);
								obj2. setRepeatMode(ObjectAnimator.REVERSE);
								obj2.start();
								objx2.setTarget(linear3);
								objx2.setPropertyName("scaleX");
								objx2.setFloatValues((float)0.2d, 1);
								objx2.setDuration(750);
								objx2.setInterpolator(new LinearInterpolator());
								objx2.setRepeatCount(1);
								objx2. setRepeatMode(ObjectAnimator.REVERSE);
								objx2.start();
								objy2.setTarget(linear3);
								objy2.setPropertyName("scaleY");
								objy2.setFloatValues((float)0.2d, 1);
								objy2.setDuration(750);
								objy2.setInterpolator(new LinearInterpolator());
								objy2.setRepeatCount(1);
								objy2. setRepeatMode(ObjectAnimator.REVERSE);
								objy2.start();
								fextra.edit().putString("Load", "2").commit();
							}
							else {
								if (fextra.getString("Load", "").equals("2")) {
									obj3.setTarget(linear4);
									obj3.setPropertyName("translationY");
									obj3.setFloatValues(0, -200);
									obj3.setDuration(750);
									obj3.setInterpolator(new LinearInterpolator());
									obj3.setRepeatCount(1);
									obj3. setRepeatMode(ObjectAnimator.REVERSE);
									obj3.start();
									objx3.setTarget(linear4);
									objx3.setPropertyName("scaleX");
									objx3.setFloatValues((float)0.2d, 1);
									objx3.setDuration(750);
									objx3.setInterpolator(new LinearInterpolator());
									objx3.setRepeatCount(1);
									objx3. setRepeatMode(ObjectAnimator.REVERSE);
									objx3.start();
									objy3.setTarget(linear4);
									objy3.setPropertyName("scaleY");
									objy3.setFloatValues((float)0.2d, 1);
									objy3.setDuration(750);
									objy3.setInterpolator(new LinearInterpolator());
									objy3.setRepeatCount(1);
									objy3. setRepeatMode(ObjectAnimator.REVERSE);
									objy3.start();
									fextra.edit().putString("Load", "").commit();
								}
							}
						}
					}
				});
			}
		};
		// First tick after 1 ms, then every 750 ms, so each box starts just as the previous one
		// reaches its peak; a given box is restarted every 2250 ms, after its own 1500 ms bounce
		// has ended.
		_timer.scheduleAtFixedRate(t1, 1, 750);
		MyAccount.addChildEventListener(_MyAccount_child_listener);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	// The bouncing and the listening end with the screen. The listener was added twice, in
	// initialize and initializeLogic, so it is removed twice.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
		MyAccount.removeEventListener(_MyAccount_child_listener);
		MyAccount.removeEventListener(_MyAccount_child_listener);
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
