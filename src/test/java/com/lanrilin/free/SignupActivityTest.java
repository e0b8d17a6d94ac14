/*
 * Runs the app from its launcher entry through sign-up, the invite-code screen it opens and the
 * reward screen that reads the new record back, under Robolectric with the in-memory Firebase
 * classes. signUp() fills the three fields, taps button2 and idles the main looper; FirebaseAuth
 * here answers with a task that is already finished, so one idle lets the screen act on it. The
 * MediaPlayer hooks collect every player the app creates, and toastText() reads toasts built from
 * the custom layout; SpinActivityTest reuses it.
 */
package com.lanrilin.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
	
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	
	@Before
	public void knowTheSounds() {
		// Every sound is reported as 100 ms long with no preparation delay, so the app's players
		// can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// players.get(0) is then the first sound the app created in the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}
	
	/** Starts the manifest's launcher activity, as a phone's launcher would. */
	private static Activity launch(Context _context) throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(_context.getPackageName());
		List<ResolveInfo> found = _context.getPackageManager().queryIntentActivities(main, 0);
		// The first ACTION_MAIN plus CATEGORY_LAUNCHER match among the app's activities is taken,
		// so the test follows the manifest instead of naming SignupActivity; with no match get(0)
		// throws.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, main).setup().get();
	}
	
	private static Activity signUp(Activity _signup, String _name, String _email, String _password) {
		((EditText) _signup.findViewById(R.id.edittext4n)).setText(_name);
		((EditText) _signup.findViewById(R.id.edittext1e)).setText(_email);
		((EditText) _signup.findViewById(R.id.edittext2p)).setText(_password);
		_signup.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return _signup;
	}
	
	/** The text of the latest toast that the app built from layout custom. */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// A custom toast carries its text in its own view rather than in the text
		// getTextOfLatestToast reads, so textview1 is looked up inside it.
		return ((TextView) toast.getView().findViewById(R.id.textview1)).getText().toString();
	}
	
	@Test
	public void appStartsOnTheSignupScreenWithTheCrashHandler() throws Exception {
		Activity signup = launch(context);
		assertTrue(context instanceof SketchApplication);
		// The default handler's class is nested in SketchApplication, which shows the app's own
		// startup installed it.
		assertEquals(SketchApplication.class, Thread.getDefaultUncaughtExceptionHandler().getClass().getEnclosingClass());
		assertTrue(signup instanceof SignupActivity);
		assertEquals("Signup", ((Toolbar) signup.findViewById(R.id._toolbar)).getTitle());
		assertEquals(View.VISIBLE, signup.findViewById(R.id.button2).getVisibility());
	}
	
	@Test
	public void signupWritesTheAccountAndOpensTheInviteCodeScreen() throws Exception {
		Activity signup = signUp(launch(context), "Ann", "ann@example.com", "secret1");
		// Sign-up shows a custom toast and then a plain "Please wait..." toast, the latest one.
		assertTrue(ShadowToast.showedCustomToast("Successfully Account created", R.id.textview1));
		assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
		SharedPreferences f1 = context.getSharedPreferences("f1", Context.MODE_PRIVATE);
		String id = f1.getString("ID", "");
		// f1's ID is the uid FirebaseAuth just created, a random UUID with its dashes removed.
		assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), id);
		assertEquals("Ann", f1.getString("NAME", ""));
		assertEquals("ann@example.com", f1.getString("EMAIL", ""));
		assertEquals("0", f1.getString("G2", ""));
		assertEquals(R.raw.ohfinally, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The switch to the invite-code screen comes from a real-time delay, so the test sleeps
		// 1.3 s before idling.
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InvitecodeActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(signup.isFinishing());
		
		// The reward screen finds the record that sign-up wrote and copies it into f1.
		f1.edit().clear().putString("ID", id).commit();
		Activity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reward.isFinishing());
		assertEquals("Ann", f1.getString("NAME", ""));
		assertEquals("50", f1.getString("MTOTAL", ""));
		assertEquals("2", f1.getString("SPINCOUNT", ""));
		assertEquals("50", f1.getString("MAPP", ""));
		assertEquals("0", f1.getString("PG2", ""));
		// The default is null, so "" shows PAYNUM was written, empty.
		assertEquals("", f1.getString("PAYNUM", null));
	}
	
	@Test
	public void emptyFieldIsRefused() throws Exception {
		FirebaseUser before = FirebaseAuth.getInstance().getCurrentUser();
		Activity signup = signUp(launch(context), "Ann", "", "secret1");
		assertEquals("Fields are empty...", toastText());
		// An earlier test may have left a signed-in user, so the check is that it did not change.
		assertEquals(before, FirebaseAuth.getInstance().getCurrentUser());
		assertNull(context.getSharedPreferences("f1", Context.MODE_PRIVATE).getString("ID", null));
		assertEquals(View.VISIBLE, signup.findViewById(R.id.button2).getVisibility());
	}
	
	@Test
	public void takenEmailShowsTheErrorAndTheButtonsAgain() throws Exception {
		// Registers the email first; the second sign-up then gets a failed task with "The email
		// address is already in use by another account."
		FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@example.com", "secret1");
		Activity signup = signUp(launch(context), "Bob", "taken@example.com", "secret2");
		assertTrue(toastText().contains("already in use"));
		assertEquals(View.VISIBLE, signup.findViewById(R.id.button2).getVisibility());
		assertEquals(View.VISIBLE, signup.findViewById(R.id.button1).getVisibility());
		assertEquals(View.VISIBLE, signup.findViewById(R.id.textview2).getVisibility());
		assertNull(context.getSharedPreferences("f1", Context.MODE_PRIVATE).getString("ID", null));
		assertNull(shadowOf(signup).getNextStartedActivity());
	}
	
	@Test
	public void loginOpensTheLoginScreenAndBackIsIgnored() throws Exception {
		Activity signup = launch(context);
		signup.onBackPressed();
		Toolbar toolbar = (Toolbar) signup.findViewById(R.id._toolbar);
		// The toolbar's ImageButton child is its navigation button; tapping it, like back, must
		// not close the screen.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertFalse(signup.isFinishing());
		signup.findViewById(R.id.button1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(signup.isFinishing());
	}
}
