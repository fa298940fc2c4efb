/*
 * Entry point that AppUtil.enterRoom finds by class name for machine_type "3".
 */
package com.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lib.openfire.ui.OpenFireGameFragment;

/** The OpenFire room (machine_type "3") as the other rooms name it; the room itself is not in the program. */
public class OpenFireGameActivity extends Activity {
    public static OpenFireGameFragment gameFragment;

    /**
     * AppUtil.enterRoom calls this by reflection with exactly (Context, String), so renaming it or
     * changing its parameters makes that lookup fail.
     */
    public static void launchGame(Context context, String gameItemData) {
        Intent intent = new Intent(context, OpenFireGameActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItemData);
        context.startActivity(intent);
    }
}
