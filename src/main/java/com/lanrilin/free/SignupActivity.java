/*
 * Shows a signup form with name, email and password fields and creates a Firebase Authentication
 * account from them. The signup button checks that all three fields are filled, hides the buttons
 * and starts account creation. The completion listener then takes one of two paths. On success it
 * writes a new profile record under the MyAccount node keyed by the user's uid, caches part of it
 * in the "f1" preferences, plays a sound and after one second moves to InvitecodeActivity. On
 * failure it restores the buttons and shows the error. Every status message uses the same custom
 * toast inflated from R.layout.custom and shown at the top of the screen.
 */
package com.lanrilin.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SignupActivity extends AppCompatActivity {
	
	/**
	 * Used only for the one-second delay before leaving the screen. The delayed step cancels it,
	 * so it cannot schedule again after that.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear2;
	private EditText edittext4n;
	private EditText edittext1e;
	private EditText edittext2p;
	private ProgressBar progressbar1;
	private Button button2;
	private TextView textview2;
	private Button button1;
	private Toolbar _toolbar;
	
	/**
	 * Assigned in initialize. The listener fields below are also built there, before any click can
	 * start a request that uses them.
	 */
	private FirebaseAuth Auth;
	private OnCompleteListener<AuthResult> _Auth_create_user_listener;
	private OnCompleteListener<AuthResult> _Auth_sign_in_listener;
	private OnCompleteListener<Void> _Auth_reset_password_listener;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	private ChildEventListener _MyAccount_child_listener;
	
	private SharedPreferences f2;
	/**
	 * Holds the cached profile fields (ID, NAME, EMAIL, G1, G2) and MTOTAL, which is seeded in
	 * initializeLogic and read back when the profile record is built.
	 */
	private SharedPreferences f1;
	private MediaPlayer TONE;
	private TimerTask t1;
	private SharedPreferences open;
	
	private HashMap<String, Object> map1 = new HashMap<>();
	private HashMap<String, Object> map2 = new HashMap<>();
	private HashMap<String, Object> map3 = new HashMap<>();
	private HashMap<String, Object> map4 = new HashMap<>();
	/**
	 * Text of the most recent status toast; each branch sets it just before inflating the toast
	 * view.
	 */
	private String Theerpu = "";
	private ArrayList<HashMap<String, Object>> map11 = new ArrayList<>();
	private Intent intlog = new Intent();
	/**
	 * Root of the account records. Each account is a child whose key is the Firebase Auth uid.
	 */
	private DatabaseReference MyAccount = _firebase.getReference("MyAccount");
	private Calendar c1 = Calendar.getInstance();
	private Intent intall = new Intent();
	
	/**
	 * The order matters: the layout must be set before initialize looks up views, and
	 * initializeLogic needs both those views and the preferences opened in initialize.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.signup);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delegates to onBackPressed, which this class overrides with an empty body,
					// so tapping the toolbar arrow leaves this screen in place.
					onBackPressed();
				}
			});
		
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		edittext4n = (EditText) findViewById(R.id.edittext4n);
		edittext1e = (EditText) findViewById(R.id.edittext1e);
		edittext2p = (EditText) findViewById(R.id.edittext2p);
		progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
		button2 = (Button) findViewById(R.id.button2);
		textview2 = (TextView) findViewById(R.id.textview2);
		button1 = (Button) findViewById(R.id.button1);
		Auth = FirebaseAuth.getInstance();
		f2 = getSharedPreferences("f2", Activity.MODE_PRIVATE);
		f1 = getSharedPreferences("f1", Activity.MODE_PRIVATE);
		open = getSharedPreferences("open", Activity.MODE_PRIVATE);
		
		button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Only exact empty strings count as missing, so a field holding just spaces
					// passes this check and is sent to Firebase.
					if (edittext4n.getText().toString().equals("") || edittext1e.getText().toString().equals("") || edittext2p.getText().toString().equals("")) {
						Theerpu = "Fields are empty...";
						View v = LayoutInflater.from(SignupActivity.this).inflate(R.layout.custom, null);
						TextView textview1 = (TextView) v.findViewById(R.id.textview1);
						
						textview1.setText(Theerpu);
						Toast pvToast = new Toast(getApplicationContext());
						pvToast.setDuration(Toast.LENGTH_SHORT);
						LinearLayout linear1 = (LinearLayout) v.findViewById(R.id.linear1);
						
						// Gives the toast a white background with rounded corners and a thin
						// stroke. The same styling is repeated for every toast in this class.
						GradientDrawable drawable = new GradientDrawable();drawable.setColor(Color.parseColor("#FFFFFF"));drawable.setCornerRadius(30); drawable.setStroke(1, Color.parseColor("#FF7A20"));linear1.setBackground(drawable);
						
						linear1.setElevation(20);
						pvToast.setGravity(Gravity.TOP, 0, 0);
						pvToast.setView(v);
						pvToast.show();
					}
					else {
						// Hiding both buttons and the login link stops a second submit while the
						// request is pending. Only the failure branch of the completion listener
						// makes them visible again.
						button2.setVisibility(View.INVISIBLE);
						button1.setVisibility(View.INVISIBLE);
						textview2.setVisibility(View.INVISIBLE);
						// The listener is attached with the activity as its scope, so the Tasks
						// API drops the callback if the activity stops before the request
						// completes.
						Auth.createUserWithEmailAndPassword(edittext1e.getText().toString(), edittext2p.getText().toString()).addOnCompleteListener(SignupActivity.this, _Auth_create_user_listener);
						Theerpu = "Please wait...";
						View v = LayoutInflater.from(SignupActivity.this).inflate(R.layout.custom, null);
						TextView textview1 = (TextView) v.findViewById(R.id.textview1);
						
						textview1.setText(Theerpu);
						Toast pvToast = new Toast(getApplicationContext());
						pvToast.setDuration(Toast.LENGTH_SHORT);
						LinearLayout linear1 = (LinearLayout) v.findViewById(R.id.linear1);
						
						GradientDrawable drawable = new GradientDrawable();drawable.setColor(Color.parseColor("#FFFFFF"));drawable.setCornerRadius(30); drawable.setStroke(1, Color.parseColor("#FF7A20"));linear1.setBackground(drawable);
						
						linear1.setElevation(20);
						pvToast.setGravity(Gravity.TOP, 0, 0);
						pvToast.setView(v);
						pvToast.show();
					}
				}
			});
		
		// Opens the login screen and finishes this one, so going back from login does not return
		// here.
		button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					intlog.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intlog);
					finish();
				}
			});
		
		// Registered on MyAccount below and removed in onDestroy. Its callbacks only read each
		// snapshot's key and value into locals.
		_MyAccount_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		MyAccount.addChildEventListener(_MyAccount_child_listener);
		
		_Auth_create_user_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				final boolean _success = task.isSuccessful();
				// Falls back to an empty string when the task carries no exception, so the failure
				// toast may show blank text.
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				if (_success) {
					Theerpu = "Successfully Account created";
					View v = LayoutInflater.from(SignupActivity.this).inflate(R.layout.custom, null);
					TextView textview1 = (TextView) v.findViewById(R.id.textview1);
					
					textview1.setText(Theerpu);
					Toast pvToast = new Toast(getApplicationContext());
					pvToast.setDuration(Toast.LENGTH_SHORT);
					LinearLayout linear1 = (LinearLayout) v.findViewById(R.id.linear1);
					
					GradientDrawable drawable = new GradientDrawable();drawable.setColor(Color.parseColor("#FFFFFF"));drawable.setCornerRadius(30); drawable.setStroke(1, Color.parseColor("#FF7A20"));linear1.setBackground(drawable);
					
					linear1.setElevation(20);
					pvToast.setGravity(Gravity.TOP, 0, 0);
					pvToast.setView(v);
					pvToast.show();
					c1 = Calendar.getInstance();
					map1 = new HashMap<>();
					// After a successful create, Firebase signs the new user in, so getCurrentUser
					// returns that account here.
					map1.put("ID", FirebaseAuth.getInstance().getCurrentUser().getUid());
					map1.put("NAME", edittext4n.getText().toString());
					map1.put("EMAIL", edittext1e.getText().toString());
					// All counters are stored as strings rather than numbers, each starting at
					// "0".
					map1.put("G1", "0");
					map1.put("G2", "0");
					map1.put("MG1", "0");
					map1.put("MG2", "0");
					map1.put("PG1", "0");
					map1.put("PG2", "0");
					map1.put("MAPP", "50");
					// initializeLogic writes "50" to MTOTAL every time this screen opens, so this
					// normally stores "50". The default "" applies only if that key is missing.
					map1.put("MTOTAL", f1.getString("MTOTAL", ""));
					map1.put("SPINCOUNT", "2");
					map1.put("PAYMENT", "");
					map1.put("PAYNUM", "");
					map1.put("POSTNUM", "0");
					// updateChildren merges these keys into the uid child instead of replacing the
					// whole node.
					MyAccount.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(map1);
					map1.clear();
					SketchwareUtil.showMessage(getApplicationContext(), "Please wait...");
					// Each line makes its own synchronous commit, so five separate disk writes
					// happen before the tone starts.
					f1.edit().putString("ID", FirebaseAuth.getInstance().getCurrentUser().getUid()).commit();
					f1.edit().putString("NAME", edittext4n.getText().toString()).commit();
					f1.edit().putString("EMAIL", edittext1e.getText().toString()).commit();
					f1.edit().putString("G1", "0").commit();
					f1.edit().putString("G2", "0").commit();
					// The player releases itself when playback finishes, so each successful signup
					// creates and frees one player.
					TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
					TONE.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer _mp) {
							_mp.release();
						}
					});
					TONE.start();
					// The task runs on the Timer's background thread, so starting the next
					// activity is posted to the UI thread.
					t1 = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
									@Override
									public void run() {
										intall.setClass(getApplicationContext(), InvitecodeActivity.class);
										startActivity(intall);
										finish();
										_timer.cancel();
									}
								});
						}
					};
					// Delay in milliseconds, which gives the tone and the toast about one second
					// before this screen closes.
					_timer.schedule(t1, 1000);
				}
				else {
					// Restores the controls hidden on submit so the user can correct the input and
					// try again. The toast then shows the exception's message.
					button2.setVisibility(View.VISIBLE);
					button1.setVisibility(View.VISIBLE);
					textview2.setVisibility(View.VISIBLE);
					Theerpu = _errorMessage;
					View v = LayoutInflater.from(SignupActivity.this).inflate(R.layout.custom, null);
					TextView textview1 = (TextView) v.findViewById(R.id.textview1);
					
					textview1.setText(Theerpu);
					Toast pvToast = new Toast(getApplicationContext());
					pvToast.setDuration(Toast.LENGTH_SHORT);
					LinearLayout linear1 = (LinearLayout) v.findViewById(R.id.linear1);
					
					GradientDrawable drawable = new GradientDrawable();drawable.setColor(Color.parseColor("#FFFFFF"));drawable.setCornerRadius(30); drawable.setStroke(1, Color.parseColor("#FF7A20"));linear1.setBackground(drawable);
					
					linear1.setElevation(20);
					pvToast.setGravity(Gravity.TOP, 0, 0);
					pvToast.setView(v);
					pvToast.show();
				}
			}
		};
		
		_Auth_sign_in_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				final boolean _success = task.isSuccessful();
				final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
				
			}
		};
		
		_Auth_reset_password_listener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				final boolean _success = task.isSuccessful();
				
			}
		};
	}
	
	/**
	 * Styles the three input fields and two buttons with rounded GradientDrawable backgrounds,
	 * then seeds preferences. It must run after initialize because it uses the views and f1 found
	 * there.
	 */
	private void initializeLogic() {
		setTitle("Signup");
		{
			GradientDrawable SketchUi = new  GradientDrawable();
			SketchUi.setColor(Color.parseColor("#E0E0E0")); 
			SketchUi.setStroke(1,Color.parseColor("#0277BD")); 
			SketchUi.setCornerRadius(50); 
			edittext1e.setBackground(SketchUi);
		}
		{
			GradientDrawable SketchUi = new  GradientDrawable();
			SketchUi.setColor(Color.parseColor("#E0E0E0")); 
			SketchUi.setStroke(1,Color.parseColor("#0277BD")); 
			SketchUi.setCornerRadius(50); 
			edittext2p.setBackground(SketchUi);
		}
		{
			GradientDrawable SketchUi = new  GradientDrawable();
			SketchUi.setColor(Color.parseColor("#FFFFFF")); 
			SketchUi.setCornerRadius(50); 
			SketchUi.setStroke(2,Color.parseColor("#FF7A20")); 
			button1.setBackground(SketchUi);
		}
		{
			GradientDrawable SketchUi = new  GradientDrawable();
			SketchUi.setColor(Color.parseColor("#FFFFFF")); 
			SketchUi.setStroke(2,Color.parseColor("#01579B")); 
			SketchUi.setCornerRadius(50); 
			button2.setBackground(SketchUi);
		}
		{
			GradientDrawable SketchUi = new  GradientDrawable();
			SketchUi.setColor(Color.parseColor("#E0E0E0")); 
			SketchUi.setStroke(1,Color.parseColor("#0277BD")); 
			SketchUi.setCornerRadius(50); 
			edittext4n.setBackground(SketchUi);
		}
		// Overwrites any earlier MTOTAL value on every open of this screen.
		f1.edit().putString("MTOTAL", "50").commit();
		// Hidden from the start and never shown again in this class.
		progressbar1.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Removing the listener stops the database from calling into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyAccount.removeEventListener(_MyAccount_child_listener);
	}
	
	/**
	 * The empty body makes the back key do nothing. The screen is left only through the login
	 * button or a successful signup.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * Shows a plain system toast, unlike the custom styled toasts used elsewhere in this class.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills index 0 with x and index 1 with y, in pixels relative to the
		// window.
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
