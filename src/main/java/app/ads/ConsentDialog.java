/*
 * Shows a full-screen consent prompt that cannot be cancelled, with a title, a description, a
 * change note, an underlined privacy link and OK, cancel and close controls. The constructor
 * inflates the layout and sizes the buttons and text from the activity's scaling helpers. It
 * applies the app typefaces when appStorage provides them. Cancel and close record in shared
 * preferences that the prompt was seen, so ConsentManager will not show it again, while the
 * privacy link opens a browser. The OK button has no action of its own, because ConsentManager
 * replaces its click listener after construction.
 */
package app.ads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.R;

public class ConsentDialog extends Dialog implements android.view.View.OnClickListener ,DialogInterface {
		
	BaseActivity activity = null;
	View contentView = null;

	TextView titleView;
	TextView descView;
	TextView changeView;
	TextView privacyView;

	Button okButton = null;
	Button cancelButton = null;
	ImageView closeButton = null;

	public ConsentDialog(final BaseActivity activity){
		super(activity);
		
		this.activity = activity;

		// request for no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = getLayoutInflater().inflate(R.layout.consent_dialog,null);
		setContentView(contentView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Back presses and taps outside the dialog are ignored, so the user has to pick one of the
		// buttons.
		setCancelable(false);

		titleView = contentView.findViewById(R.id.tvConsentTitle);
		descView =  contentView.findViewById(R.id.tvConsentDesc);
		changeView = contentView.findViewById(R.id.tvConsentChange);
		privacyView =  contentView.findViewById(R.id.tvPrivacy);

		closeButton = contentView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        okButton = contentView.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);
        // Sizes are raw pixels from the activity's scale helpers, and both buttons use scaleHeight
        // for their width as well as their height. Their text size is also set in pixels to match.
        okButton.getLayoutParams().height = activity.scaleHeight(35);
        okButton.getLayoutParams().width = activity.scaleHeight(70);
        okButton.setText(activity.getString(R.string.tutorial_dialog_yes).toUpperCase());
       	
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleWidthFloat(15));

        cancelButton = contentView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        cancelButton.getLayoutParams().height = activity.scaleHeight(35);
        cancelButton.getLayoutParams().width = activity.scaleHeight(70);
        cancelButton.setText(activity.getString(R.string.tutorial_dialog_no).toUpperCase());
       	
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleWidthFloat(15));

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleWidthFloat(20));
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleWidthFloat(13));
		changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleWidthFloat(13));
		privacyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.scaleWidthFloat(12));

		privacyView.setOnClickListener(this);
		privacyView.setPaintFlags(privacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Without appStorage or its typefaces, the views keep the fonts from the layout.
		if(activity.appStorage != null && activity.appStorage.getTypefaces() != null) {

			titleView.setTypeface(activity.appStorage.getTypefaces().plainDefault);
			descView.setTypeface(activity.appStorage.getTypefaces().plainDefault);
			changeView.setTypeface(activity.appStorage.getTypefaces().plainDefault);
			privacyView.setTypeface(activity.appStorage.getTypefaces().plainDefault);

			okButton.setTypeface(activity.appStorage.getTypefaces().boldDefault);
			cancelButton.setTypeface(activity.appStorage.getTypefaces().boldDefault);

		}
	}

	@Override
    public void onClick(View v) {
	
		// btnOk has no case here, since ConsentManager installs its own listener on that button.
		switch (v.getId()) {
		case R.id.btnCancel:
		case R.id.closeButton:
			// Writing the flag first means a later showConsentForm call still builds the dialog
			// but skips showing it.
			ConsentManager.getInstance().markCustomDialogShown(activity);
			dismiss();
			BaseActivity.logAnalyticsEvent("GDPR","GDPR_Popup_NO");
			break;
		case R.id.tvPrivacy:
			String url = "https://www.puzzles.example/privacypolicy.htm";
			if (URLUtil.isValidUrl(url)){
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				activity.startActivity(i);
			}
			BaseActivity.logAnalyticsEvent("GDPR","GDPR_Popup_Privacy");
			break;
		}
	}
}
