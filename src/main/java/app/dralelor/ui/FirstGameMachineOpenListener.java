package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.event.HttpEvent;
import com.huwang.live.qisheng.R;

import d.o.a.a;
import d.o.a.d0;

import n.a.a.c_2;

/**
 * 通过反射创建游戏机Fragment并添加到 game_machine 容器
 */
public class FirstGameMachineOpenListener implements View.OnClickListener {

    public final PushCoinsFragment owner;

    public FirstGameMachineOpenListener(PushCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Posted before the reflective load, so the event goes out even when creating the fragment
        // fails.
        c_2.b().f(new HttpEvent(9999));
        System.currentTimeMillis();
        try {
            String qualifiedName = "com.gz.goldcoin.ui.fragment.InGamePageMachineFragment";
            // The class is loaded by name at run time and needs an accessible no-argument
            // constructor.
            Class<?> classType = Class.forName(qualifiedName);
            // Replaces any earlier fragment held in the shared static field.
            PushCoinsFragment.activeFragment = (Fragment) classType.newInstance();
            FragmentManager fragmentManager = owner.pushingActivity.getSupportFragmentManager();
            d0 ft = new a(fragmentManager);
            ft.b(R.id.game_machine, PushCoinsFragment.activeFragment);
            ft.e();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
