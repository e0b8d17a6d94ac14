/*
 * Drives RewardActivity under Robolectric against the in-memory FirebaseDatabase. Each test writes
 * records under MyAccount with write(), opens the screen with open() and idles the main looper so
 * the posted child events reach the screen. The checks read what the screen writes: f1 for copied
 * fields, open for its done flag and fextra's Load for the bouncing box.
 */
package com.lanrilin.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {
	
	/**
	 * What write() fills and the screen must copy into f1; each value is the prefix plus the field
	 * name, e.g. "own NAME".
	 */
	private static final String[] FIELDS = {"NAME", "EMAIL", "MTOTAL", "MAPP", "G1", "G2", "MG1", "MG2", "SPINCOUNT", "PAYMENT", "PAYNUM", "POSTNUM", "PG1", "PG2"};
	
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences f1 = context.getSharedPreferences("f1", Context.MODE_PRIVATE);
	private ActivityController<RewardActivity> controller;
	private RewardActivity reward;
	
	/** Closes the screen, so that its boxes do not tick into the next test. */
	@After
	public void close() {
		// The second test destroys the screen itself, so only a live one is taken down here.
		if (!reward.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}
	
	private RewardActivity open() {
		controller = Robolectric.buildActivity(RewardActivity.class).setup();
		return controller.get();
	}
	
	private static void write(String _id, String _prefix) {
		HashMap<String, Object> record = new HashMap<>();
		for (String field : FIELDS) {
			record.put(field, _prefix + field);
		}
		// FirebaseDatabase posts onChildAdded for a new child, otherwise onChildChanged, to
		// listeners on MyAccount, so nothing reaches the screen until the main looper is idled.
		FirebaseDatabase.getInstance().getReference("MyAccount").child(_id).updateChildren(record);
	}
	
	@Test
	public void copiesOnlyItsOwnRecordWhenItArrivesAndIgnoresBack() {
		f1.edit().putString("ID", "reward-own").commit();
		write("reward-other", "other ");
		reward = open();
		shadowOf(Looper.getMainLooper()).idle();
		reward.onBackPressed();
		assertFalse(reward.isFinishing());
		assertNull(f1.getString("NAME", null));
		
		// reward-own is a new child of MyAccount, so it arrives as onChildAdded.
		write("reward-own", "own ");
		shadowOf(Looper.getMainLooper()).idle();
		for (String field : FIELDS) {
			assertEquals("own " + field, f1.getString(field, null));
		}
		assertEquals("1", context.getSharedPreferences("open", Context.MODE_PRIVATE).getString("open", ""));
		assertTrue(reward.isFinishing());
	}
	
	@Test
	public void closedScreenStopsBouncingAndListening() throws Exception {
		SharedPreferences fextra = context.getSharedPreferences("fextra", Context.MODE_PRIVATE);
		f1.edit().putString("ID", "reward-first").commit();
		write("reward-first", "first ");
		reward = open();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reward.isFinishing());
		controller.pause().stop().destroy();
		// The screen's timers run in real time and post to the main thread; the sleep and idle let
		// any tick already due land before Load is sampled.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		String load = fextra.getString("Load", "");
		
		// another account's record later, as when someone else signs up on this phone
		f1.edit().putString("ID", "reward-next").commit();
		write("reward-next", "next ");
		Thread.sleep(1600);
		shadowOf(Looper.getMainLooper()).idle();
		// A live timer would have moved Load in 1.6 s, and a live listener would have copied "next
		// NAME" over f1's NAME.
		assertEquals(load, fextra.getString("Load", ""));
		assertEquals("first NAME", f1.getString("NAME", ""));
	}
	
	@Test
	public void boxesBounceInTurn() throws Exception {
		// animation frames come every 16 ms of the looper's clock, as on a phone
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		reward = open();
		SharedPreferences fextra = context.getSharedPreferences("fextra", Context.MODE_PRIVATE);
		View[] boxes = {reward.findViewById(R.id.linear2), reward.findViewById(R.id.linear3), reward.findViewById(R.id.linear4)};
		List<String> cycle = Arrays.asList("", "1", "2");
		for (int tick = 0; tick < 3; tick++) {
			String before = fextra.getString("Load", "");
			// Up to 40 rounds of 50 ms, about 2 s of real time, for the timer to change Load.
			for (int wait = 0; wait < 40 && fextra.getString("Load", "").equals(before); wait++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
			int box = cycle.indexOf(before);
			// The box named by the old value bounces and Load moves on: from "2", box 2 bounces
			// and (2 + 1) % 3 = 0 gives "".
			assertEquals(cycle.get((box + 1) % 3), fextra.getString("Load", ""));
			// that box rises to 200 px above its place and falls back, within 1.5 s
			float top = 0;
			for (int frame = 0; frame < 100; frame++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				// 100 frames of 16 ms span 1.6 s; the lowest translationY is the box's highest
				// point.
				top = Math.min(top, boxes[box].getTranslationY());
			}
			assertEquals(-200, top, 5);
			assertEquals(0, boxes[box].getTranslationY(), 0);
			assertEquals(0.2, boxes[box].getScaleX(), 0.01);
		}
	}
}
