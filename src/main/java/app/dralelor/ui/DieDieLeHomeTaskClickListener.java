/*
 * Starts the home-task activity from the owner fragment when tapped, with the owner's game
 * activity isBaojiMode value attached as a boolean extra. The intent exists only after the class
 * lookup by name succeeds.
 */
package app.dralelor.ui;

import android.content.Intent;
import android.view.View;

public class DieDieLeHomeTaskClickListener implements View.OnClickListener {
    public final DieDieLeFragment owner;

    public DieDieLeHomeTaskClickListener(DieDieLeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        Class cls;
        try {
            // Resolved by name at runtime; if the class is absent the exception is printed and no
            // screen opens.
            cls = Class.forName("com.gz.goldcoin.ui.activity.HomeTaskActivity");
            Intent intent = new Intent(owner.getActivity(), cls);
            // Passes the current baoji mode as the is_baoji extra.
            boolean is_baoji = owner.gameActivity.isBaojiMode();
            intent.putExtra("is_baoji", is_baoji);
            // Fragment.startActivity requires the owner to be attached to an activity when the tap
            // arrives.
            owner.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
