/*
 * Declares action-mode start and finish notifications plus a hook that starts an action mode from
 * a callback.
 */
package dialog;

import androidx.appcompat.view.ActionMode;

public interface DialogCallbacks {
	public abstract void onActionModeStarted(ActionMode mode);
	public abstract void onActionModeFinished(ActionMode mode);
	
	public abstract ActionMode startActionMode(ActionMode.Callback callback);
}
