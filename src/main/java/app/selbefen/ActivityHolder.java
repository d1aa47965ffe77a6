/*
 * Holds the BaseActivity given at construction in a private field.
 */
package app.selbefen;

import com.garnera.dailywordpuzzle.BaseActivity;

public class ActivityHolder {
    private BaseActivity activity;

    public ActivityHolder(BaseActivity activity) {
        this.activity = activity;
    }
}
