/*
 * Commands for several game kinds, with explicit codes 1 to 20 in declaration order. code equals
 * ordinal()+1 only because of that layout, so inserting a constant would shift the ordinals but
 * not the codes.
 */
package app.constant;

/**
 * The machine orders, sent as "message".
 */
public enum OrderType {
    ADD_COIN(1),
    SEARCH_COIN(2),
    PUSH_COIN(3),
    STOP(4),
    OUT_GAME(5),
    TTG_GET_SCORE_GAME(6),
    TTG_OUT_GAME(7),
    MJ_PUSH_COIN(8),
    MJ_OPEN_FIRE(9),
    MJ_UPGRADE_CANNON(10),
    MJ_STOP_SERVICE_AUTO(11),
    MJ_SELECT_ICON(12),
    MJ_OUT_MONEY(13),
    GL_PUSH_COIN(14),
    GL_OPEN_FIRE(15),
    GL_CHANGE_TARGET(16),
    GL_MOVE_LEFT(17),
    GL_MOVE_RIGHT(18),
    GL_MOVE_STOP(19),
    GL_MOVE_BOTTOM(20);

    public final int code;

    OrderType(int code) {
        this.code = code;
    }
}
