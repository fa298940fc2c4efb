/*
 * Creates an InGamePageMachineFragment by reflection on each click, keeps it in the static
 * MachineHostFragment.gameFragment, and adds it to the game_machine container through the fragment
 * manager of the host's activity.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huwang.live.qisheng.R;


public class SkyPowerGameMachineFragmentClickListener implements View.OnClickListener {

    public final MachineHostFragment fragment;

    public SkyPowerGameMachineFragmentClickListener(MachineHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Result unused; the call has no effect.
        System.currentTimeMillis();
        try {
            //加载推币机
            Class<?> args = Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment");
            // Each click creates a new instance and overwrites the static reference.
            MachineHostFragment.gameFragment = (Fragment) args.newInstance();
            // fragment.activity must be set before the click. A null activity throws here,
            // uncaught, after gameFragment has already been replaced.
            FragmentManager fm = fragment.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.game_machine, MachineHostFragment.gameFragment);
            // commit runs the add later on the main thread, so gameFragment is stored before the
            // fragment is attached.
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
