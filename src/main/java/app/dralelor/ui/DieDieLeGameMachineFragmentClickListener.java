/*
 * Each tap creates the in-game machine page by reflection from its class name, publishes it in
 * DieDieLeFragment's static activeOverlay, and adds it through the owner's game activity fragment
 * manager. The field is shared across all DieDieLeFragment instances, so it refers to the page
 * from the most recent successful tap.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

/**
 * Adds the in-game machine page into the game_machine container.
 */
public class DieDieLeGameMachineFragmentClickListener implements View.OnClickListener {
    public final DieDieLeFragment owner;

    public DieDieLeGameMachineFragmentClickListener(DieDieLeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        long cur = System.currentTimeMillis();
        try {
            // A new instance is made on each click and the static field keeps only the latest. If
            // lookup or construction throws, the error is printed, the field keeps its old value
            // and nothing is added.
            DieDieLeFragment.activeOverlay = (Fragment) Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment")
                    .newInstance();
            FragmentManager fragmentManager = owner.gameActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // add, not replace, so each tap puts one more page instance into game_machine on top
            // of earlier ones; commit only schedules the transaction, which runs later on the main
            // thread.
            ft.add(R.id.game_machine, DieDieLeFragment.activeOverlay);
            ft.commit();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
