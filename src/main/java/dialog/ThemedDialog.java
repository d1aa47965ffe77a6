package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.KeyEventDispatcher;

import androidx.appcompat.view.ActionMode;

/**
 * A base class for themed dialogs.
 */
public class ThemedDialog extends Dialog implements DialogCallbacks {

	private AppCompatDelegate delegate;

	/**
	 * This callback must go to superDispatchKeyEvent; calling dispatchKeyEvent here would re-enter
	 * the override and never reach Dialog.
	 */
	private final KeyEventDispatcher.Component keyDispatcher =
			new KeyEventDispatcher.Component() {
				@Override
				public boolean superDispatchKeyEvent(KeyEvent event) {
					return ThemedDialog.this.superDispatchKeyEvent(event);
				}
			};
	
	/**
	 * Static because it runs inside the super(...) argument, before the instance exists. A nonzero
	 * themeResId is returned unchanged.
	 */
	private static int resolveThemeResource(Context context, int themeResId) {
		int theme = themeResId;
		if (theme == 0) {
			// If the provided theme is 0, then retrieve the dialogTheme from our theme
			TypedValue outValue = new TypedValue();
			context.getTheme()
					.resolveAttribute(R.attr.dialogTheme, outValue, true);
			theme = outValue.resourceId;
		}
		return theme;
	}
	/**
	 * Constructs the dialog. Uses the themeResId for styling.
	 *
	 * @param context used by Dialog for theming and window creation.
	 * @param themeResId a style resource describing the theme to use for the
	 *                window; 0 falls back to the context theme's dialogTheme attribute.
	 */
	public ThemedDialog(Context context, int themeResId) {
		super(context, resolveThemeResource(context, themeResId));

		final AppCompatDelegate delegate = getDelegate();
		delegate.onCreate(null);
		delegate.applyDayNight();
	}

	/**
	 * @return The {@link AppCompatDelegate} for this Dialog, creating it if
	 * necessary.
	 */
	public AppCompatDelegate getDelegate() {
		if (delegate == null) {
			delegate = AppCompatDelegate.create(this, this);
		}
		return delegate;
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	/**
	 * Requests an extended window feature through the delegate.
	 *
	 * @param featureId The desired window feature.
	 * @return The delegate's result for the request.
	 */
	public boolean requestFeature(int featureId) {
		return getDelegate().requestWindowFeature(featureId);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return KeyEventDispatcher.dispatchKeyEvent(keyDispatcher, getWindow().getDecorView(), this, event);
	}

	// Methods used to support key dispatching
	boolean superDispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		return getDelegate().findViewById(id);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The delegate is called both before super.onCreate and, with the saved state, after it;
		// keep this order.
		getDelegate().installViewFactory();
		super.onCreate(savedInstanceState);
		getDelegate().onCreate(savedInstanceState);
	}
	@Override
	public void setContentView(int layoutResId) {
		getDelegate().setContentView(layoutResId);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(view, params);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The title goes to both the Dialog window and the delegate.
		super.setTitle(title);
		getDelegate().setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// The delegate receives the resolved string, not the resource id.
		getDelegate().setTitle(getContext().getString(titleId));
	}

	@Override
	protected void onStop() {
		// Dialog stops first, then the delegate.
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		
	}
}
