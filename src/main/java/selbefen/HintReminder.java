/*
 * Keeps its own second count, which the board raises by calling tick once per clock second.
 */
package selbefen;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.garnera.dailywordpuzzle.BaseActivity;

/**
 * Counts the board's clock seconds. Every REMIND_SECONDS it pulses the hint label once and calls
 * the listener, reminding the player that hints are there.
 */
public class HintReminder {
    public static final int REMIND_SECONDS = 30;
    private BaseActivity activity;
    private TextView hintText;
    private Listener listener;
    private int seconds = 0;

    public HintReminder(BaseActivity activity, TextView hintText, Listener listener) {
        this.activity = activity;
        this.hintText = hintText;
        this.listener = listener;
    }

    public void tick() {
        seconds++;
        // With REMIND_SECONDS at 30, this fires at 30, 60, 90 and so on. Nothing resets the count.
        if (seconds % REMIND_SECONDS == 0) {
            if (hintText != null && !activity.isFinishing()) {
                // Grows the label to 1.3 times its size around its centre over 300 ms, then
                // reverses once, for 600 ms in all.
                ScaleAnimation pulse = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                pulse.setDuration(300);
                pulse.setRepeatMode(Animation.REVERSE);
                pulse.setRepeatCount(1);
                hintText.startAnimation(pulse);
            }
            // The listener is called even when the label is null or the activity is finishing.
            if (listener != null) {
                listener.onRemind();
            }
        }
    }

    public interface Listener {
        void onRemind();
    }
}
