/*
 * Modal progress spinner with no title, which the back button cannot dismiss.
 */
package dialogs;

import android.app.Activity;
import android.view.Window;
import android.widget.ProgressBar;

import dialog.ThemedDialog;

/**
 * A spinner shown while the screen loads; the screen dismisses it.
 */
public class LoadingDialog extends ThemedDialog {

	public LoadingDialog(Activity activity) {
		super(activity, 0);
		// requestFeature must come before setContentView, because Android throws if a feature is
		// requested after content is set.
		requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(activity));
		setCancelable(false);
	}
}
