/*
 * Callbacks that a game room screen implements: one for room status messages, and one receiving
 * the details passed in when a room is entered.
 */
package app.event.view.game;

import com.game.bean.GameStartReturn;

import app.constant.GameAction;

public interface GameRoomView {
    void showRoomMessage(String code, String info, String state);

    void onEnterRoom(String machineId, GameAction action, boolean isGameUser, String isGame, GameStartReturn info, String serviceTime, String cost);
}
