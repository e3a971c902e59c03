/*
 * Tests steer the shadows through static fields: mode sets what the back button returns,
 * missingFunction fills the name buffer up to the buffer's length, and calls keeps growing until a
 * test clears it.
 */
package libenigmo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import com.obnerex.enigmo.EnigmoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the native game library libenigmo (the C++ OpenGL game itself, not rebuilt here).
 * Robolectric shadows, registered in robolectric.properties, take the native calls of
 * EnigmoActivity and EnigmoRenderer and record each as "name[arguments]", in order.
 */
public class Engine {
	public static final List<String> calls = new ArrayList<String>();
	/** What nativeHandleBackButton answers: 0 title screen, 1 main menu, 2 playing. */
	public static int mode = 0;
	/** What nativeGetMissingFuncName copies into its buffer. */
	public static String missingFunction = "";

	static void record(String name, Object... args) {
		calls.add(name + Arrays.asList(args));
	}

	@Implements(value = EnigmoActivity.class, isInAndroidSdk = false)
	public static class ActivityNatives extends ShadowActivity {
		@RealObject private Activity realActivity;

		@Implementation protected void nativeInit(String apkFilePath) { record("nativeInit", apkFilePath); }
		@Implementation protected void nativeDestroy() { record("nativeDestroy"); }
		@Implementation protected void nativePause() { record("nativePause"); }
		@Implementation protected void nativeResume() { record("nativeResume"); }

		@Implementation
		protected int nativeHandleBackButton() {
			record("nativeHandleBackButton");
			return mode;
		}

		@Implementation
		protected void nativeGetMissingFuncName(byte[] name) {
			record("nativeGetMissingFuncName");
			byte[] given = missingFunction.getBytes();
			System.arraycopy(given, 0, name, 0, Math.min(given.length, name.length));
		}

		@Implementation
		protected void nativeDialogDismissed(int dialogType, int choice) {
			record("nativeDialogDismissed", dialogType, choice);
		}

		/** Android's own managed dialogs, which call onCreateDialog(int, Bundle) as a device does. */
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(ManagedDialogs.class, realActivity).showDialog(id, args);
		}

		@Implementation
		protected void removeDialog(int id) {
			reflector(ManagedDialogs.class, realActivity).removeDialog(id);
		}
	}

	@Implements(className = "com.obnerex.enigmo.EnigmoRenderer", isInAndroidSdk = false)
	public static class RendererNatives {
		@Implementation protected void nativeInit(int setup) { record("nativeInit", setup); }
		@Implementation protected void nativeResize(int w, int h, float dpi) { record("nativeResize", w, h, dpi); }
		@Implementation protected void nativeRender() { record("nativeRender"); }
	}

	@ForType(Activity.class)
	interface ManagedDialogs {
		@Direct boolean showDialog(int id, Bundle args);
		@Direct void removeDialog(int id);
	}
}
