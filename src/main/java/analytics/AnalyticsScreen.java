/*
 * The single screen name, the pause screen, used in analytics events.
 */
package analytics;

/**
 * Screens named in analytics events.
 */
public enum AnalyticsScreen {
	PAUSE_SCREEN
}
