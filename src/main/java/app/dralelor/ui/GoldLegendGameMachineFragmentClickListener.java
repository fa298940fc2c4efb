/*
 * On each click it creates a new InGamePageMachineFragment by reflection, records it in the static
 * GoldLegendFragment.gameMachineFragment, and adds it to the game_machine container of the host's
 * activity with a fragment transaction. The host must have its activity field set before a click,
 * because the fragment manager is taken from it.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

public class GoldLegendGameMachineFragmentClickListener implements View.OnClickListener {

    public final GoldLegendFragment host;

    public GoldLegendGameMachineFragmentClickListener(GoldLegendFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        System.currentTimeMillis();

        try {
            // The fragment is created by reflection. A lookup or construction failure is printed,
            // and nothing is then stored or added.
            Fragment instance =
                    (Fragment) Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment").newInstance();

            // The static field keeps only the newest instance, so each click replaces the earlier
            // reference.
            GoldLegendFragment.gameMachineFragment = instance;

            // The transaction comes from the fragment manager of host.activity, not of the host
            // fragment. A null activity throws here, and that exception is not among the caught
            // types.
            FragmentTransaction transaction =
                    host.activity.getSupportFragmentManager().beginTransaction();
            // The transaction targets the R.id.game_machine container, and add runs before commit.
            transaction.add(R.id.game_machine, instance);
            // commit schedules the add on the main thread rather than running it at once, so the
            // fragment is not yet attached when onClick returns.
            transaction.commit();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
