/*
 * Robolectric test of a ThemedDialog subclass. It checks that the subclass can set its own layout
 * in its constructor, find views in it, take a title by resource id and receive key presses once
 * shown. ExitDialog records the last key code from onKeyDown, so the test can see that the key
 * reached the subclass.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garnera.dailywordpuzzle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedDialogTest {

    static class ExitDialog extends ThemedDialog {
        int key;
        TextView title;

        ExitDialog(Activity a) {
            super(a, 0);
            setContentView(R.layout.app_exit);
            title = findViewById(R.id.titleText);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            key = keyCode;
            return true;
        }
    }

    @Test
    public void subclassSetsContentFindsViewsTakesTitleAndGetsKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog dialog = new ExitDialog(activity);
        // Having a parent shows the found view belongs to the layout set in the constructor.
        assertTrue(dialog.title.getParent() != null);
        dialog.setTitle(R.string.ok);
        assertEquals(activity.getString(R.string.ok), shadowOf(dialog.getWindow()).getTitle().toString());
        dialog.show();
        // dispatchKeyEvent returns true because the subclass's onKeyDown consumes the key.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(KeyEvent.KEYCODE_A, dialog.key);
    }
}
