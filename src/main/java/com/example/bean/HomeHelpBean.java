/*
 * Two lists share one type: group rows with an id and name, and question rows with the question
 * and its answer text. A reply that lacks one of them leaves that list null.
 */
package com.example.bean;

import java.util.List;

/** Help: the question groups (question_getQuestionGroup.do) and one group's questions (question_getQuestion.do). */
public class HomeHelpBean {
    /**
     * Both lists are public and returned without copying.
     */
    public List<HomeHelpData> groupList;
    public List<HomeHelpItem> questionsList;

    public List<HomeHelpData> getGroupList() {
        return groupList;
    }

    public List<HomeHelpItem> getQuestionsList() {
        return questionsList;
    }

    public static class HomeHelpData {
        public String group_id;
        public String group_name;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }
    }

    /**
     * A question row keeps no group id of its own, unlike HomeHelpData.
     */
    public static class HomeHelpItem {
        public String questions;
        public String frequently;

        public String getQuestions() {
            return questions;
        }

        /** The answer: a web address or HTML. */
        public String getFrequently() {
            return frequently;
        }
    }
}
