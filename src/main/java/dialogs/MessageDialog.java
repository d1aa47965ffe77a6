/*
 * Builds a one-message dialog in code: a vertical layout with the text above an OK button, and no
 * title bar.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnera.dailywordpuzzle.R;

import dialog.ThemedDialog;

/**
 * Shows a message with an OK button that closes it.
 */
public class MessageDialog extends ThemedDialog {

	public MessageDialog(Activity activity, String message) {
		super(activity, 0);
		requestFeature(Window.FEATURE_NO_TITLE);
		// 16 dp of padding on every side, which is 48 px at density 3.0.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(activity);
		text.setText(message);
		layout.addView(text);
		Button ok = new Button(activity);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this dialog, and nothing else is notified.
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
