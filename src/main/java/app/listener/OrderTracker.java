/*
 * Its one method defaults to doing nothing, so overriding it is optional.
 */
package app.listener;

public interface OrderTracker {
    default void onRenderStop() {
    }
}
