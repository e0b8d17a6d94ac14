/*
 * Checks the crash path: the uncaught-exception handler installed by SketchApplication schedules
 * an alarm that opens DebugActivity with the trace before ending the process. A SecurityManager
 * that refuses exit turns that into a SecurityException, so the test outlives the handler, reads
 * the alarm it left and opens DebugActivity with its intent.
 */
package com.lanrilin.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SketchApplicationTest {
	
	@Test
	public void uncaughtExceptionEndsInTheDebugScreenShowingTheTrace() {
		Context context = RuntimeEnvironment.getApplication();
		// the handler ends the process with System.exit(2): stop that exit here
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission _permission) {
			}
			
			@Override
			public void checkExit(int _status) {
				throw new SecurityException("exit " + _status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom", new RuntimeException("root cause")));
			// Reached only if the handler returned without exiting.
			fail();
		}
		catch (SecurityException _exit) {
			assertEquals("exit 2", _exit.getMessage());
		}
		finally {
			System.setSecurityManager(null);
		}
		
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The saved intent of the alarm's PendingIntent is what the alarm would start.
		Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
		String trace = intent.getStringExtra("error");
		assertTrue(trace.contains("IllegalStateException: boom"));
		assertTrue(trace.contains("root cause"));
		
		Activity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(trace, ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
