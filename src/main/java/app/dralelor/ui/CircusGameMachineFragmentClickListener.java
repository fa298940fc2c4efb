/*
 * Adds the in-game machine page into the game_machine container of the host's activity on each
 * tap. The page class is reached only through its name string, and the new instance is stored in
 * GameFragment's static overlayFragment before the transaction is built. Because that field is
 * static, every GameFragment sees the page from the most recent successful tap.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.FragmentTransaction;

public class CircusGameMachineFragmentClickListener implements View.OnClickListener {
    public final GameFragment owner;

    public CircusGameMachineFragmentClickListener(GameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        System.currentTimeMillis();
        try {
            // The class is resolved by name at runtime; if it is missing, the error is printed and
            // no fragment is added.
            Class clazz = Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment");
            // newInstance needs a public no-argument constructor; the static overlayFragment is
            // replaced on every click.
            GameFragment.overlayFragment = (Fragment) clazz.newInstance();
            FragmentTransaction t = owner.hostActivity.getSupportFragmentManager().beginTransaction();
            // add, not replace, so repeated taps stack further page instances in the container;
            // commit only schedules the transaction, which runs later on the main thread.
            t.add(R.id.game_machine, GameFragment.overlayFragment);
            t.commit();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
