/*
 * Parses the room reply into one flat object. getStartGameReturnInfo lifts every key of the nested
 * data object to the top level and then binds the result with Gson onto the public fields below.
 * String fields start as empty text and lists start as empty lists, so callers can read a missing
 * key without a null check. The nested beans hold the current player, per-user positions with
 * their countdowns, and chat lines. After parsing, only the result code and some of the player's
 * fields can be changed through setters.
 */
package com.game.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The room answer of doll_updateDollData.do (enter, refresh, start, out, reserve).
 */
public class GameStartReturn {
    public int resultCode;
    /**
     * These defaults apply only when a key is missing; an explicit JSON null makes Gson store null
     * here instead of empty text.
     */
    public String is_game = "";
    public String is_gameUser = "";
    public String is_my_game = "";
    public String info = "";
    public String info_data = "";
    public String user_nickname = "";
    public String user_img = "";
    public String user_come_log_id = "";
    public String user_cost_log_id = "";
    public String roomTimeNum = "";
    public String roomTimeOut = "";
    public String service_time = "";
    public String user_is_bad = "";
    public String wawaReconnectInfo = "";
    public int userCost;
    public int userIntegral;
    /**
     * No element type is declared, so Gson fills this with its generic values: maps for objects,
     * lists for arrays, Double for numbers and String for text.
     */
    public List<Object> roomData = new ArrayList<>();
    public List<ChatDataBean> chatData = new ArrayList<>();
    public List<PositionDataBean> positionData = new ArrayList<>();
    /**
     * Starts as an empty bean, so a reply without gameUser still gives callers an object.
     */
    public GameUserBean gameUser = new GameUserBean();
    /**
     * These stay null unless the reply carries these keys; their classes declare no fields, so
     * only the object's presence is kept.
     */
    public GameUserBaoJiStart baoJiStart;
    public GameUserBaoJiEnd baoJiEnd;

    /** Reads the reply; the fields under "data" are merged over the top-level ones. */
    public static GameStartReturn getStartGameReturnInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optJSONObject returns null both when data is absent and when it holds a string or an
        // array; in both cases nothing is merged.
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A key inside data overwrites the top-level key of the same name, so
                // {"info":"a","data":{"info":"b"}} ends with info "b"; a JSON null is kept as
                // JSONObject.NULL and written back as null.
                object.put(key, data.get(key));
            }
        }
        // The data object itself stays under the key data and is ignored because no field has that
        // name; malformed text has already failed above with JSONException.
        GameStartReturn result = new Gson().fromJson(object.toString(), GameStartReturn.class);
        // Gson writes null over the default when the reply carries "gameUser": null, and
        // re-creating the bean here keeps getGameUser from returning null.
        if (result.gameUser == null) {
            result.gameUser = new GameUserBean();
        }
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getIs_game() {
        return is_game;
    }

    public String getIs_gameUser() {
        return is_gameUser;
    }

    public String getIs_my_game() {
        return is_my_game;
    }

    public String getInfo() {
        return info;
    }

    public String getInfo_data() {
        return info_data;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public String getRoomTimeNum() {
        return roomTimeNum;
    }

    public String getRoomTimeOut() {
        return roomTimeOut;
    }

    public String getService_time() {
        return service_time;
    }

    public String getUser_is_bad() {
        return user_is_bad;
    }

    public String getWawaReconnectInfo() {
        return wawaReconnectInfo;
    }

    public int getUserCost() {
        return userCost;
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public List getRoomData() {
        return roomData;
    }

    public List<ChatDataBean> getChatData() {
        return chatData;
    }

    public List<PositionDataBean> getPositionData() {
        return positionData;
    }

    public GameUserBean getGameUser() {
        return gameUser;
    }

    public GameUserBaoJiStart getBaoJiStart() {
        return baoJiStart;
    }

    public GameUserBaoJiEnd getBaoJiEnd() {
        return baoJiEnd;
    }

    public static class GameUserBean {
        public String user_id = "";
        public String user_img = "";
        public String user_nickname = "";
        public String privilege_logo = "";
        public String baoji_end_time = "";
        public String baoji_cutdown_time = "";
        public String is_queue = "";
        /**
         * Boxed, so an explicit null in the reply reaches callers as null rather than 0.
         */
        public Integer queue_nums = 0;
        /**
         * Has no initializer, so it reads false until the reply or the setter changes it.
         */
        public boolean is_show_out_baoji_tip;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getPrivilege_logo() {
            return privilege_logo;
        }

        public String getBaoji_end_time() {
            return baoji_end_time;
        }

        public void setBaoji_end_time(String baoji_end_time) {
            this.baoji_end_time = baoji_end_time;
        }

        public String getBaoji_cutdown_time() {
            return baoji_cutdown_time;
        }

        public void setBaoji_cutdown_time(String baoji_cutdown_time) {
            this.baoji_cutdown_time = baoji_cutdown_time;
        }

        public String getIs_queue() {
            return is_queue;
        }

        public Integer getQueue_nums() {
            return queue_nums;
        }

        public boolean getIs_show_out_baoji_tip() {
            return is_show_out_baoji_tip;
        }

        public void setIs_show_out_baoji_tip(boolean is_show_out_baoji_tip) {
            this.is_show_out_baoji_tip = is_show_out_baoji_tip;
        }
    }

    public static class PositionDataBean {
        public String user_id = "";
        public String baoji_cutdown_time = "";

        public String getUser_id() {
            return user_id;
        }

        public String getBaoji_cutdown_time() {
            return baoji_cutdown_time;
        }
    }

    public static class ChatDataBean {
        public String info_id = "";
        public String user_nickname = "";
        public String info = "";

        public String getInfo_id() {
            return info_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getInfo() {
            return info;
        }
    }

    public static class GameUserBaoJiStart {
    }

    public static class GameUserBaoJiEnd {
    }
}
