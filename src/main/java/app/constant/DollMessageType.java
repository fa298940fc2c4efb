/*
 * Claw commands, each with an explicit int code that stays the same if the constants are
 * reordered.
 */
package app.constant;

/**
 * The claw machine orders, sent as "message".
 */
public enum DollMessageType {
    START(1),
    STOP(2),
    LOWER(3),
    INSPECT(4),
    FRONT(5),
    REAR(6),
    LEFT(7),
    RIGHT(8);

    public final int code;

    DollMessageType(int code) {
        this.code = code;
    }
}
