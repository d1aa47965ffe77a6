package consent;

/**
 * Told how the install-referrer connection ended: 0 when it is set up, otherwise the failure code.
 */
public interface ConsentListener {
	void onConsentResult(int responseCode);

	void onConsentFailed();
}
