/*
 * Stores the current game record as one JSON string under the key gameInfo in the private "user"
 * preferences, and reads single fields back. setGameItemJson writes the string. Each getter parses
 * the whole string again with JsonUtils into a GameItem and returns one field of its data. Because
 * nothing is cached, a getter sees a new record as soon as it is written.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bean.GameItem;

import common.json.JsonUtils;

public class UserInfoStore extends UrlProvider {
    public SharedPreferences prefs;


    public UserInfoStore(Application application) {
        super(application);
        prefs = application.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Getters that append "" return text. If the field is a null object, the result is the text
     * "null". getMachineId, getUserId and getMachineAlias return the field as it is.
     */
    public String getMachinePosition() {
        String sGameInfo = prefs.getString("gameInfo", "");
        GameItem gameInfo = JsonUtils.fromJson(sGameInfo, GameItem.class);
        return gameInfo.data.getMachine_position() + "";
    }

    public String getMachineTypes() {
        String sGameInfo = prefs.getString("gameInfo", "");
        GameItem gameInfo = JsonUtils.fromJson(sGameInfo, GameItem.class);
        return gameInfo.data.getMachine_types() + "";
    }

    public String getMachineId() {
        String sGameInfo = prefs.getString("gameInfo", "");
        GameItem gameInfo = JsonUtils.fromJson(sGameInfo, GameItem.class);
        return gameInfo.data.getMachine_id();
    }

    public String getUserCode() {
        String sGameInfo = prefs.getString("gameInfo", "");
        GameItem gameInfo = JsonUtils.fromJson(sGameInfo, GameItem.class);
        return gameInfo.data.getUser_code() + "";
    }
    public String getUserId() {
        String sGameInfo = prefs.getString("gameInfo", "");
        GameItem gameInfo = JsonUtils.fromJson(sGameInfo, GameItem.class);
        return gameInfo.data.getUser_id();
    }
    public String getMachineAlias() {
        String sGameInfo = prefs.getString("gameInfo", "");
        GameItem gameInfo = JsonUtils.fromJson(sGameInfo, GameItem.class);
        return gameInfo.data.getMachine_alias();
    }

    public void setGameItemJson(String gameItemJson) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getter already reads the new JSON.
        prefs.edit().putString("gameInfo", gameItemJson).apply();
    }
}
