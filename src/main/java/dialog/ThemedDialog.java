package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.R;
import androidx.appcompat.app.b_2;
import androidx.core.view.k_2;

import menu.Menu;

/**
 * A base class for themed dialogs.
 */
public class ThemedDialog extends Dialog implements DialogCallbacks {

	private b_2 delegate;

	/**
	 * This callback must go to superDispatchKeyEvent; calling dispatchKeyEvent here would re-enter
	 * the override and never reach Dialog.
	 */
	private final k_2.a_2 keyDispatcher =
			new k_2.a_2() {
				@Override
				public boolean k(KeyEvent event) {
					return superDispatchKeyEvent(event);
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

		final b_2 delegate = getDelegate();
		delegate.n(null);
		delegate.d();
	}

	/**
	 * @return The {@link b_2} for this Dialog, creating it if
	 * necessary.
	 */
	public b_2 getDelegate() {
		if (delegate == null) {
			delegate = b_2.f(this, this);
		}
		return delegate;
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().c(view, params);
	}

	/**
	 * Requests an extended window feature through the delegate.
	 *
	 * @param featureId The desired window feature.
	 * @return The delegate's result for the request.
	 */
	public boolean requestFeature(int featureId) {
		return getDelegate().u(featureId);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return k_2.e(keyDispatcher, getWindow().getDecorView(), this, event);
	}

	// Methods used to support key dispatching
	boolean superDispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		return getDelegate().g(id);
	}

	@Override
	public void onActionModeStarted(Menu mode) {
	}

	@Override
	public Menu startActionMode(Menu.Callback callback) {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The delegate is called both before super.onCreate and, with the saved state, after it;
		// keep this order.
		getDelegate().k();
		super.onCreate(savedInstanceState);
		getDelegate().n(savedInstanceState);
	}
	@Override
	public void setContentView(int layoutResId) {
		getDelegate().v(layoutResId);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().w(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().x(view, params);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The title goes to both the Dialog window and the delegate.
		super.setTitle(title);
		getDelegate().y(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// The delegate receives the resolved string, not the resource id.
		getDelegate().y(getContext().getString(titleId));
	}

	@Override
	protected void onStop() {
		// Dialog stops first, then the delegate.
		super.onStop();
		getDelegate().t();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().l();
	}

	@Override
	public void onActionModeFinished(Menu mode) {
		
	}
}
