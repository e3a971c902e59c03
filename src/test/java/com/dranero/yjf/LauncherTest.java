/*
 * Tests the Launcher splash under Robolectric. The ad view's answer is posted to the main looper,
 * so the looper must be idled before the game start and the finishing splash can be seen.
 */
package com.dranero.yjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.obnerex.enigmo.EnigmoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void adAnswerStartsTheGameAndFinishesTheSplash() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(EnigmoActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void adAnswerAfterTheSplashIsGoneIsDropped() {
		// Builds the handler around an activity that was never launched, then clears its reference
		// so handleMessage finds no activity; the test passes if that call returns without
		// throwing.
		Launcher.MHandler handler = new Launcher.MHandler(new Launcher());
		handler.launcherRef.clear(); // as when the finished splash has been collected
		handler.handleMessage(new Message());
	}
}
