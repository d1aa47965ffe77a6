// Stand-in for androidx.appcompat.app.AppCompatDelegate: a dialog's content, views, title, features and menu go through its window.
package androidx.appcompat.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import dialog.DialogCallbacks;

public class AppCompatDelegate {

    private final Dialog dialog;

    private AppCompatDelegate(Dialog dialog) {
        this.dialog = dialog;
    }

    /** The callback would hear of action modes; a dialog here starts none. */
    public static AppCompatDelegate create(Dialog dialog, DialogCallbacks callback) {
        return new AppCompatDelegate(dialog);
    }

    private Window window() {
        return dialog.getWindow();
    }

    public void onCreate(Bundle savedInstanceState) {
        applyDayNight();
    }

    /** Night mode follows the system here (no default mode is set), so nothing needs applying. */
    public boolean applyDayNight() {
        return false;
    }

    /** The platform inflater creates the views: there are no AppCompat widgets to substitute. */
    public void installViewFactory() {
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        window().addContentView(view, params);
    }

    public boolean requestWindowFeature(int featureId) {
        return window().requestFeature(featureId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) window().findViewById(id);
    }

    /**
     * Content goes straight into the platform window, whereas AppCompat first builds its own
     * sub-decor and puts the content inside that.
     */
    public void setContentView(int resId) {
        window().setContentView(resId);
    }

    public void setContentView(View v) {
        window().setContentView(v);
    }

    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        window().setContentView(v, lp);
    }

    public void setTitle(CharSequence title) {
        window().setTitle(title);
    }

    /** A dialog has no action bar, so only an open action mode (none here) would need ending. */
    public void onStop() {
    }

    public void invalidateOptionsMenu() {
        window().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }
}
