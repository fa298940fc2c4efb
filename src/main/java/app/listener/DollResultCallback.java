/*
 * A single-method interface, so callers can pass a lambda.
 */
package app.listener;

/** The answer of a claw result dialog: true plays again, false leaves the machine. */
public interface DollResultCallback {
    void onResult(boolean again);
}
