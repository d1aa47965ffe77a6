/*
 * Shows a help and share screen with the current board image. onCreate finds the views and sets
 * this activity as the click listener. On the first onReady it either scales and styles the views
 * through setupLayout, or, if the shared typefaces are not loaded, calls loadVersionName instead.
 * Back, from the key or the back area, sets the shared Constants.skipMusicPause flag and finishes
 * with a slide. onPreDestroy releases the views, recycles the shared board bitmap and deletes
 * board.png from the app's files directory.
 */
package com.garnera.dailywordpuzzle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.ScreenNavigator;

import com.garnera.base.Constants;

import java.io.File;

import dialogs.MessageDialog;

public class HelpActivity extends BaseActivity {

	private RelativeLayout rlHeading = null;
	private RelativeLayout rlShare = null;
	private ImageView ivBack = null;
	private ImageView ivBodyImage = null;
	private TextView tvHeading = null;
	private LinearLayout llBack = null;
	private LinearLayout llBodyText = null;
	private TextView tvMainTxt = null;
	private TextView tvSubTxt = null;
	private TextView tvShare = null;
	private View vView = null;
	private String tID = "";
	private ScreenNavigator navigator = null;

	private final int limit=100;

	/**
	 * Cleared by onRestart, so returning to this screen does not run the layout setup again.
	 */
	private boolean firstLaunch = true;


	private void setupLayout() {
		// The Thread object is only used as a Runnable here: runOnUiThread calls its run method on
		// the UI thread, and no new thread is started.
		runOnUiThread(new Thread(){
			public void run(){

				// The same header height is used for the width and height of the back area, which
				// makes it a square.
				int headerHeight = scaleHeight(45);
				rlHeading.getLayoutParams().height = headerHeight;
				llBack.getLayoutParams().width = headerHeight;
				llBack.getLayoutParams().height = headerHeight;
				ivBack.getLayoutParams().width = scaleWidth(36);
				ivBack.getLayoutParams().height = scaleWidth(32);
				tvHeading.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleWidthFloat(20));
				tvHeading.setShadowLayer(0.04f, 2f, 2f, Color.rgb(0, 0, 0));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				int margin = scaleWidth(10);
				layoutParams.setMargins(margin, 0, margin, margin);
				llBodyText.setLayoutParams(layoutParams);
				scaleHeight(60);
				tvMainTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidthFloat(15));
				tvSubTxt
						.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(15));
				vView.getLayoutParams().height = scaleHeight(1);
				int shareLayoutHeight = scaleHeight(47);
				if (Constants.boardBitmap != null) {
					// The board image is shown at three quarters of its size, with integer
					// division. Example: 800 x 600 becomes 600 x 450.
					ivBodyImage.getLayoutParams().width = (Constants.boardBitmap
							.getWidth() * 3) / 4;
					ivBodyImage.getLayoutParams().height = (Constants.boardBitmap
							.getHeight() * 3) / 4;
					ivBodyImage.setImageBitmap(Constants.boardBitmap);
				}
				rlShare.getLayoutParams().height = shareLayoutHeight;
				tvShare.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleWidthFloat(20));
				tvShare.setShadowLayer(0.04f, 2f, 2f, Color.rgb(0, 0, 0));
				// Typefaces are applied only once they are loaded; otherwise the views keep their
				// layout defaults.
				if(appStorage.getTypefaces()!=null) {
					tvHeading.setTypeface(appStorage.getTypefaces().boldDefault, Typeface.BOLD);
					tvMainTxt.setTypeface(appStorage.getTypefaces().plainDefault);
					tvSubTxt.setTypeface(appStorage.getTypefaces().plainDefault);
					tvShare.setTypeface(appStorage.getTypefaces().plainDefault);
				}
			}						
		});
	}	

	private void goBack() {

		// Constants.skipMusicPause is set before finishing.
		Constants.skipMusicPause = true;
		HelpActivity.this.finish();
		// Called after finish so that the closing screen slides out to the right.
		overridePendingTransition(R.anim.slideinfromleft,R.anim.slideouttoright);
	}

	private void clearViews() {
		rlHeading = null;
		rlShare = null;
		ivBack = null;
		tvHeading = null;
		llBack = null;
		llBodyText = null;
		tvMainTxt = null;
		tvSubTxt = null;
		tvShare = null;
		vView = null;
		ivBodyImage = null;
	}

	@Override
	public void onPreDestroy() {
		clearViews();
		// The board bitmap is shared through Constants; recycling it and setting the field to null
		// means later readers must check for null.
		if(Constants.boardBitmap != null) {
			Constants.boardBitmap.recycle();
			Constants.boardBitmap = null;
		}
		try {
			// Deletes the board.png file in the app's files directory; errors are ignored, and
			// File.delete returns false when the file does not exist.
			File file = new File(getFilesDir().toString() , "board.png");
			file.delete();
		} catch (Exception e) {

		}
		messageDialog=null;
		tID=null;
	}

	private MessageDialog messageDialog = null;

	@Override
	public void onKeyPressed(int keyCode, KeyEvent origin) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}
	}

	@Override
	public void onReady() {
	    // After a restart firstLaunch is false, so neither branch runs again.
	    if(firstLaunch) {
            if (appStorage.getTypefaces() != null) {
                setupLayout();
            } else {
                loadVersionName();
            }
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        firstLaunch = false;
    }
	@Override
	public void onClick(View v) {
		// The click sound plays for every click, but only the back area has an action.
		gameManager.playEffect(Constants.clickSound);
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		Intent intent = getIntent();
		tID = intent.getStringExtra("tinfo");
		rlHeading = (RelativeLayout) findViewById(R.id.rlHeading);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		// The back area and the share bar both send their clicks to this activity's onClick.
		llBack.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvHeading = (TextView) findViewById(R.id.tvHeading);
		llBodyText = (LinearLayout) findViewById(R.id.llBodyText);
		tvMainTxt = (TextView) findViewById(R.id.tvMainTxt);
		tvSubTxt = (TextView) findViewById(R.id.tvSubTxt);
		vView = findViewById(R.id.vView);
		ivBodyImage = (ImageView) findViewById(R.id.ivBodyImage);
		rlShare = (RelativeLayout) findViewById(R.id.rlShare);
		rlShare.setOnClickListener(this);
		tvShare = (TextView) findViewById(R.id.tvShare);


	}
}
