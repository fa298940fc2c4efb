/*
 * Opens the recharge screen from a GoldLegendFragment, resolving the activity class by name and
 * passing along whether the host activity is in baoji mode. The intent's context comes from
 * host.getActivity(), while the flag comes from host.activity. Both must therefore be set when the
 * click arrives.
 */
package app.dralelor.ui;

import android.content.Intent;
import android.view.View;

public class GoldLegendRechargeActivityClickListener implements View.OnClickListener {

    public final GoldLegendFragment host;

    public GoldLegendRechargeActivityClickListener(GoldLegendFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Class<?> activityClass;
        try {
            // The class is looked up by name at runtime. If it is absent, the stack trace is
            // printed and nothing opens.
            activityClass = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
            Intent intent = new Intent(
                    host.getActivity(),
                    activityClass
            );
            // The recharge screen receives the current isBaoji state under the key is_baoji, read
            // from host.activity.
            intent.putExtra("is_baoji",host.activity.isBaojiMode());
            host.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
