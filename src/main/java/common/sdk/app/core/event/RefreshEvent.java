/*
 * Carries no data; receiving its type is the whole signal.
 */
package common.sdk.app.core.event;

public class RefreshEvent {
}
