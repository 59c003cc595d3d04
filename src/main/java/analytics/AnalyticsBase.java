/*
 * Empty abstract base that AppsFlyerTracker extends; it declares no members.
 */
package analytics;

public abstract class AnalyticsBase {
}
