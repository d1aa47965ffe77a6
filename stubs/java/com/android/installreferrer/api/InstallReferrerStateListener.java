// Stand-in for com.android.installreferrer.api.InstallReferrerStateListener: told how the
// install-referrer connection ended: OK (0) when it is set up, otherwise the failure code.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
	void onInstallReferrerSetupFinished(int responseCode);

	void onInstallReferrerServiceDisconnected();
}
