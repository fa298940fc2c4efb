package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.huwang.live.qisheng.R;

import d.o.a.a;
import d.o.a.d0;

public class InGameFragmentLoader implements View.OnClickListener {

    public final GoldLegendFragment host;

    public InGameFragmentLoader(GoldLegendFragment host) {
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

            d0 transaction =
                    new a(
                            host.activity.getSupportFragmentManager()
                    );
            // The transaction targets the R.id.game_machine container, and b runs before e.
            transaction.b(R.id.game_machine, instance);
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
