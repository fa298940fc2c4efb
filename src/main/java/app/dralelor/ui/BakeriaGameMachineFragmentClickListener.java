/*
 * Opens the in-game machine page inside the host's game_machine container when the view is tapped.
 * The page class is reached only through its name string, so the two sides share no compile-time
 * link. The new instance is published in BakeriaFragment's static fragment field before the
 * transaction is built, so other code can reach the page from the latest successful tap.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huwang.live.qisheng.R;


public class BakeriaGameMachineFragmentClickListener implements View.OnClickListener {
    public final BakeriaFragment owner;

    public BakeriaGameMachineFragmentClickListener(BakeriaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        System.currentTimeMillis();
        try {
            // The class is resolved by name at runtime; on any reflection failure the trace is
            // printed and nothing is added.
            Class clazz = Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment");
            // newInstance needs a public no-argument constructor; the static fragment is
            // replaced on every click.
            BakeriaFragment.fragment = (Fragment) clazz.newInstance();
            FragmentTransaction t = owner.mActivity.getSupportFragmentManager().beginTransaction();
            // add, not replace, so each tap places one more page instance in the container on top
            // of any earlier ones; commit only schedules the transaction, and the page attaches
            // later on the main thread, not before onClick returns.
            t.add(R.id.game_machine, BakeriaFragment.fragment);
            t.commit();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
