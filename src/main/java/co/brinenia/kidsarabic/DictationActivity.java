/*
 * Shows a grid of Arabic letters or words, chosen by the "type" intent extra, and plays the
 * matching asset MP3 when a cell is tapped. onCreate sets defaults, then setDictationMode picks
 * the string array, the cells per row, the text size and the sound folder. initDataList builds the
 * rows and tags each cell with its array index. playSound reuses one MediaPlayer for every tap,
 * and onDestroy releases it.
 */
package co.brinenia.kidsarabic;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.IOException;

public class DictationActivity extends Activity {

	private static final int ALPHABET = 0;
	private String[] dictationList;
	private float fontSize;
	private String soundPath;
	private MediaPlayer soundPlayer;
	private int rowSize;
	private TableLayout tableLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictation);
		initVariable();
		setDictationMode();
		// dictationList stays null when setDictationMode called finish() for a missing or negative
		// type, so no grid is built.
		if (dictationList == null) {
			return;
		}
		loadListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPlayer.release();
	}

	private void initVariable() {
		soundPlayer = new MediaPlayer();
		fontSize = 40;
		soundPath = "alphabet_ar";
	}

	private void loadListView() {
		tableLayout = findViewById(R.id.table);
		initDataList();
	}


	private void initDataList() {
		int padding = (int) getResources().getDimension(R.dimen.padding_5);
		int margin = (int) getResources().getDimension(R.dimen.margin_1);

		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		tableRowParams.setMargins(margin, margin, margin, margin);

		// Row count is length / rowSize + 1: for example, 28 items at 6 per row give 5 rows, the
		// last holding indices 24 to 27. When the length divides evenly, the last row gets no
		// cells.
		for (int i = 0; i < dictationList.length / rowSize+1; i++) {
			TableRow tableRow = new TableRow(this);
			tableRow.setBackgroundColor(getResources().getColor(R.color.dictationBack));
			for (int j = 0; j < rowSize; j++) {
				int index = i * rowSize + j;
				// Skips the positions past the end of the list in the final row.
				if (index < dictationList.length) {
					TextView textView = new TextView(this);
					textView.setLayoutParams(tableRowParams);
					textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dictation_selector));
					textView.setTextSize(fontSize);
					textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color555));
					textView.setGravity(Gravity.CENTER);
					textView.setText(dictationList[index]);
					// The tag carries the array index to the click handler, which turns it into
					// the sound file number.
					textView.setTag(index);
					textView.setPadding(padding, padding, padding, padding);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id = Integer.parseInt(v.getTag().toString());

							// sound files under "ar" are numbered from 300
							if (soundPath.equals("ar")) {
								// For example, the word at index 5 plays ar/305.mp3.
								id = id + 300;
							}
							playSound(soundPath, id);
						}
					});
					tableRow.addView(textView);
				}
			}
			tableLayout.addView(tableRow);
		}
	}

	private void playSound(String path, int id) {
		try {
			path = path + "/" + id + ".mp3";

			// Returns the shared player to idle so a new source can be set, even while an earlier
			// clip is still playing.
			soundPlayer.reset();
			AssetFileDescriptor afd = getAssets().openFd(path);
			soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			soundPlayer.prepare();
			soundPlayer.start();
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			// Any failure to open or play the asset shows a toast and closes the activity.
			Toast.makeText(this, "Exit the program.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}


	private void setDictationMode() {
		// The default of -1 marks a missing extra. Type 0 selects the alphabet, and any other
		// non-negative value selects the word list.
		int type = getIntent().getIntExtra("type", -1);
		if (type < 0) {
			finish();
		} else {
			if (type == ALPHABET) {
				dictationList = getResources().getStringArray(R.array.alphabet_ar);
				rowSize = 6;
				fontSize = 40;
				soundPath = "alphabet_ar";
			} else {
				dictationList = getResources().getStringArray(R.array.ar);
				rowSize = 4;
				fontSize = 24;
				soundPath = "ar";
			}
		}
	}

}
