/*
 * Prints, without asserting, the activity and content view that the launch chain ends on, and the
 * native calls recorded by then.
 */
package libenigmo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the Android host: the launcher activity of the manifest, then the
 * activity that it starts once the ad stand-in has answered. Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obnerex.enigmo");
		Activity launcher = launch(main);
		shadowOf(Looper.getMainLooper()).idle();
		Activity game = launch(shadowOf(launcher).getNextStartedActivity());
		ViewGroup content = game.findViewById(android.R.id.content);
		System.out.println("started: " + game.getClass().getName());
		System.out.println("content view: " + content.getChildAt(0).getClass().getName());
		System.out.println("engine calls: " + Engine.calls);
	}

	static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
