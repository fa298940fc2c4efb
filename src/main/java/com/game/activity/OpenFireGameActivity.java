package com.game.activity;

import android.app.Activity;

import lib.openfire.ui.OpenFireGameFragment;

/** The OpenFire room (machine_type "3") as the in-game switch names it; the room itself is not in the program. */
public class OpenFireGameActivity extends Activity {
    public static OpenFireGameFragment gameFragment;
}
