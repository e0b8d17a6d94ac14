/*
 * Exercises SpinActivity under Robolectric: the start-up display, a normal spin, a bonus spin and
 * buying spins. open() writes the prefs the screen reads and then starts it; record() reads the
 * account back from the in-memory FirebaseDatabase the way the reward screen does, to check what
 * the screen stored there. turn() waits out the wheel and works out the prize from the wheel's
 * final rotation. Each test uses a fresh random id, so other tests' records never match.
 */
package com.lanrilin.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SpinActivityTest {
	
	/** The wheel's end angle for each prize slot 1..4, and the prizes that f0 holds for them. */
	private static final List<Float> ANGLES = Arrays.asList(5816.25f, 5906.25f, 5996.25f, 6086.25f);
	/**
	 * Same order as ANGLES and as f0's A to D: the fourth angle, 6086.25, pays "40".
	 */
	private static final String[] PRIZES = {"10", "20", "30", "40"};
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences f1 = context.getSharedPreferences("f1", Context.MODE_PRIVATE);
	/**
	 * Bonus spins, kept under key SPIN in their own file; spins left is SPINCOUNT plus this, e.g.
	 * "2" and "1" show "3 spins left".
	 */
	private final SharedPreferences bonus = context.getSharedPreferences("SPIN", Context.MODE_PRIVATE);
	private final String id = UUID.randomUUID().toString();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private SpinActivity spin;
	
	@Before
	public void knowTheSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}
	
	/** Opens the spin screen with the prefs that the reward screen and the rest of the app write. */
	private void open(String _spincount, String _bonus, String _mtotal) throws Exception {
		File wheel = folder.newFile("wheel.png");
		// A blank 8x8 PNG, so the wheel URI in f0 points at a real image file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", wheel);
		context.getSharedPreferences("f0", Context.MODE_PRIVATE).edit().putString("A", PRIZES[0]).putString("B", PRIZES[1]).putString("C", PRIZES[2]).putString("D", PRIZES[3]).putString("SPIN", wheel.toURI().toString()).commit();
		f1.edit().putString("ID", id).putString("MTOTAL", _mtotal).putString("SPINCOUNT", _spincount).commit();
		bonus.edit().putString("SPIN", _bonus).commit();
		spin = Robolectric.buildActivity(SpinActivity.class).setup().get();
	}
	
	private String spinsLeft() {
		return ((TextView) spin.findViewById(R.id.textview1)).getText().toString();
	}
	
	/** The account's record in MyAccount, read the way the reward screen reads it. */
	private HashMap<String, Object> record() {
		final HashMap<String, Object> found = new HashMap<>();
		FirebaseDatabase.getInstance().getReference("MyAccount").addChildEventListener(new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				if (_param1.getKey().equals(id)) {
					// Only this test's id is kept; registering replays every existing child as
					// onChildAdded posted to the main thread, and the snapshot hands back its own
					// copy.
					found.putAll(_param1.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {}));
				}
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
			}
		});
		// The listener is never removed; later changes would reach it as onChildChanged, which
		// does nothing, so found holds the record as of this idle.
		shadowOf(Looper.getMainLooper()).idle();
		return found;
	}
	
	/** Lets the wheel turn for its 3 s, then runs what the screen's timers hand to the main thread; gives the prize won. */
	private String turn() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// idleFor runs the 3 s rotation on the looper clock; the screen's timers run in real time,
		// so the sleep lets them fire and the idle runs what they posted.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		// indexOf compares Float values exactly, so the wheel must stop on one of ANGLES; anything
		// else gives -1 and fails below.
		int slot = ANGLES.indexOf(spin.findViewById(R.id.imageview1).getRotation());
		assertTrue(slot >= 0);
		return PRIZES[slot];
	}
	
	@Test
	public void opensWithTheWheelAndTheSpinsLeft() throws Exception {
		open("2", "1", "50");
		assertEquals("3 spins left", spinsLeft());
		// linear6 stays hidden while spins remain; with none left it shows, as in the later tests.
		assertEquals(View.INVISIBLE, spin.findViewById(R.id.linear6).getVisibility());
		ImageView wheel = spin.findViewById(R.id.imageview1);
		// The wheel image may arrive after setup, so this polls for up to 50 rounds of 100 ms, 5
		// s.
		for (int wait = 0; wait < 50 && wheel.getDrawable() == null; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(wheel.getDrawable());
	}
	
	@Test
	public void spinUsesOneSpinAndAddsThePrize() throws Exception {
		open("2", "0", "50");
		spin.findViewById(R.id.imageview1).performClick();
		assertEquals(R.raw.spinrin, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The tap itself takes a spin at once: SPINCOUNT 2 becomes 1 in f1 and in the record.
		assertEquals("1", f1.getString("SPINCOUNT", ""));
		assertEquals("1", record().get("SPINCOUNT"));
		assertEquals("1 spins left", spinsLeft());
		// while the wheel turns, neither another tap nor back does anything
		spin.findViewById(R.id.imageview1).performClick();
		spin.onBackPressed();
		assertEquals("1", f1.getString("SPINCOUNT", ""));
		assertFalse(spin.isFinishing());
		
		String prize = turn();
		// E.g. a prize of "30" on 50 coins gives "80".
		String total = String.valueOf(50 + Integer.parseInt(prize));
		assertEquals(total, f1.getString("MTOTAL", ""));
		assertEquals(total, record().get("MTOTAL"));
		assertEquals("You won " + prize + " Coins", SignupActivityTest.toastText());
		// One spin is still left, so linear6 stays hidden.
		assertEquals(View.INVISIBLE, spin.findViewById(R.id.linear6).getVisibility());
		spin.onBackPressed();
		assertTrue(spin.isFinishing());
	}
	
	@Test
	public void spinCutOffWhenTheAppWasKilledDoesNotBlockTheNextSpin() throws Exception {
		// back = "1" is what a spin cut short by killing the app leaves; the next tap must still
		// take a spin from 2 to 1.
		context.getSharedPreferences("back", Context.MODE_PRIVATE).edit().putString("back", "1").commit();
		open("2", "0", "50");
		spin.findViewById(R.id.imageview1).performClick();
		assertEquals("1", f1.getString("SPINCOUNT", ""));
	}
	
	@Test
	public void bonusSpinIsUsedOnceThenNoSpinIsLeft() throws Exception {
		open("0", "1", "50");
		assertEquals("1 spins left", spinsLeft());
		spin.findViewById(R.id.imageview1).performClick();
		// A bonus spin uses SPIN, 1 to 0, and leaves SPINCOUNT at "0"; the record gets no
		// SPINCOUNT from it.
		assertEquals("0", bonus.getString("SPIN", ""));
		assertEquals("0", f1.getString("SPINCOUNT", ""));
		assertEquals("0 spins left", spinsLeft());
		assertNull(record().get("SPINCOUNT"));
		
		String prize = turn();
		assertEquals(String.valueOf(50 + Integer.parseInt(prize)), f1.getString("MTOTAL", ""));
		assertEquals(View.VISIBLE, spin.findViewById(R.id.linear6).getVisibility());
		spin.findViewById(R.id.imageview1).performClick();
		// With no spins at all, a tap gives only a plain toast.
		assertEquals("0 Spin left", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void buyingSpinsTakesHundredCoinsWhenThereAreEnough() throws Exception {
		open("0", "0", "150");
		assertEquals("0 spins left", spinsLeft());
		assertEquals(View.VISIBLE, spin.findViewById(R.id.linear6).getVisibility());
		spin.findViewById(R.id.button2).performClick();
		// Buying takes 100 coins for 3 spins: 150 becomes 50, and both f1 and the record get the
		// new values.
		assertEquals("50", f1.getString("MTOTAL", ""));
		assertEquals("3", f1.getString("SPINCOUNT", ""));
		assertEquals("50", record().get("MTOTAL"));
		assertEquals("3", record().get("SPINCOUNT"));
		assertEquals("You have 3 spins left", SignupActivityTest.toastText());
		assertEquals("3 spins left", spinsLeft());
		assertEquals(View.INVISIBLE, spin.findViewById(R.id.linear6).getVisibility());
		
		spin.findViewById(R.id.button2).performClick();
		// 50 coins is below the 100 needed, so the buy is refused and MTOTAL stays.
		assertEquals("You don't have enough coins", ShadowToast.getTextOfLatestToast());
		assertEquals("50", f1.getString("MTOTAL", ""));
	}
}
