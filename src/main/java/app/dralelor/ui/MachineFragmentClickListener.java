package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

import d.o.a.a;
import d.o.a.d0;

public class MachineFragmentClickListener implements View.OnClickListener {

    public final SkyTowerFragment2 fragment;

    public MachineFragmentClickListener(SkyTowerFragment2 fragment) {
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
            SkyTowerFragment2.gameFragment = (Fragment) args.newInstance();
            FragmentManager fm = fragment.activity.getSupportFragmentManager();
            d0 transaction = new a(fm);
            transaction.b(R.id.game_machine, SkyTowerFragment2.gameFragment);
            transaction.e();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
