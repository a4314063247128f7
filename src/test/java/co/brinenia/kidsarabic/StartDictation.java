/*
 * Drives the dictation screen from system properties: "type" picks the extra, or omits it when
 * unset, and "tap" lists comma-separated cell indexes to tap in order. It prints the grid, each
 * tap result, the latest toast and whether the activity is finishing.
 */
package co.brinenia.kidsarabic;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The README's start. */
public class StartDictation extends DictationActivityTest {

	@Test
	public void run() throws Exception {
		Activity activity = start(Integer.getInteger("type"));
		System.out.print(rows(activity));
		for (String index : System.getProperty("tap", "").split(",")) {
			if (!index.isEmpty()) {
				System.out.println("tap " + index + ": " + tap(activity, Integer.parseInt(index)));
			}
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\nfinishing: " + activity.isFinishing());
	}
}
