/*
 * Receives connect and disconnect notifications; instances are passed to ServiceBridge.bind.
 */
package app.identity;

public interface ActionCallback {
    void connect();
    void disconnect();
}
