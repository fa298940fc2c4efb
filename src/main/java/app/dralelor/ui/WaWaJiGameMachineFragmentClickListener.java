/*
 * On click it builds an InGamePageMachineFragment by reflection, saves it as
 * WaWaJiFragment.fullscreenFragment, and adds it to the game_machine container of the owner's
 * activity.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

/**
 * 通过反射创建游戏机Fragment并添加到 game_machine 容器
 */
public class WaWaJiGameMachineFragmentClickListener implements View.OnClickListener {

    public final WaWaJiFragment owner;

    public WaWaJiGameMachineFragmentClickListener(WaWaJiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        System.currentTimeMillis();
        try {
            String qualifiedName = "com.gz.goldcoin.ui.fragment.InGamePageMachineFragment";
            // Resolved by name at run time. newInstance needs an accessible no-argument
            // constructor.
            Class<?> classType = Class.forName(qualifiedName);
            // Each click overwrites the static reference with a new instance.
            WaWaJiFragment.fullscreenFragment = (Fragment) classType.newInstance();
            // owner.activity must be non-null here. A NullPointerException is outside the caught
            // types and leaves fullscreenFragment already replaced.
            FragmentManager fragmentManager = owner.activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.game_machine, WaWaJiFragment.fullscreenFragment);
            // commit queues the add on the main thread. Every click adds another new fragment,
            // even if an earlier one is still attached.
            ft.commit();
        } catch (ClassNotFoundException e) {
            // Reflection failures are printed and leave the previous fullscreenFragment in place.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
