/*
 * Codes are explicit and not in declaration order: OUT_GAME has ordinal 3 but code -2, so read
 * code, not ordinal().
 */
package app.constant;

/**
 * The room states sent as "state" to the room order endpoint. OUT_ROOM and OUT_GAME carry the log ids.
 */
public enum GameAction {
    ENTERING_THE_ROOM(0),
    TIMED_REFRESH(1),
    START_GAME(2),
    OUT_GAME(-2),
    OUT_ROOM(-1),
    YUYUE_GAME(3),
    QUXIAO_YUYUE_GAME(4);

    public final int code;

    GameAction(int code) {
        this.code = code;
    }
}
