/*
 * Every H5GameData field is text with a setter, so a row can be filled field by field and the
 * finished list stored with setMachineList.
 */
package com.example.bean;

import java.util.List;

/** The H5 game list's rows (built by PGameMachineFragment). */
public class H5GameBean {
    public List<H5GameData> machineList;

    public List<H5GameData> getMachineList() {
        return machineList;
    }

    /**
     * Stores the reference as given, so later changes to that list show through getMachineList.
     */
    public void setMachineList(List<H5GameData> machineList) {
        this.machineList = machineList;
    }

    /**
     * Static nested, so rows are made without an H5GameBean instance.
     */
    public static class H5GameData {
        public String gamePic;
        public String gameType;
        public String gameUrl;
        public String gameGold;
        public String gameName;
        public String playerUrl;

        public String getGamePic() {
            return gamePic;
        }

        public void setGamePic(String gamePic) {
            this.gamePic = gamePic;
        }

        public String getGameType() {
            return gameType;
        }

        public void setGameType(String gameType) {
            this.gameType = gameType;
        }

        /**
         * gameUrl has a setter but no getter, so it is read only through the public field.
         */
        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }

        public String getGameGold() {
            return gameGold;
        }

        public void setGameGold(String gameGold) {
            this.gameGold = gameGold;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getPlayerUrl() {
            return playerUrl;
        }

        public void setPlayerUrl(String playerUrl) {
            this.playerUrl = playerUrl;
        }
    }
}
