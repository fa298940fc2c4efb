/*
 * Holds one process-wide static Stack of activities, which stays null until something assigns it.
 */
package app.ui.util;

import android.app.Activity;

import java.util.Stack;

/** The created activities, in order (BaseActivity adds each one). */
public class ActivityStack {
    public static Stack<Activity> stack;
}
