/*
 * Keeps the lobby's index data in one static slot, gives safe defaults before that data arrives,
 * and sends a machine to its room. setIndexBean is the only writer, and MainActivity calls it
 * after each index reply. Until then the getters fall back to an empty group list or style "0".
 * enterRoom picks a room class name and a static launcher method from the machine's two type
 * fields and calls it by reflection, so no room class is referenced directly.
 */
package com.gz.goldcoin.config;

import android.app.Activity;
import android.content.Context;

import com.bean.GameItem;
import com.example.bean.IndexBean;

import java.util.ArrayList;
import java.util.List;

import app.common.util.ToastUtil;
import app.ui.config.AppGlobals;
import common.json.JsonUtils;

/**
 * The lobby's index data (groups, card style, the icons that the rooms show) and the way into a machine's room.
 */
public class AppUtil {
    /**
     * Null until the first setIndexBean call.
     */
    private static IndexBean indexBean;

    public static IndexBean getIndexBean() {
        return indexBean;
    }

    public static void setIndexBean(IndexBean bean) {
        indexBean = bean;
        // A reply without icons leaves the previous AppGlobals.iconList in place.
        if (bean.indexIconList != null) {
            AppGlobals.iconList = bean.indexIconList;
        }
    }

    public static List<IndexBean.GroupData> getIndexGroupList() {
        // Never returns null: callers get a new empty list before the index data arrives or when
        // it has no groups.
        return indexBean == null || indexBean.getGroupList() == null ? new ArrayList<>() : indexBean.getGroupList();
    }

    public static List<String> getIndexGroupStringNameList() {
        // Names come in the same order as getIndexGroupList, so a name's position matches its
        // group's position.
        List<String> names = new ArrayList<>();
        for (IndexBean.GroupData group : getIndexGroupList()) {
            names.add(group.getGroup_name());
        }
        return names;
    }

    /** "0" or "1": the card style of the lobby. */
    public static String getStyle() {
        return indexBean == null || indexBean.getStyle() == null ? "0" : indexBean.getStyle();
    }

    /**
     * Opens the room activity of the machine's type with the machine's JSON: machine_types first (9003 GoldLegend,
     * 9004 SkyPower, 9005 Circus, 9006 Bakeria, 9007 BouncingBall, 9010 DieDieLe), then machine_type ("1" claw,
     * "2" push coins, "3" open fire). The rooms are started by name; a machine whose room is not in the program
     * shows the server's info.
     */
    public static void enterRoom(Activity activity, String gameItemJson) {
        GameItem gameItem = JsonUtils.fromJson(gameItemJson, GameItem.class);
        int types = gameItem.getData().getMachine_types();
        String type = gameItem.getData().getMachine_type();
        String room;
        // Most rooms expose launchGame(Context, String); the Circus and BouncingBall branches
        // below change the method name.
        String launcher = "launchGame";
        // machine_types is tested first, so a machine with machine_types 9004 and machine_type "1"
        // opens SkyPowerActivity, not WaWaJiActivity.
        if (types == 9003) {
            room = "com.prilaVo.GoldLegendActivity";
        } else if (types == 9004) {
            room = "com.prilaVo.SkyPowerActivity";
        } else if (types == 9005) {
            room = "com.prilaVo.CircusActivity";
            launcher = "startWithGameData";
        } else if (types == 9006) {
            room = "com.prilaVo.BakeriaActivity";
        } else if (types == 9007) {
            room = "com.prilaVo.BouncingBallActivity";
            launcher = "startGameActivity";
        } else if (types == 9010) {
            room = "com.prilaVo.DieDieLeActivity";
        } else if (types == 9008) {
            room = "com.prilaVo.JumpBallActivity";
        } else if ("1".equals(type)) {
            room = "com.prilaVo.WaWaJiActivity";
        } else if ("2".equals(type)) {
            room = "com.prilaVo.PrilaVoActivity";
        } else if ("3".equals(type)) {
            room = "com.game.activity.OpenFireGameActivity";
        } else {
            // An empty name makes Class.forName throw ClassNotFoundException, which falls into the
            // catch below and shows the toast.
            room = "";
        }
        try {
            // A null target works only for a static method; the catch covers a missing class or
            // method, and also anything the launcher throws, which arrives as
            // InvocationTargetException.
            Class.forName(room).getMethod(launcher, Context.class, String.class).invoke(null, activity, gameItemJson);
        } catch (ReflectiveOperationException e) {
            ToastUtil.show(activity, gameItem.getInfo());
        }
    }
}
