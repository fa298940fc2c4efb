/*
 * Holds one text field, play_instructions, which its getter returns as is.
 */
package com.example.bean;

/** A machine's play instructions (machine_getUtilPlayInstructions.do). */
public class GameDescriptionBean {
    public String play_instructions;

    public String getPlay_instructions() {
        return play_instructions;
    }
}
