/*
 * Builds the language list in code, with one clickable row per language code. A click switches the
 * app's stored language and restarts the app from the splash screen. Each row carries its code as
 * a tag, and onClick needs nothing else.
 */
package dialogs;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnera.base.Constants;
import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.R;
import com.garnera.dailywordpuzzle.SplashActivity;

import dialog.ThemedDialog;

/**
 * Lists the languages (flag and name); picking one stores it as the language screen does and
 * reopens the app through the splash, which opens that language's database.
 */
public class LanguagePickerDialog extends ThemedDialog implements View.OnClickListener {

	private final BaseActivity activity;

	public LanguagePickerDialog(BaseActivity activity) {
		super(activity, 0);
		this.activity = activity;
		setTitle(R.string.language_title);
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < Constants.LANGUAGE_CODES.length; i++) {
			LinearLayout row = new LinearLayout(activity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Sizes are in dp scaled by density. At density 2.0, the 16 dp padding is 32 px and
			// the 32 dp flag below is 64 px square.
			row.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
			row.setTag(Constants.LANGUAGE_CODES[i]);
			row.setOnClickListener(this);
			ImageView flag = new ImageView(activity);
			flag.setImageResource(Constants.LANGUAGE_ICONS[i]);
			row.addView(flag, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
			TextView name = new TextView(activity);
			name.setText(Constants.languageNameIds[i]);
			name.setPadding((int) (16 * density), 0, 0, 0);
			row.addView(name);
			list.addView(row);
		}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		setContentView(scroll);
	}

	@Override
	public void onClick(View row) {
		String language = (String) row.getTag();
		activity.gameManager.playEffect(Constants.clickSound);
		// Closed before finish below, so the dialog is no longer showing when its activity goes
		// away.
		dismiss();
		// Stored as LanguageActivity.selectLanguage does, before the splash opens the database.
		activity.gameManager.setLocaleLanguage(language);
		activity.updateJumbleKey();
		activity.gameManager.setLanguageStatus(Boolean.TRUE);
		Constants.RELOAD_REQUESTED = true;
		Intent intent = new Intent(activity, SplashActivity.class);
		// NEW_TASK with CLEAR_TASK removes every existing screen from the task, so back navigation
		// cannot return to a screen opened under the old language.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
