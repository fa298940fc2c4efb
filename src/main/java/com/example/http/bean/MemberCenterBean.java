/*
 * Holds the user's current level as text and a list of level rows, each with its own level,
 * condition and privilege text.
 */
package com.example.http.bean;

import java.util.List;

/** The member center (userIndex_getMemberCenter.do): the user's VIP level and every level's condition and privilege. */
public class MemberCenterBean {
    public String member_level;
    public List<MebmerCenterData> memberList;

    public String getMember_level() {
        return member_level;
    }

    public List<MebmerCenterData> getMemberList() {
        return memberList;
    }

    /**
     * A row's member_level is separate from the outer one, so finding the user's row means
     * matching the two strings.
     */
    public static class MebmerCenterData {
        public String member_level;
        public String member_condition;
        public String member_privilege;

        public String getMember_level() {
            return member_level;
        }

        public String getMember_condition() {
            return member_condition;
        }

        public String getMember_privilege() {
            return member_privilege;
        }
    }
}
