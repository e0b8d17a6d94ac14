/*
 * Runs a prize wheel screen: each tap on the image uses up one spin, rotates the image for three
 * seconds to one of four outcomes chosen in advance, and then adds that outcome's coin amount to
 * the balance. The balance and spin count are stored as numeric strings in the "f1" preferences
 * (keys MTOTAL, SPINCOUNT, ID). Each change is written to the MyAccount/<ID> node in Firebase and
 * then to f1. Prize amounts A to D and the image address come from "f0". One extra spin is held
 * separately in the "SPIN" preferences and is used only after SPINCOUNT reaches "0". Two timer
 * tasks finish each spin on the UI thread: one pays out, and the other clears the "back" lock and
 * picks the next outcome.
 */
package com.lanrilin.free;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

public class SpinActivity extends AppCompatActivity {
	
	/**
	 * Shared by every spin, since t1 and t2 are scheduled on it. onBackPressed cancels it, which
	 * stops it for good, so this is done only while the screen finishes.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear4;
	private TextView textview2;
	private LinearLayout linear7_;
	private TextView textview1;
	private LinearLayout linear6;
	private TextView textview3;
	private Button button2;
	private ImageView imageview2;
	private ImageView imageview1;
	
	private SharedPreferences f0;
	private SharedPreferences f1;
	private SharedPreferences back;
	/**
	 * Its "SPIN" key is read as a number and added to SPINCOUNT for the displayed total. Any value
	 * other than "0" allows one extra spin once SPINCOUNT is used up.
	 */
	private SharedPreferences SPIN;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	/**
	 * The outcome of the next spin, chosen before the tap: in initializeLogic, after a purchase,
	 * and by each t2 task. Only the values 1 to 4 start an animation.
	 */
	private double spin = 0;
	/**
	 * map1 and map2 are rebuilt for each write and cleared right after updateChildren, so they
	 * carry no state between taps.
	 */
	private HashMap<String, Object> map1 = new HashMap<>();
	private HashMap<String, Object> map2 = new HashMap<>();
	private MediaPlayer mp1;
	private MediaPlayer TONE;
	/**
	 * Message text that _Toast1 shows, so set it before each call.
	 */
	private String Theerpu = "";
	private TimerTask t1;
	private TimerTask t2;
	/**
	 * One animator is reused by every spin. Each use sets target, property, values, duration and
	 * interpolator again, so every spin restarts the rotation from 0 degrees.
	 */
	private ObjectAnimator obj1 = new ObjectAnimator();
	
	/**
	 * Each account is the child named by f1 "ID". updateChildren changes only the keys put in the
	 * map and leaves the other fields of that child as they are.
	 */
	private DatabaseReference MyAccount = _firebase.getReference("MyAccount");
	private ChildEventListener _MyAccount_child_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.spin);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	/**
	 * Binds the views and the four preference files, then wires the buy button, the wheel tap and
	 * the Firebase listener.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		textview2 = (TextView) findViewById(R.id.textview2);
		linear7_ = (LinearLayout) findViewById(R.id.linear7_);
		textview1 = (TextView) findViewById(R.id.textview1);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		textview3 = (TextView) findViewById(R.id.textview3);
		button2 = (Button) findViewById(R.id.button2);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		f0 = getSharedPreferences("f0", Activity.MODE_PRIVATE);
		f1 = getSharedPreferences("f1", Activity.MODE_PRIVATE);
		back = getSharedPreferences("back", Activity.MODE_PRIVATE);
		SPIN = getSharedPreferences("SPIN", Activity.MODE_PRIVATE);
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Expects MTOTAL to hold a numeric string, and buying needs a balance of at least
				// 100.
				if (Double.parseDouble(f1.getString("MTOTAL", "")) < 100) {
					SketchwareUtil.showMessage(getApplicationContext(), "You don't have enough coins");
				}
				else {
					map1 = new HashMap<>();
					// Example: MTOTAL "250" gives "150". The (long) cast drops any fraction, so
					// the stored balance stays a whole-number string.
					map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) - 100)));
					map1.put("SPINCOUNT", "3");
					// Firebase is written first, then the same values go to f1, so later reads on
					// this screen agree with the server copy.
					MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
					map1.clear();
					// A purchase sets SPINCOUNT to exactly "3" rather than adding to the old
					// count.
					f1.edit().putString("SPINCOUNT", "3").commit();
					// MTOTAL in f1 still holds the old value here, so this repeats the subtraction
					// made for the Firebase map (250 → 150) rather than subtracting twice.
					f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) - 100))).commit();
					textview1.setText(f1.getString("SPINCOUNT", "").concat(" spins left"));
					// A fresh outcome is drawn for the first of the new spins.
					spin = SketchwareUtil.getRandom(1, 4);
					// linear6 is visible only when no spins remain, so it is hidden after a
					// purchase.
					linear6.setVisibility(View.INVISIBLE);
					Theerpu = "You have 3 spins left";
					_Toast1();
					TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
					TONE.start();
				}
			}
		});
		
		// "back" holds "1" while a spin is running, which blocks new spins and the back button
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The lock is checked first, so a tap during the three-second animation does
				// nothing.
				if (!back.getString("back", "").equals("1")) {
					// SPINCOUNT is compared as text. When it is "0", the extra spin in SPIN is the
					// only one left.
					if (f1.getString("SPINCOUNT", "").equals("0")) {
						if (SPIN.getString("SPIN", "").equals("0")) {
							SketchwareUtil.showMessage(getApplicationContext(), "0 Spin left");
						}
						else {
							// The outcome was chosen before this tap. Each value maps to a fixed
							// end angle and to its own prize key in f0: 1→A, 2→B, 3→C, 4→D.
							if (spin == 1) {
								obj1.setTarget(imageview1);
								obj1.setPropertyName("rotation");
								// 5816.25 is 16 full turns (5760 degrees) plus 56.25. The other
								// outcomes end 90 degrees apart, at 146.25, 236.25 and 326.25, so
								// each one stops on a different quarter of the image.
								obj1.setFloatValues(0, (float)(5816.25));
								// Matches the 3000 ms delay of t1 and t2, so the payout and the
								// unlock arrive when the rotation stops.
								obj1.setDuration(3000);
								obj1.setInterpolator(new DecelerateInterpolator());
								obj1.start();
								t1 = new TimerTask() {
									@Override
									public void run() {
										// Timer tasks run on the timer's own thread, so view and
										// toast work is posted back to the UI thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												map1 = new HashMap<>();
												// Adds prize A to the balance; for example, MTOTAL
												// "150" and A "20" give "170". Both strings must
												// parse as numbers.
												map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("A", "")))));
												MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
												map1.clear();
												// Written to f1 after Firebase with the same sum,
												// because MTOTAL in f1 is unchanged until this
												// commit.
												f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("A", "")))))
												.commit();
												// Theerpu is set before _Toast1 reads it.
												Theerpu = "You won ".concat(f0.getString("A", "").concat(" Coins"));
												_Toast1();
												TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
												TONE.start();
											}
										});
									}
								};
								_timer.schedule(t1, 3000);
							}
							else {
								if (spin == 2) {
									obj1.setTarget(imageview1);
									obj1.setPropertyName("rotation");
									// 5906.25 is 16 turns plus 146.25 degrees, and this outcome
									// pays prize B.
									obj1.setFloatValues(0, (float)(5906.25));
									obj1.setDuration(3000);
									obj1.setInterpolator(new DecelerateInterpolator());
									obj1.start();
									t1 = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													map1 = new HashMap<>();
													map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("B", "")))));
													MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
													map1.clear();
													f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("B", "")))))
													.commit();
													Theerpu = "You won ".concat(f0.getString("B", "").concat(" Coins"));
													_Toast1();
													TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
													TONE.start();
												}
											});
										}
									};
									_timer.schedule(t1, 3000);
								}
								else {
									if (spin == 3) {
										obj1.setTarget(imageview1);
										obj1.setPropertyName("rotation");
										// 5996.25 is 16 turns plus 236.25 degrees, and this
										// outcome pays prize C.
										obj1.setFloatValues(0, (float)(5996.25));
										obj1.setDuration(3000);
										obj1.setInterpolator(new DecelerateInterpolator());
										obj1.start();
										t1 = new TimerTask() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														map1 = new HashMap<>();
														map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("C", "")))));
														MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
														map1.clear();
														f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("C", "")))))
														.commit();
														Theerpu = "You won ".concat(f0.getString("C", "").concat(" Coins"));
														_Toast1();
														TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
														TONE.start();
													}
												});
											}
										};
										_timer.schedule(t1, 3000);
									}
									else {
										if (spin == 4) {
											obj1.setTarget(imageview1);
											obj1.setPropertyName("rotation");
											// 6086.25 is 16 turns plus 326.25 degrees, and this
											// outcome pays prize D.
											obj1.setFloatValues(0, (float)(6086.25));
											obj1.setDuration(3000);
											obj1.setInterpolator(new DecelerateInterpolator());
											obj1.start();
											t1 = new TimerTask() {
												@Override
												public void run() {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															map1 = new HashMap<>();
															map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("D", "")))));
															MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
															map1.clear();
															f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("D", "")))))
															.commit();
															Theerpu = "You won ".concat(f0.getString("D", "").concat(" Coins"));
															_Toast1();
															TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
															TONE.start();
														}
													});
												}
											};
											_timer.schedule(t1, 3000);
										}
									}
								}
							}
							// t2 ends the spin whatever the outcome was, because it is built after
							// the outcome branches.
							t2 = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											back.edit().putString("back", "").commit();
											// The panel is restored from SPINCOUNT alone. On this
											// path SPINCOUNT is already "0", so linear6 becomes
											// visible.
											if (f1.getString("SPINCOUNT", "").equals("0")) {
												linear6.setVisibility(View.VISIBLE);
											}
											else {
												linear6.setVisibility(View.INVISIBLE);
											}
											// The outcome for the next tap is picked only after
											// this spin has finished.
											spin = SketchwareUtil.getRandom(1, 4);
										}
									});
								}
							};
							_timer.schedule(t2, 3000);
							// Setting SPIN to "0" spends the extra spin, so the next tap with
							// SPINCOUNT "0" gets the "0 Spin left" message.
							SPIN.edit().putString("SPIN", "0").commit();
							// The lock is set after the tasks are scheduled. All of this runs in
							// one click handler on the UI thread, so no other tap can arrive
							// before the lock is in place.
							back.edit().putString("back", "1").commit();
							// Both values are "0" here, so the label reads "0 spins left".
							textview1.setText(String.valueOf((long)(Double.parseDouble(SPIN.getString("SPIN", "")) + Double.parseDouble(f1.getString("SPINCOUNT", "")))).concat(" spins left"));
							mp1 = MediaPlayer.create(getApplicationContext(), R.raw.spinrin);
							mp1.start();
						}
					}
					else {
						// The lock is set before anything else on this path, so the count change,
						// the sound and the animation all happen under it.
						back.edit().putString("back", "1").commit();
						map2 = new HashMap<>();
						// Example: SPINCOUNT "3" becomes "2" in Firebase and in f1, and the label
						// then shows "2 spins left".
						map2.put("SPINCOUNT", String.valueOf((long)(Double.parseDouble(f1.getString("SPINCOUNT", "")) - 1)));
						MyAccount.child(f1.getString("ID", "")).updateChildren(map2);
						map2.clear();
						f1.edit().putString("SPINCOUNT", String.valueOf((long)(Double.parseDouble(f1.getString("SPINCOUNT", "")) - 1))).commit();
						textview1.setText(f1.getString("SPINCOUNT", "").concat(" spins left"));
						mp1 = MediaPlayer.create(getApplicationContext(), R.raw.spinrin);
						mp1.start();
						// Same four outcomes, end angles and prize keys as the extra-spin path.
						if (spin == 1) {
							obj1.setTarget(imageview1);
							obj1.setPropertyName("rotation");
							obj1.setFloatValues(0, (float)(5816.25));
							obj1.setDuration(3000);
							obj1.setInterpolator(new DecelerateInterpolator());
							obj1.start();
							t1 = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											map1 = new HashMap<>();
											map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("A", "")))));
											MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
											map1.clear();
											f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("A", ""))))).commit();
											Theerpu = "You won ".concat(f0.getString("A", "").concat(" Coins"));
											_Toast1();
											TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
											TONE.start();
										}
									});
								}
							};
							_timer.schedule(t1, 3000);
						}
						else {
							if (spin == 2) {
								obj1.setTarget(imageview1);
								obj1.setPropertyName("rotation");
								obj1.setFloatValues(0, (float)(5906.25));
								obj1.setDuration(3000);
								obj1.setInterpolator(new DecelerateInterpolator());
								obj1.start();
								t1 = new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												map1 = new HashMap<>();
												map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("B", "")))));
												MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
												map1.clear();
												f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("B", "")))))
												.commit();
												Theerpu = "You won ".concat(f0.getString("B", "").concat(" Coins"));
												_Toast1();
												TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
												TONE.start();
											}
										});
									}
								};
								_timer.schedule(t1, 3000);
							}
							else {
								if (spin == 3) {
									obj1.setTarget(imageview1);
									obj1.setPropertyName("rotation");
									obj1.setFloatValues(0, (float)(5996.25));
									obj1.setDuration(3000);
									obj1.setInterpolator(new DecelerateInterpolator());
									obj1.start();
									t1 = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													map1 = new HashMap<>();
													map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("C", "")))));
													MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
													map1.clear();
													f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("C", "")))))
													.commit();
													Theerpu = "You won ".concat(f0.getString("C", "").concat(" Coins"));
													_Toast1();
													TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
													TONE.start();
												}
											});
										}
									};
									_timer.schedule(t1, 3000);
								}
								else {
									if (spin == 4) {
										obj1.setTarget(imageview1);
										obj1.setPropertyName("rotation");
										obj1.setFloatValues(0, (float)(6086.25));
										obj1.setDuration(3000);
										obj1.setInterpolator(new DecelerateInterpolator());
										obj1.start();
										t1 = new TimerTask() {
											@Override
											public void run() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														map1 = new HashMap<>();
														map1.put("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("D", "")))));
														MyAccount.child(f1.getString("ID", "")).updateChildren(map1);
														map1.clear();
														f1.edit().putString("MTOTAL", String.valueOf((long)(Double.parseDouble(f1.getString("MTOTAL", "")) + Double.parseDouble(f0.getString("D", "")))))
														.commit();
														Theerpu = "You won ".concat(f0.getString("D", "").concat(" Coins"));
														_Toast1();
														TONE = MediaPlayer.create(getApplicationContext(), R.raw.ohfinally);
														TONE.start();
													}
												});
											}
										};
										_timer.schedule(t1, 3000);
									}
								}
							}
						}
						// Same unlock as the extra-spin path. When this spin took SPINCOUNT to
						// "0", linear6 becomes visible so more spins can be bought.
						t2 = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										back.edit().putString("back", "").commit();
										if (f1.getString("SPINCOUNT", "").equals("0")) {
											linear6.setVisibility(View.VISIBLE);
										}
										else {
											linear6.setVisibility(View.INVISIBLE);
										}
										spin = SketchwareUtil.getRandom(1, 4);
									}
								});
							}
						};
						_timer.schedule(t2, 3000);
					}
				}
			}
		});
		
		// Attached to the whole MyAccount node just below and detached in onDestroy.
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
	}
	
	private void initializeLogic() {
		// no spin of this screen runs yet: a "1" left by one that was cut off (the process ended, or the screen was recreated) is cleared
		back.edit().putString("back", "").commit();
		// The image is loaded from the address stored under "SPIN" in f0, not from a bundled
		// resource.
		Glide.with(getApplicationContext()).load(Uri.parse(f0.getString("SPIN", ""))).into(imageview1);
		spin = SketchwareUtil.getRandom(1, 4);
		// Shows SPINCOUNT plus the extra spin; for example, "2" and "1" give "3 spins left". Both
		// strings must parse as numbers.
		textview1.setText(String.valueOf((long)(Double.parseDouble(f1.getString("SPINCOUNT", "")) + Double.parseDouble(SPIN.getString("SPIN", "")))).concat(" spins left"));
		// linear6 appears only when that total is zero.
		if (String.valueOf((long)(Double.parseDouble(f1.getString("SPINCOUNT", "")) + Double.parseDouble(SPIN.getString("SPIN", "")))).equals("0")) {
			linear6.setVisibility(View.VISIBLE);
		}
		else {
			linear6.setVisibility(View.INVISIBLE);
		}
		// Gives the buy button an orange fill, a 1 px white border and 40 px corners.
		android.graphics.drawable.GradientDrawable SketchUi = new android.graphics.drawable.GradientDrawable();
		SketchUi.setColor(0xFFFF7A20);
		SketchUi.setStroke(1, 0xFFFFFFFF);
		SketchUi.setCornerRadius(40);
		button2.setBackground(SketchUi);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addChildEventListener call in initialize, so events stop reaching this
		// screen once it is destroyed.
		MyAccount.removeEventListener(_MyAccount_child_listener);
	}
	
	// leaving is only allowed while no spin is running
	@Override
	public void onBackPressed() {
		// "" means idle, since every t2 task writes "" when its spin ends.
		if (back.getString("back", "").equals("")) {
			_timer.cancel();
			finish();
		}
	}
	
	
	private void _Toast1() {
		// Builds a custom toast from R.layout.custom. Its text comes from Theerpu, and its linear1
		// becomes a white rounded card with an orange border and elevation.
		View layout = LayoutInflater.from(this).inflate(R.layout.custom, null);
		
		TextView tv = (TextView) layout.findViewById(R.id.textview1);
		tv.setText(Theerpu);
		LinearLayout l = (LinearLayout) layout.findViewById(R.id.linear1);
		android.graphics.drawable.GradientDrawable SketchUi = new android.graphics.drawable.GradientDrawable();
		SketchUi.setColor(0xFFFFFFFF);
		SketchUi.setCornerRadius(30);
		SketchUi.setStroke(2, 0xFFFF7A20);
		l.setBackground(SketchUi);
		l.setElevation(20);
		Toast t = new Toast(getApplicationContext());
		t.setDuration(Toast.LENGTH_SHORT);
		// Shown at the top of the screen, offset 100 px downward.
		t.setGravity(Gravity.TOP, 0, 100);
		t.setView(layout);
		t.show();
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Coordinates are relative to the window, not the screen.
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
		// The range includes both ends: (1, 4) gives nextInt(4), which is 0 to 3, plus 1, so 1 to
		// 4.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// Only positions whose checked flag is true are added, as doubles, in the order the sparse
		// array holds its keys.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels; for example, 10 dp at a density of 2.0 gives 20.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Width and height come from the current display metrics, in pixels.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
