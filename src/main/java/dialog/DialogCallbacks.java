package dialog;

import menu.Menu;

public interface DialogCallbacks {
	public abstract void onActionModeStarted(Menu mode);
	public abstract void onActionModeFinished(Menu mode);
	
	/**
	 * Returns the started mode or null; ThemedDialog always returns null.
	 */
	public abstract Menu startActionMode(Menu.Callback callback);
}
