/*
 * Click handler that opens the home task screen, found by class name, and passes the activity's
 * isBaojiMode value as the "is_baoji" extra.
 */
package app.dralelor.ui;

import android.content.Intent;
import android.view.View;

public class GoldLegendHomeTaskClickListener implements View.OnClickListener {
    public final GoldLegendFragment owner;

    public GoldLegendHomeTaskClickListener(GoldLegendFragment host) {
        owner = host;
    }

    @Override
    public void onClick(View view) {
        try {
            // The class is looked up on each click; if it is missing, the exception is printed and
            // nothing opens.
            Class<?> personalActivityClazz = Class.forName("com.gz.goldcoin.ui.activity.HomeTaskActivity");
            Intent intent = new Intent(owner.getActivity(), personalActivityClazz);
            intent.putExtra("is_baoji",owner.activity.isBaojiMode());
            owner.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
