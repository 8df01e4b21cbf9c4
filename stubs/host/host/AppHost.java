/*
 * Stand-in for the Android device that hosts the app: under Robolectric it launches the manifest's
 * launcher activity, keeps the main looper running, starts each activity that the app asks for,
 * and prints every screen reached with its visible texts. It talks to the server at the app's
 * server setting (system property hsb.server, default the stand-in on 127.0.0.1:8686).
 * Run: mvn -B -q test -Dtest=AppHost -Dhsb.run.seconds=10
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		show(start(launcher));
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("hsb.run.seconds", 10);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				show(start(next));
			}
			Thread.sleep(50);
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void show(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null) {
				texts.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
