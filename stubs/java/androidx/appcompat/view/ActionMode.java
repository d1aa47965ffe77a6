// Stand-in for androidx.appcompat.view.ActionMode: an action mode of a dialog (a contextual menu over its content). Dialogs here start none.
package androidx.appcompat.view;

/**
 * Empty here, while AppCompat's ActionMode declares finish, title and menu methods.
 */
public abstract class ActionMode {

	/** Hears of an action mode's life. */
	public interface Callback {
	}
}
