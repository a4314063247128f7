/*
 * Robolectric tests for DictationActivity that check the letter and word grids, tap sounds, player
 * release and the exit on a sound that fails to play. start launches the activity with an optional
 * "type" extra after hooking the shadow media player; rows and cell read the table; tap clicks a
 * cell and reports what was played. The static fields player and played are written by the hooks
 * set in start and read by tap, so start must run before tap.
 */
package co.brinenia.kidsarabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DictationActivityTest {

	/**
	 * Shadow of the most recently created player, so after several activities it belongs to the
	 * last one.
	 */
	private static ShadowMediaPlayer player;
	/**
	 * Asset path of the latest data source; tap clears it first, so a click that sets no source
	 * reports "null".
	 */
	private static String played;

	static Activity start(Integer type) throws Exception {
		// Each asset is known by its offset.
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		Map<Long, String> names = new HashMap<>();
		for (String folder : new String[] {"alphabet_ar", "ar"}) {
			for (String name : assets.list(folder)) {
				AssetFileDescriptor afd = assets.openFd(folder + "/" + name);
				names.put(afd.getStartOffset(), folder + "/" + name);
				afd.close();
			}
		}
		// An offset that matches none of the listed assets records null.
		DataSource.setFileDescriptorTransform((fd, offset) -> played = names.get(offset));
		// Giving every source media info lets the shadow player prepare it; the last test swaps in
		// a provider returning null to make a sound unplayable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(330, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		// The cast selects the int overload of putExtra, since an Integer would go through the
		// Serializable one; null leaves the extra out entirely.
		Intent intent = type == null ? new Intent() : new Intent().putExtra("type", (int) type);
		return Robolectric.buildActivity(DictationActivity.class, intent).setup().get();
	}

	static String rows(Activity activity) {
		TableLayout table = activity.findViewById(R.id.table);
		String rows = "";
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				// Cells are joined by a space and each row ends with a newline, so an empty table
				// yields "".
				rows += ((TextView) row.getChildAt(j)).getText() + (j + 1 < row.getChildCount() ? " " : "\n");
			}
		}
		return rows;
	}

	static TextView cell(Activity activity, int index) {
		TableLayout table = activity.findViewById(R.id.table);
		// The first row's width maps a flat index to a cell, e.g. 27 with six per row gives row 4,
		// column 3; a table with no rows fails here.
		int rowSize = ((TableRow) table.getChildAt(0)).getChildCount();
		return (TextView) ((TableRow) table.getChildAt(index / rowSize)).getChildAt(index % rowSize);
	}

	static String tap(Activity activity, int index) {
		played = null;
		cell(activity, index).performClick();
		// Result looks like "alphabet_ar/27.mp3 STARTED".
		return played + " " + player.getState();
	}

	@Test
	public void alphabetShowsTheLettersInOrderSixToARow() throws Exception {
		Activity activity = start(0);
		assertEquals("ا ب ت ث ج ح\nخ د ذ ر ز س\nش ص ض ط ظ ع\nغ ف ق ك ل م\nن ه و ي\n", rows(activity));
		assertEquals(40, cell(activity, 27).getTextSize(), 0);
	}

	@Test
	public void wordsShowFourToARow() throws Exception {
		Activity activity = start(1);
		assertEquals("أب أم بيت باب\nقلم كتاب\n", rows(activity));
		assertEquals(24, cell(activity, 5).getTextSize(), 0);
	}

	@Test
	public void missingTypeFinishesWithNoGrid() throws Exception {
		Activity activity = start(null);
		assertTrue(activity.isFinishing());
		assertEquals("", rows(activity));
	}

	@Test
	public void tapOnALetterPlaysItsSound() throws Exception {
		assertEquals("alphabet_ar/27.mp3 STARTED", tap(start(0), 27));
	}

	@Test
	public void tapOnAWordPlaysItsNumberedSound() throws Exception {
		assertEquals("ar/302.mp3 STARTED", tap(start(1), 2));
	}

	@Test
	public void leavingTheScreenReleasesThePlayer() throws Exception {
		// The second activity's player replaces the first in player, so END is checked on the one
		// just destroyed.
		Robolectric.buildActivity(DictationActivity.class, start(0).getIntent()).setup().destroy();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void soundThatCannotBePlayedClosesTheScreen() throws Exception {
		Activity activity = start(0);
		// Set only after startup, so just the tapped sound lacks media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		tap(activity, 0);
		assertEquals("Exit the program.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
