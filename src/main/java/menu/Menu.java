package menu;

/**
 * An action mode of a dialog (a contextual menu over its content). Dialogs here start none.
 */
public abstract class Menu {

	/** Hears of an action mode's life. */
	public interface Callback {
	}
}
