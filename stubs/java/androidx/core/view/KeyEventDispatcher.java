// Stand-in for androidx.core.view.KeyEventDispatcher: hands a key event to the component's own dispatch.
package androidx.core.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class KeyEventDispatcher {

    public interface Component {
        boolean superDispatchKeyEvent(KeyEvent event);
    }

    /** From API 28 the framework's own dispatch handles unhandled-key listeners, so the component's dispatch is all. */
    public static boolean dispatchKeyEvent(Component component, View root, Window.Callback callback, KeyEvent event) {
        if (component == null) {
            return false;
        }
        return component.superDispatchKeyEvent(event);
    }
}
