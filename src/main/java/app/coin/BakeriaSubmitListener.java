/*
 * Confirm listener whose onSubmit does nothing; the constructor accepts a BakeriaActivity but
 * keeps no reference to it.
 */
package app.coin;

import com.prilaVo.BakeriaActivity;

import app.ui.dialog.base.ConfirmListener;

public class BakeriaSubmitListener implements ConfirmListener {

    public BakeriaSubmitListener(BakeriaActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
