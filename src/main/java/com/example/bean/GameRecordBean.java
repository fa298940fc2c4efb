/*
 * Each row holds a group id and name, a machine name and a creation time, all as text, and fields
 * a reply leaves out stay null.
 */
package com.example.bean;

import java.util.List;

/** Game records: the record groups (machine_getMachineGameLogClass.do) or one page of a group's records. */
public class GameRecordBean {
    /**
     * Named machineList though its rows are GameRecordData; the getter returns this same list.
     */
    public List<GameRecordData> machineList;

    public List<GameRecordData> getMachineList() {
        return machineList;
    }

    public static class GameRecordData {
        public String group_id;
        public String group_name;
        public String machine_name;
        public String create_time;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
