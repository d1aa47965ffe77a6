// Stand-in for com.android.installreferrer.api.ReferrerDetails: the referrer string of an install.
package com.android.installreferrer.api;

public class ReferrerDetails {
	final String installReferrer;

	ReferrerDetails(final String installReferrer) {
		this.installReferrer = installReferrer;
	}

	public String getInstallReferrer() {
		return installReferrer;
	}
}
