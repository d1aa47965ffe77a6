/*
 * Shows a short exit screen with two title lines and an icon, each sized in proportion to the
 * screen width. The screen closes itself when the back key is pressed or the main layout is
 * tapped.
 */
package com.garnera.dailywordpuzzle;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppExit extends BaseActivity
{
    RelativeLayout titleBar = null;
    RelativeLayout imageBar = null;
    RelativeLayout titleBar2 = null;

    RelativeLayout mainLayout = null;
    TextView titleText = null;
    TextView titleText2 = null;
    ImageView imageView = null;

    /**
     * Only the back key is handled; all other keys are ignored.
     */
    @Override
    public void onKeyPressed(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                finish();
            }break;
        }
    }

    /**
     * Dereferences every view field, so it must run after the findViewById calls in onCreate. The
     * icon is a 140-unit square inside a 200-unit-high bar, with 80-unit title bars above and
     * below.
     */
    private void applyLayout()
    {
        imageBar.setElevation(getResources().getDimension(R.dimen.app_bar_elevation));

        titleBar.getLayoutParams().height = scaleWidth(80);
        imageBar.getLayoutParams().height = scaleWidth(200);
        titleBar2.getLayoutParams().height = scaleWidth(80);
        imageView.getLayoutParams().height = scaleWidth(140);
        imageView.getLayoutParams().width = scaleWidth(140);

        // The scaled value is applied as raw pixels, so no further density conversion happens.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(22));
        titleText.setText(R.string.you_are_leaving);
        titleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthFloat(22));
        titleText2.setText(R.string.see_you_seen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so they apply when the layout is attached.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.app_exit);

        titleBar = findViewById(R.id.rlTitle);
        imageBar = findViewById(R.id.rlIcon);
        titleBar2 = findViewById(R.id.rlTitle2);

        titleText = findViewById(R.id.titleText);
        titleText2 = findViewById(R.id.titleText2);

        imageView = findViewById(R.id.imageIcon);

        mainLayout = findViewById(R.id.rlMain);

        // A tap anywhere on the main layout closes the screen, just as the back key does.
        mainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Called last because it needs the views looked up above.
        applyLayout();
    }
}
