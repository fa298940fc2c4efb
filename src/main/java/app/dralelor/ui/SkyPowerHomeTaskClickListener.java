/*
 * Opens the home task screen for a MachineHostFragment. It looks the activity class up by name and
 * forwards the host activity's baoji flag as an extra.
 */
package app.dralelor.ui;

import android.content.Intent;
import android.view.View;

public class SkyPowerHomeTaskClickListener implements View.OnClickListener {

    public final MachineHostFragment host;

    public SkyPowerHomeTaskClickListener(MachineHostFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Class<?> activityClass;
        try {
            // The class is looked up by name at runtime. If it is absent, the stack trace is
            // printed and nothing opens.
            activityClass = Class.forName("com.gz.goldcoin.ui.activity.HomeTaskActivity");
            // The intent context is host.getActivity(), while the flag comes from host.activity.
            // Both must be available when the click arrives.
            Intent intent = new Intent(
                    host.getActivity(),
                    activityClass
            );

            // Unlike the other launchers, isBaoji is read from host.activity and sent under the
            // key is_baoji.
            intent.putExtra("is_baoji", host.activity.isBaojiMode());
            host.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
