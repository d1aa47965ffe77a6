package consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reads how the app was installed (the install referrer). startConnection answers on the main
 * thread; getInfo is readable until endConnection.
 */
public class ConsentManager {

	public static final int OK = 0;
	static final String STORE_PACKAGE = "com.android.vending";

	final Context context;
	boolean connected = false;

	private ConsentManager(final Context context) {
		this.context = context.getApplicationContext();
	}

	public static Builder newBuilder(final Context context) {
		return new Builder(context);
	}

	public void startConnection(final ConsentListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				listener.onConsentResult(OK);
			}
		});
	}

	/**
	 * The referrer of an install from the store is organic (no campaign); any other install has
	 * none.
	 */
	public Info getInfo() {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call startConnection first.");
		}
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		if (STORE_PACKAGE.equals(installer)) {
			return new Info("utm_source=google-play&utm_medium=organic");
		}
		return new Info("utm_source=(not%20set)&utm_medium=(not%20set)");
	}

	public void endConnection() {
		connected = false;
	}

	public static class Builder {
		final Context context;

		Builder(final Context context) {
			this.context = context;
		}

		public ConsentManager build() {
			return new ConsentManager(context);
		}
	}

	public static class Info {
		final String value;

		Info(final String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
