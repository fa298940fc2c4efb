package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.huwang.live.qisheng.R;

import d.o.a.a;
import d.o.a.d0;

public class GameMachineFragmentOpener implements View.OnClickListener {
    public final BakeriaFragment owner;

    public GameMachineFragmentOpener(BakeriaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        System.currentTimeMillis();
        try {
            // The class is resolved by name at runtime; on any reflection failure the trace is
            // printed and nothing is added.
            Class clazz = Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment");
            // newInstance needs a public no-argument constructor; the static fullScreenFragment is
            // replaced on every click.
            BakeriaFragment.fullScreenFragment = (Fragment) clazz.newInstance();
            d0 t = new a(owner.hostActivity.getSupportFragmentManager());
            t.b(R.id.game_machine, BakeriaFragment.fullScreenFragment);
            t.e();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
