/*
 * Runs EnigmoActivity under Robolectric with the Engine shadows taking its native calls, so the
 * tests compare the recorded call strings. Dialog tests open a dialog by numeric id through
 * showEnigmoDialog, click it through the shadows, and check the nativeDialogDismissed that
 * results. Its second number is either a chosen index or a button constant such as -2 for negative
 * or -3 for neutral.
 */
package com.obnerex.enigmo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import libenigmo.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class EnigmoActivityTest {
	/** Slot 0 holds level 3 with 1200 points, the others are empty; no slot in use; sound on. */
	private final int[] params = { 3, -1, -1, -1, -1, 1200, 0, 0, 0, 0, -1, 1 };
	private ActivityController<EnigmoActivity> controller;
	private EnigmoActivity game;

	/**
	 * Engine.calls is static and outlives each test, so it is emptied before the build; that is
	 * why setup's nativeInit sits at index 0.
	 */
	@Before
	public void startGame() {
		Engine.calls.clear();
		controller = Robolectric.buildActivity(EnigmoActivity.class).setup();
		game = controller.get();
	}

	/**
	 * Robolectric records each AlertDialog as it is shown, so the returned dialog is the one this
	 * call just opened.
	 */
	private AlertDialog show(int id, int[] with) {
		EnigmoActivity.showEnigmoDialog(id, with);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles the looper after the click so that anything the click posts, such as a follow-up
	 * dialog, has run.
	 */
	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean key(int code) {
		return game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private View contentView() {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String lastCall() {
		return Engine.calls.get(Engine.calls.size() - 1);
	}

	/**
	 * The hdpi qualifier gives 240 dpi, which the activity keeps in screenDpi; nativeInit receives
	 * ApplicationInfo.sourceDir.
	 */
	@Test
	public void gameScreenIsTheGlViewAndTheEngineGetsTheAppPath() {
		View content = contentView();
		assertTrue(content instanceof EnigmoGLSurfaceView);
		assertTrue(ReflectionHelpers.getField(content, "mRenderer") instanceof EnigmoRenderer);
		assertEquals("nativeInit[" + game.getApplicationInfo().sourceDir + "]", Engine.calls.get(0));
		assertEquals(240f, EnigmoActivity.screenDpi, 0f);
	}

	/**
	 * Calls the renderer directly: the first onSurfaceCreated passes 1, a repeat passes 0, and
	 * onSurfaceChanged forwards 800 by 480 with the stored 240 dpi.
	 */
	@Test
	public void rendererHandsSurfaceAndFramesToTheEngine() {
		View content = contentView();
		EnigmoRenderer renderer = ReflectionHelpers.getField(content, "mRenderer");
		Engine.calls.clear();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		assertEquals(asList("nativeInit[1]", "nativeInit[0]", "nativeResize[800, 480, 240.0]", "nativeRender[]"),
				Engine.calls);
	}

	@Test
	public void pauseAndResumeReachTheEngine() {
		Engine.calls.clear();
		controller.pause().resume();
		assertEquals(asList("nativePause[]", "nativeResume[]"), Engine.calls);
	}

	@Test
	public void backKeyIsSwallowedOnTheTitleAndAsksToQuitOnTheMainMenu() {
		// With mode 0, back is consumed but no dialog opens.
		Engine.mode = 0;
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertNull(ShadowDialog.getLatestDialog());

		Engine.mode = 1;
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("DO YOU WANT TO QUIT?", shadowOf(quit).getTitle());
		// No sends dialog 800 with -2 and leaves the activity running.
		press(quit, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("nativeDialogDismissed[800, -2]", lastCall());
		assertFalse(game.isFinishing());

		// A second back press opens a new quit dialog; Yes finishes the activity and records no
		// native call.
		key(KeyEvent.KEYCODE_BACK);
		Engine.calls.clear();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(asList(), Engine.calls);

		// Keys other than back are not consumed.
		assertFalse(key(KeyEvent.KEYCODE_MENU));
	}

	@Test
	public void endOfLevelAsksForASlotAndOverwritesOnlyOnYes() {
		// Neutral opens the save list because params[10] is -1; slot 0 shows params[0] = 3 and
		// params[5] = 1200, and the -1 entries show as Empty.
		press(show(300, params), DialogInterface.BUTTON_NEUTRAL);
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save Game As:", shadowOf(save).getTitle());
		assertArrayEquals(new CharSequence[] { "Level 3   Score: 1200", "Empty", "Empty", "Empty", "Empty" },
				shadowOf(save).getItems());
		// An empty slot saves at once and reports dialog 400 with slot 1.
		shadowOf(save).clickOnItem(1);
		assertEquals("nativeDialogDismissed[400, 1]", lastCall());

		press(show(300, params), DialogInterface.BUTTON_NEUTRAL);
		// A filled slot first asks to overwrite; No reopens the save list, and Yes reports dialog
		// 410 with slot 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OVERWRITE EXISTING SAVED GAME?", shadowOf(overwrite).getTitle());
		press(overwrite, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Save Game As:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("nativeDialogDismissed[410, 0]", lastCall());

		// With slot 2 in use, Neutral reports 300 with -3 and opens no list.
		params[10] = 2;
		Engine.calls.clear();
		press(show(300, params), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(asList("nativeDialogDismissed[300, -3]"), Engine.calls);
	}

	@Test
	public void pauseMenuOpensSettingsAndPassesEndAndResumeOn() {
		// Item 1 opens settings instead of reporting; item 0 starts ticked because params[11] is
		// 1, and after one click Neutral reports 700 with 0.
		shadowOf(show(500, params)).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SETTINGS", shadowOf(settings).getTitle());
		assertTrue(settings.getListView().isItemChecked(0));
		shadowOf(settings).clickOnItem(0);
		press(settings, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("nativeDialogDismissed[700, 0]", lastCall());

		// Items 0 and 2 go straight to the engine as 500 with the item index.
		shadowOf(show(500, params)).clickOnItem(0);
		assertEquals("nativeDialogDismissed[500, 0]", lastCall());
		shadowOf(show(500, params)).clickOnItem(2);
		assertEquals("nativeDialogDismissed[500, 2]", lastCall());
	}

	@Test
	public void selectGameListsTheSlotsAndPassesTheChoiceOn() {
		AlertDialog select = show(600, params);
		assertEquals("Level 3   Score: 1200", shadowOf(select).getItems()[0].toString());
		shadowOf(select).clickOnItem(2);
		assertEquals("nativeDialogDismissed[600, 2]", lastCall());
	}

	@Test
	public void creditsAndHelpShowTheirTextsAndOkReachesTheEngine() {
		// Credits and help take null params and fill their views from string resources; Neutral
		// reports -3.
		AlertDialog credits = show(100, null);
		assertEquals(game.getString(R.string.CREDITS),
				((TextView) credits.findViewById(R.id.creditView)).getText().toString());
		press(credits, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("nativeDialogDismissed[100, -3]", lastCall());

		AlertDialog help = show(200, null);
		ViewGroup scroll = help.findViewById(R.id.helpScrollView);
		assertEquals(game.getString(R.string.HELPTEXT), ((TextView) scroll.getChildAt(0)).getText().toString());
		press(help, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("nativeDialogDismissed[200, -3]", lastCall());
	}

	@Test
	public void missingFunctionDialogNamesTheFunctionTheEngineGives() {
		// The activity reads the name from a byte buffer that the shadow fills from
		// missingFunction.
		Engine.missingFunction = "nativeLoadLevel";
		AlertDialog missing = show(-1, null);
		assertTrue(shadowOf(missing).getMessage().toString().contains(": nativeLoadLevel"));
	}
}
