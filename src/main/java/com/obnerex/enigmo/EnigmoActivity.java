/*
 * Hosts a native game engine: onCreate finds the installed APK path, hands it to nativeInit and
 * puts an EnigmoGLSurfaceView on screen, while pause, resume and destroy are forwarded to native
 * code. Native code asks for dialogs through the static showEnigmoDialog, which posts to the UI
 * thread of the last created instance, records the id in currentlyShowingDialog and passes an int
 * array that onCreateDialog keeps in savegameParams. Button and list choices go through onClick,
 * which either opens a follow-up dialog or reports the id and choice to nativeDialogDismissed.
 * playSound and stopSound are static entry points over a shared SoundPool that exists only after
 * initSoundPool has run.
 */
package com.obnerex.enigmo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dranero.view.YJF_View;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class EnigmoActivity extends Activity implements
		DialogInterface.OnClickListener {
	/**
	 * Null until onCreate sets it; onPause and onResume check for null before forwarding.
	 */
	private GLSurfaceView mGLView;
	/**
	 * Set by each onCreate and read by the static showEnigmoDialog, which needs an instance to
	 * exist before it is called; a later onCreate replaces it.
	 */
	private static EnigmoActivity createdInstance = null;
	
	/* Ad integration */
	private YJF_View m_yjf;
	/**
	 * The first call creates the YJF_View and later calls reuse it through show(); after yjf_free
	 * nulls the field, the next call creates a new one.
	 */
	protected void yjf_show() {
		if(m_yjf == null) {
			m_yjf = new YJF_View(this,this,null,0,0,null);
		}else{
			m_yjf.show();
		}
	}
	protected void yjf_free() {
		if(m_yjf != null) {
			m_yjf.free();
			m_yjf = null;
		}
	}
	/* end */
	
	private static final String TAG = "EnigmoActivity";
	/**
	 * Dialog ids passed to showDialog, matched in onCreateDialog and onClick, and sent back
	 * unchanged as the first argument of nativeDialogDismissed.
	 */
	private static final int JAVA_DIALOG_MISSING_FUNC = -1;
	private static final int JAVA_DIALOG_CREDITS = 100;
	private static final int JAVA_DIALOG_HELP = 200;
	private static final int JAVA_DIALOG_END_LEVEL = 300;
	private static final int JAVA_DIALOG_SAVE_GAME = 400;
	private static final int JAVA_DIALOG_REPLACE_GAME = 410;
	private static final int JAVA_DIALOG_PAUSE = 500;
	private static final int JAVA_DIALOG_SELECTGAME = 600;
	private static final int JAVA_DIALOG_SETTINGS = 700;
	private static final int JAVA_DIALOG_QUIT = 800;

	/**
	 * Return values of nativeHandleBackButton that onKeyDown tells apart.
	 */
	private static final int HEARTBEAT_MODE_TITLESCREEN = 0;
	private static final int HEARTBEAT_MODE_MAINMENU = 1;
	private static final int HEARTBEAT_MODE_PLAYGAME = 2;
	/**
	 * Id of the dialog whose clicks onClick interprets, with 0 meaning none; it is written by
	 * showEnigmoDialog, onKeyDown and the chaining steps in onClick, all on the UI thread.
	 */
	private static int currentlyShowingDialog = 0;

	/**
	 * Remembers the slot picked in the save list while the overwrite question is shown, so onClick
	 * can report that slot after Yes.
	 */
	private static int selectedSavegameSlot = 0;
	/**
	 * Indices 0 to 4 hold each slot's level or -1 when empty, 5 to 9 the matching scores, 10 the
	 * current save slot or -1, and 11 the sound effects flag. The slot dialogs therefore need at
	 * least 10 values and the settings dialog 12.
	 */
	private static int[] savegameParams;
	/**
	 * Loaded from savegameParams[11] when the settings dialog is built, changed by its checkbox,
	 * and reported as 1 or 0 when that dialog closes.
	 */
	private static boolean sfxOn = false;

	private native void nativeInit(String apkFilePath);

	private native void nativeDestroy();

	private native void nativePause();

	private native void nativeResume();

	private native int nativeHandleBackButton();

	private native void nativeGetMissingFuncName(byte[] name);

	private native void nativeDialogDismissed(int dialogType, int choice);

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		/* show toast notification */
		Toast.makeText(this, "最新游戏:www.games.example", 
				Toast.LENGTH_LONG).show();

		Log.i(TAG, "onCreate(), activity is " + toString());
		// Published before the view exists, so showEnigmoDialog reaches the newest activity.
		createdInstance = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setup the window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display from sleeping while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		PackageManager pm = getPackageManager();
		String apkFilePath;
		ApplicationInfo appInfo;
		try {
			// Looks up this fixed package name; if it is not installed, onCreate throws and the
			// activity cannot start. sourceDir is the path of the installed APK, which is what
			// nativeInit receives.
			appInfo = pm.getApplicationInfo("com.obnerex.enigmo", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

			// Fail at this point because we need assets
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		apkFilePath = appInfo.sourceDir;
		
		nativeInit(apkFilePath);
		
		// Fills the static screenDpi from the display density, e.g. 320 on an xhdpi screen.
		screenDpi = getScreenDpi();

		Log.i(TAG, "About to create GL surface view");
		mGLView = new EnigmoGLSurfaceView(this);
		setContentView(mGLView);

		// With ANDROID_USE_SOUNDPOOL at 0, soundPool stays null and playSound returns 0.
		if(ANDROID_USE_SOUNDPOOL == 1) initSoundPool();
		
		// Ad integration
		yjf_show();
	}

	/**
	 * Returns true only when the CPU architecture line reads 7, the Processor line contains v7l
	 * after its first character, and Features lists vfpv3 or vfpv3d16. If the process cannot
	 * start, the buffer stays empty, no line matches and the result is false.
	 */
	private Boolean CpuIsArm7() {
		String buffer = "";
		int archRev = 0;
		Boolean hasVFP = false;
		Boolean hasV7l = false;
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();

			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			while (in.read(re) != -1) {
				System.out.println(new String(re));
				buffer = buffer + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		String[] lines = buffer.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// Splits at a colon preceded by any tabs, so "CPU architecture\t: 7" gives "CPU
			// architecture" and " 7", which trim turns into 7.
			String[] parts = lines[i].split("\t*:");
			if (parts[0].equalsIgnoreCase("Processor") && parts[1].indexOf("v7l") > 0) {
				hasV7l = true;
			}
			if (parts[0].equalsIgnoreCase("CPU architecture")) {
				archRev = Integer.parseInt(parts[1].trim());
			}
			if (parts[0].equalsIgnoreCase("Features")) {
				String[] features = parts[1].split(" ");
				for (int f = 0; f < features.length; f++) {
					String feat = features[f];
					if (feat.equals("vfpv3") || feat.equals("vfpv3d16")) {
						hasVFP = true;
					}
				}
			}
		}

		return archRev == 7 && hasV7l && hasVFP;
	}

	public void onRestart() {
		super.onRestart();
		
		Log.i(TAG, "onRestart() called");
	}

	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart() called");
	}

	public void onPause() {
		super.onPause();
		if (mGLView != null) {
			mGLView.onPause();
		}
		nativePause();
	}

	public void onResume() {
		super.onResume();
		if (mGLView != null) {
			mGLView.onResume();
		}
		nativeResume();
	}

	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop() called");
	}

	
	/**
	 * Frees the YJF_View, then the native state, then ends the whole process with exit code 0, so
	 * no later onCreate in this process reuses the old native state.
	 */
	public void onDestroy() {
		yjf_free();
		super.onDestroy();
		Log.i(TAG, "onDestroy() called");
        nativeDestroy();
        //Exit the system and release memory
        System.runFinalization();
        System.exit(0);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged() called");
	}

	/**
	 * Only the back key is handled, and for it the method always returns true, so the platform's
	 * default back action never runs. Only the main-menu mode also opens the quit dialog; other
	 * keys return false and go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int mode = nativeHandleBackButton();
			if (mode == -1) {
				consumed = true;
			} else if (mode == HEARTBEAT_MODE_TITLESCREEN) {
				consumed = true; // block any back button presses on the title
									// screen
			} else if (mode == HEARTBEAT_MODE_MAINMENU) {
				currentlyShowingDialog = JAVA_DIALOG_QUIT;
				showDialog(JAVA_DIALOG_QUIT);
				consumed = true; // Yes, we consumed the keyEvent, and we don't
									// want to propogate
									// it. However, we *do* want to show the
									// quit-game dialog.
			} else {
				consumed = true;
			}
		}

		return consumed;
	}

	/**
	 * params is the Bundle built in showEnigmoDialog, or null when showDialog is called without
	 * one, as in onKeyDown and onClick; savegameParams then keeps the earlier array. An unknown id
	 * yields null.
	 */
	protected Dialog onCreateDialog(int id, Bundle params) {
		Log.i(TAG, "onCreateDialog(), activity is " + toString());

		// The native side passes the savegame values in as args.
		if (params != null) {
			savegameParams = params.getIntArray("params");
		}

		Dialog dialog = null;

		switch (id) {
		case JAVA_DIALOG_MISSING_FUNC: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Native code writes the name into a fixed 64-byte buffer, which is decoded whole with
			// the default charset.
			byte[] buffer = new byte[64];
			nativeGetMissingFuncName(buffer);
			String missingFuncName = new String(buffer);

			builder.setMessage(
							"The following JNI C function is missing and needs to be implemented: "
									+ missingFuncName)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// This listener only cancels, so the activity's onClick, and
									// with it nativeDialogDismissed, is not reached for this
									// dialog.
									dialog.cancel();
								}
							});

			builder.setIcon(0);
			builder.setTitle("Missing JNI C Function");

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_CREDITS: {
			LayoutInflater inflater = LayoutInflater.from(this);
			View textView = inflater.inflate(R.layout.creditsdialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setTitle("CREDITS");
			builder.setView(textView);
			// The neutral button goes to this activity's onClick, which reports the dismissal with
			// which equal to BUTTON_NEUTRAL.
			builder.setNeutralButton(R.string.OK_BUTTON, this);

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_HELP: {
			Boolean asRegistered = false;
			LayoutInflater inflater = LayoutInflater.from(this);
			View textView = inflater.inflate(R.layout.helpdialog, null);
			Boolean connected = isInternetAvailable();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setTitle("HELP");
			builder.setView(textView);
			builder.setNeutralButton(R.string.OK_BUTTON, this);

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_END_LEVEL: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setTitle("SAVE AND CONTINUE");
			builder.setNeutralButton(R.string.OK_BUTTON, this);

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_SAVE_GAME: {
			// One row per slot, e.g. level 3 with score 1200 reads "Level 3   Score: 1200", and
			// level -1 reads "Empty".
			String[] items = new String[5];

			for (int i = 0; i < 5; i++) {
				if (savegameParams[i] != -1) {
					items[i] = "Level " + savegameParams[i] + "   Score: "
							+ savegameParams[i + 5];
				} else {
					items[i] = "Empty";
				}
			}

			LayoutInflater inflater = LayoutInflater.from(this);
			View textView = inflater.inflate(R.layout.savegamedialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setTitle("Save Game As:");
			// Tapping a row calls onClick with its index, 0 to 4; Cancel calls it with
			// BUTTON_NEUTRAL, a negative value.
			builder.setItems(items, this);
			builder.setNeutralButton(R.string.CANCEL_BUTTON, this);
			builder.setView(textView);

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_REPLACE_GAME: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setTitle("OVERWRITE EXISTING SAVED GAME?");
			builder.setNegativeButton(R.string.NO_BUTTON, this);
			builder.setPositiveButton(R.string.YES_BUTTON, this);

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_PAUSE: {
			// Row indexes 0, 1 and 2 reach onClick as which; only 1 is handled in Java, and the
			// others are reported to native code as they are.
			final String[] items = { "End", "Settings", "Resume" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setTitle("PAUSED");
			builder.setItems(items, this);

			dialog = builder.create();
		}
			break;

		// Same rows as the save list, but the picked index is reported straight to native code
		// with no overwrite question.
		case JAVA_DIALOG_SELECTGAME: {
			String[] items = new String[5];

			for (int i = 0; i < 5; i++) {
				if (savegameParams[i] != -1) {
					items[i] = "Level " + savegameParams[i] + "   Score: "
							+ savegameParams[i + 5];
				} else {
					items[i] = "Empty";
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setNeutralButton(R.string.CANCEL_BUTTON, this);
			builder.setCancelable(false);
			builder.setTitle("SELECT GAME");
			builder.setItems(items, this);

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_SETTINGS: {
			final CharSequence[] items = { "Sound Effects:" };
			// checks sets the initial state only; later toggles reach sfxOn through the listener
			// below.
			final boolean[] checks = new boolean[1];
			// index 11 holds the sound effects setting
			sfxOn = savegameParams[11] != 0;
			checks[0] = sfxOn;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			// Done goes to onClick, which reports sfxOn rather than the button value.
			builder.setNeutralButton(R.string.DONE_BUTTON, this);
			builder.setCancelable(false);
			builder.setTitle("SETTINGS");
			builder.setMultiChoiceItems(items, checks,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton, boolean isChecked) {
							sfxOn = isChecked;
						}
					});

			dialog = builder.create();
		}
			break;

		case JAVA_DIALOG_QUIT: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setTitle("DO YOU WANT TO QUIT?");
			builder.setNegativeButton(R.string.NO_BUTTON, this);
			// Yes finishes the activity directly, bypassing onClick, so native code gets no
			// dismissal for it; finish then leads to onDestroy and process exit.
			builder.setPositiveButton(R.string.YES_BUTTON,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EnigmoActivity.this.finish();
						}
					});

			dialog = builder.create();
		}
			break;
		}

		return dialog;
	}

	/**
	 * Returns this package's versionName, or an empty string when the lookup fails.
	 */
	private String getAppVersion() {
		String version = "";

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package name not found", e);
		}

		return version;
	}

	/**
	 * True as soon as any network reports CONNECTED; false when the service is missing, the list
	 * is null or empty, or the query throws.
	 */
	private boolean isInternetAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (conMgr == null) {
			Log.w(TAG, "Couldn't get ConnectionManager instance");
			return false;
		}

		try {
			NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	/**
	 * Returns the density bucket in dots per inch as a float, e.g. 240 on an hdpi display.
	 */
	public float getScreenDpi() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}

	/**
	 * Handles every dialog that uses this activity as its listener. Removing the cached dialog
	 * makes the next showDialog with that id call onCreateDialog again, so lists are rebuilt from
	 * the current savegameParams. A follow-up step sets currentlyShowingDialog and returns without
	 * telling native code; every other path reports the id and which.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Remove the dialog from the cache in case it needs be shown again
		removeDialog(currentlyShowingDialog);

		if (currentlyShowingDialog == JAVA_DIALOG_PAUSE) {
			if (which == 1) {
				// Switch to the settings dialog
				currentlyShowingDialog = JAVA_DIALOG_SETTINGS;
				showDialog(JAVA_DIALOG_SETTINGS);

				return;
			}
		} else if (currentlyShowingDialog == JAVA_DIALOG_END_LEVEL) {
			// index 10 holds the slot the game is saved in
			int saveLayoutSlot = savegameParams[10];

			if (saveLayoutSlot == -1) {
				// No slot yet: ask where to save the game
				currentlyShowingDialog = JAVA_DIALOG_SAVE_GAME;
				showDialog(JAVA_DIALOG_SAVE_GAME);

				return;
			}
		} else if (currentlyShowingDialog == JAVA_DIALOG_SAVE_GAME) {
			// Cancel arrives as a negative BUTTON_NEUTRAL and is reported unchanged, and an empty
			// slot reports its own index.
			if (which >= 0) {
				// A list item was picked, not the Cancel button
				selectedSavegameSlot = which;

				if (savegameParams[which] != -1) {
					// We're overwriting an existing saved game
					currentlyShowingDialog = JAVA_DIALOG_REPLACE_GAME;
					showDialog(JAVA_DIALOG_REPLACE_GAME);

					return;
				}
			}
		} else if (currentlyShowingDialog == JAVA_DIALOG_REPLACE_GAME) {
			// Only write the game if Yes was clicked
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				// No returns to the slot list rather than ending the save flow.
				currentlyShowingDialog = JAVA_DIALOG_SAVE_GAME;
				showDialog(JAVA_DIALOG_SAVE_GAME);

				return;
			} else {
				// After Yes, which is replaced by the remembered slot, so native code receives
				// e.g. 2 rather than BUTTON_POSITIVE.
				which = selectedSavegameSlot;
			}
		} else if (currentlyShowingDialog == JAVA_DIALOG_SETTINGS) {
			// Reports the checkbox, not the button: 1 when sound effects are on, 0 when off.
			which = sfxOn ? 1 : 0;
		}

		nativeDialogDismissed(currentlyShowingDialog, which);

		// 0 marks that no dialog is waiting for a click.
		currentlyShowingDialog = 0;
	}

	/**
	 * Callable from any thread; the work is posted to createdInstance's UI thread. params reaches
	 * savegameParams only if onCreateDialog runs, which holds once onClick has removed the earlier
	 * dialog with that id.
	 */
	public static void showEnigmoDialog(final int dialogID, final int[] params) {
		createdInstance.runOnUiThread(new Runnable() {
			public void run() {
				// Set on the UI thread, where onClick reads and resets it.
				currentlyShowingDialog = dialogID;
				Bundle bparms = new Bundle(1);
				bparms.putIntArray("params", params);
				createdInstance.showDialog(dialogID, bparms);
			}
		});
	}
	
	//SoundPool
	public static final int MAX_SOUND_CHANNELS = 20;
	/**
	 * Null until initSoundPool runs; playSound and stopSound check it first.
	 */
	private static SoundPool soundPool;
	/**
	 * Maps each EFFECT_ number to the sound id that SoundPool.load returned for it.
	 */
	private static HashMap<Integer,Integer> soundPoolMap;
	private static Context baseContext;
	
    /**
     * Effect numbers used as soundPoolMap keys and passed to playSound as effectNum.
     */
    public final int EFFECT_BOUNCE2       = 0;
    public final int EFFECT_DRIP1         = 1;    
    public final int EFFECT_DRIP2         = 2;
    public final int EFFECT_DRIP3         = 3;
    public final int EFFECT_DRIP4         = 4;
    public final int EFFECT_DRIP5         = 5;
    public final int EFFECT_OPENDOOR      = 6;
    public final int EFFECT_ZAP           = 7;
    public final int EFFECT_CLICK         = 8;
    public final int EFFECT_HITSPONGE     = 9;
    public final int EFFECT_SHIELDOFF     = 10;
    public final int EFFECT_POINTBEEP     = 11;    
    public final int EFFECT_DING          = 12;
    public final int EFFECT_NEWPART       = 13;
    public final int EFFECT_DELETEPART    = 14;
    public final int EFFECT_SELECTPART    = 15;
    public final int EFFECT_CLICK1        = 16;
    public final int EFFECT_CLICK2        = 17;    
    public final int EFFECT_LEVELTRANSITION =18;
    
    /**
     * Checked in onCreate; only the value 1 calls initSoundPool.
     */
    private static int ANDROID_USE_SOUNDPOOL = 0;
	private void initSoundPool(){
        baseContext = getBaseContext();
        // Up to 20 streams at once on the music stream; the quality argument is 0.
        soundPool = new SoundPool(MAX_SOUND_CHANNELS, AudioManager.STREAM_MUSIC, 0);
        
        if(soundPool != null) {
            soundPoolMap = new HashMap<Integer,Integer>();
            
            // load returns a sound id at once while decoding continues in the background, so an
            // early play can find a sample not yet ready.
            soundPoolMap.put(EFFECT_BOUNCE2,      soundPool.load(baseContext, R.raw.bounce2,         1));

            soundPoolMap.put(EFFECT_DRIP1,        soundPool.load(baseContext, R.raw.drip1,           1));
            soundPoolMap.put(EFFECT_DRIP2,        soundPool.load(baseContext, R.raw.drip2,           1));
            soundPoolMap.put(EFFECT_DRIP3,        soundPool.load(baseContext, R.raw.drip3,           1));
            soundPoolMap.put(EFFECT_DRIP4,        soundPool.load(baseContext, R.raw.drip4,           1));
            soundPoolMap.put(EFFECT_DRIP5,        soundPool.load(baseContext, R.raw.drip5,           1));
            soundPoolMap.put(EFFECT_OPENDOOR,     soundPool.load(baseContext, R.raw.opendoor,        1));
            soundPoolMap.put(EFFECT_ZAP,          soundPool.load(baseContext, R.raw.zap,             1));
            soundPoolMap.put(EFFECT_CLICK,        soundPool.load(baseContext, R.raw.switchclick,     1));
            soundPoolMap.put(EFFECT_HITSPONGE,    soundPool.load(baseContext, R.raw.hitsponge,       1));
            soundPoolMap.put(EFFECT_SHIELDOFF,    soundPool.load(baseContext, R.raw.shieldoff,       1));
            soundPoolMap.put(EFFECT_POINTBEEP,    soundPool.load(baseContext, R.raw.pointbeep,       1));
            soundPoolMap.put(EFFECT_DING,         soundPool.load(baseContext, R.raw.ding,            1));
            soundPoolMap.put(EFFECT_NEWPART,      soundPool.load(baseContext, R.raw.newpart,         1));
            soundPoolMap.put(EFFECT_DELETEPART,   soundPool.load(baseContext, R.raw.deletepart,      1));
            soundPoolMap.put(EFFECT_SELECTPART,   soundPool.load(baseContext, R.raw.selectpart,      1));
            soundPoolMap.put(EFFECT_CLICK1,       soundPool.load(baseContext, R.raw.click1,          1));
            soundPoolMap.put(EFFECT_CLICK2,       soundPool.load(baseContext, R.raw.click2,          1));
            soundPoolMap.put(EFFECT_LEVELTRANSITION,  soundPool.load(baseContext, R.raw.leveltransition,  1));
        }
    }
	
    //return stream ID;
    public static int playSound(int effectNum, float balance, float pitch, float gain, int isLooping) {
    	float _pitch;
    	int streamID = 0;
    	if(soundPool != null) {
    		AudioManager mgr = (AudioManager)baseContext.getSystemService(Context.AUDIO_SERVICE);
    	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	    float multiplier = streamVolumeCurrent / streamVolumeMax;
    	    float scaledGain = gain * multiplier;
    	    // Balance runs from -1, left, to 1, right; balance 0.5 gives left 0.5 and right 1.5,
    	    // clamped to 1.0, and balance 0 gives both 1.0.
    	    float lVol = (float)(1.0 - balance);
    	    float rVol = (float)(1.0 + balance);
    	    if(lVol > 1.0) 
    	    	lVol = 1.0f;
    	    else if(lVol < 0.0)
    	    	lVol = 0.0f;
    	    if(rVol > 1.0) 
    	    	rVol = 1.0f;
    	    else if(rVol < 0.0)
    	    	rVol = 0.0f;
    	   
    	    // Clamped to 0.1 to 4.0 before being passed as the playback rate, so 6.0 becomes 4.0.
    	    _pitch = pitch;
    	    if(_pitch > 4.0f)
    	    	_pitch = 4.0f;
    	    else if(_pitch < 0.1f)
    	    	_pitch = 0.1f;

    	    // isLooping 1 maps to loop -1, repeat until stopped, and any other value to 0, play
    	    // once; priority is 1. The returned stream id is what stopSound takes, and 0 means
    	    // nothing played.
    	    streamID = soundPool.play(soundPoolMap.get(effectNum),lVol,rVol,1,(isLooping==1)? -1:0,_pitch);
    	}
    	return streamID;
    }
    
    /**
     * Does nothing while soundPool is null.
     */
    public static void stopSound(int streamID) {
    	if(soundPool != null) {
    		soundPool.stop(streamID);
    	}
    }

	/** Load jni .so on initialization */
	static {
		// Loads the enigmo native library when the class is initialised, before any native method
		// here can run.
		System.loadLibrary("enigmo");
	}
    /**
     * Set in onCreate from getScreenDpi; stays 0 until then.
     */
    public static float screenDpi = 0.0f;
}
