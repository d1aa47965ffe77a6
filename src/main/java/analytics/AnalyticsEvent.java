/*
 * Two pause-screen actions, setting and end-round, that analytics events record.
 */
package analytics;

/**
 * Actions named in analytics events.
 */
public enum AnalyticsEvent {
	PAUSE_SETTING,
	PAUSE_END_ROUND
}
