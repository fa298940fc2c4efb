/*
 * Opens the recharge activity from the GameFragment host when tapped, passing the host activity's
 * isBaojiMode value as a boolean extra. No mode check happens here; the flag is only handed to the
 * opened screen.
 */
package app.dralelor.ui;

import android.content.Intent;
import android.view.View;

public class CircusRechargeActivityClickListener implements View.OnClickListener {

    public final GameFragment host;

    public CircusRechargeActivityClickListener(GameFragment host) {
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
            // The recharge screen receives the host activity's isBaoji state under the key
            // is_baoji.
            intent.putExtra("is_baoji",host.hostActivity.isBaojiMode());
            // Fragment.startActivity requires the host to be attached to an activity at the moment
            // of the tap.
            host.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
