// Stand-in for com.android.installreferrer.api.InstallReferrerClient: reads how the app was installed
// (the install referrer). startConnection answers on the main thread; getInstallReferrer is readable
// until endConnection.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

	/** Answers of startConnection. */
	public static final class InstallReferrerResponse {
		public static final int OK = 0;
	}

	static final String STORE_PACKAGE = "com.android.vending";

	final Context context;
	boolean connected = false;

	private InstallReferrerClient(final Context context) {
		this.context = context.getApplicationContext();
	}

	public static Builder newBuilder(final Context context) {
		return new Builder(context);
	}

	public void startConnection(final InstallReferrerStateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Setup always reports OK, and onInstallReferrerServiceDisconnected is never
				// called, while the real client can report the store service as missing or
				// unavailable.
				connected = true;
				listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
			}
		});
	}

	/**
	 * The referrer of an install from the store is organic (no campaign); any other install has
	 * none.
	 */
	public ReferrerDetails getInstallReferrer() {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call startConnection first.");
		}
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		if (STORE_PACKAGE.equals(installer)) {
			return new ReferrerDetails("utm_source=google-play&utm_medium=organic");
		}
		return new ReferrerDetails("utm_source=(not%20set)&utm_medium=(not%20set)");
	}

	public void endConnection() {
		connected = false;
	}

	public static class Builder {
		final Context context;

		Builder(final Context context) {
			this.context = context;
		}

		public InstallReferrerClient build() {
			return new InstallReferrerClient(context);
		}
	}
}
