/*
 * Loads every typeface once, when the object is constructed, and exposes them as public fields.
 * Two come from font files in the app's assets; the rest are the platform default typeface in
 * normal or bold style.
 */
package app.selbefen;

import android.graphics.Typeface;

import com.garnera.dailywordpuzzle.BaseActivity;

public class TypefaceHolder {
    private BaseActivity activity;
    public Typeface boldDefault = null;
    public Typeface plainDefault = null;
    public Typeface plainFallback = null;
    public Typeface plainAlt = null;
    public Typeface courierTypeface = null;
    public Typeface boldAlt = null;
    public Typeface shrutiTypeface = null;
    public Typeface plainAlt2 = null;

    /**
     * Loading runs inside the constructor, so the activity's assets must be reachable by the time
     * it is built.
     */
    public TypefaceHolder(BaseActivity activity) {
        this.activity = activity;
        this.loadTypefaces();
    }

    /**
     * createFromAsset throws when an asset font is missing, so construction fails.
     */
    private void loadTypefaces() {
        this.plainFallback = Typeface.defaultFromStyle(Typeface.NORMAL);
        this.boldDefault = Typeface.defaultFromStyle(Typeface.BOLD);
        this.plainDefault = Typeface.defaultFromStyle(Typeface.NORMAL);
        this.plainAlt = Typeface.defaultFromStyle(Typeface.NORMAL);
        // Asset paths are relative to the assets root, so both font files sit directly in it.
        this.courierTypeface = Typeface.createFromAsset(this.activity.getAssets(), "Courier.otf");
        this.shrutiTypeface = Typeface.createFromAsset(this.activity.getAssets(), "shruti.otf");
        this.boldAlt = Typeface.defaultFromStyle(Typeface.BOLD);
        this.plainAlt2 = Typeface.defaultFromStyle(Typeface.NORMAL);
    }
}
