/*
 * A single state, RESERVE, with the explicit code 1.
 */
package app.constant;

/**
 * The seat state a room answer's is_gameUser carries.
 */
public enum ReserveState {
    RESERVE(1);

    public final int code;

    ReserveState(int code) {
        this.code = code;
    }
}
