/*
 * Holds one lobby group's machine list and can narrow it to a single member level. Each machine
 * row keeps its name, price, images and two type values, plus four maps keyed by seat number and
 * the lookUserImg list. getMachineListByLevel walks machineList once and keeps the rows whose
 * member_level equals the level asked for.
 */
package com.example.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The machines of one lobby group (machine_getMachineList.do). */
public class GameMachineBean {
    public List<GameMachineData> machineList;

    public List<GameMachineData> getMachineList() {
        return machineList;
    }

    /** The machines of that member level; 0 gives them all. */
    public List<GameMachineData> getMachineListByLevel(int level) {
        // Level 0 returns machineList itself, not a copy, so changes to the result change the
        // bean; a null machineList also comes back as null on this path.
        if (level == 0) return machineList;
        // Any other level builds a new list in the original order; for example rows at levels 1,
        // 2, 1 asked for level 1 give the first and third rows, and a level no row has gives an
        // empty list. A null machineList throws NullPointerException at the loop.
        List<GameMachineData> list = new ArrayList<>();
        for (GameMachineData data : machineList) {
            if (data.getMember_level() == level) list.add(data);
        }
        return list;
    }

    public static class GameMachineData {
        public int member_level;
        public String machine_name;
        public int machine_price;
        public String machine_detail_img;
        public String machine_logo;
        public String machine_type;
        public String machine_types;
        /** Seat number ("1".."8") to the seat's machine id, its player's avatar and frame, and its state. */
        public Map<String, String> machineIdS;
        public Map<String, String> seatUserImg;
        public Map<String, String> seatUserFrameImg;
        public Map<String, String> machineZt;
        public List<String> lookUserImg;

        public int getMember_level() {
            return member_level;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public int getMachine_price() {
            return machine_price;
        }

        public String getMachine_detail_img() {
            return machine_detail_img;
        }

        public String getMachine_logo() {
            return machine_logo;
        }

        public String getMachine_type() {
            return machine_type;
        }

        public String getMachine_types() {
            return machine_types;
        }

        public Map<String, String> getMachineIdS() {
            return machineIdS;
        }

        public Map<String, String> getSeatUserImg() {
            return seatUserImg;
        }

        public Map<String, String> getSeatUserFrameImg() {
            return seatUserFrameImg;
        }

        public Map<String, String> getMachineZt() {
            return machineZt;
        }

        public List<String> getLookUserImg() {
            return lookUserImg;
        }
    }
}
