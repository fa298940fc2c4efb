/*
 * On click it posts an HttpEvent with code 9999 on the default EventBus. It then creates an
 * InGamePageMachineFragment by reflection, stores it in PushCoinsFragment.activeFragment, and adds
 * it to the game_machine container of the owner's pushingActivity.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.event.HttpEvent;
import com.huwang.live.qisheng.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 通过反射创建游戏机Fragment并添加到 game_machine 容器
 */
public class PrilaVoGameMachineFragmentClickListener implements View.OnClickListener {

    public final PushCoinsFragment owner;

    public PrilaVoGameMachineFragmentClickListener(PushCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Posted before the reflective load, so the event goes out even when creating the fragment
        // fails.
        EventBus.getDefault().post(new HttpEvent(9999));
        System.currentTimeMillis();
        try {
            String qualifiedName = "com.gz.goldcoin.ui.fragment.InGamePageMachineFragment";
            // The class is loaded by name at run time and needs an accessible no-argument
            // constructor.
            Class<?> classType = Class.forName(qualifiedName);
            // Replaces any earlier fragment held in the shared static field.
            PushCoinsFragment.activeFragment = (Fragment) classType.newInstance();
            // pushingActivity must already be set on the owner. A null here throws
            // NullPointerException, which is not caught, after activeFragment has already been
            // replaced.
            FragmentManager fragmentManager = owner.pushingActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.game_machine, PushCoinsFragment.activeFragment);
            // commit queues the add on the main thread rather than running it now, so the fragment
            // is not yet attached when onClick returns.
            ft.commit();
        } catch (ClassNotFoundException e) {
            // Reflection failures are only printed, and activeFragment then keeps whatever it held
            // before.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
