/*
 * Retrofit callback for a kq order that either opens a mini program or shows the server's info,
 * then closes the RechargeDialog. An unsuccessful HTTP status leaves the dialog open with no
 * message.
 */
package app.ui.dialog;

import com.example.http.bean.KqPayBean;

import core.util.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The kq order: no code opens the WeChat mini program at its page, a code shows the info; the dialog closes.
 */
public class KqPayListener implements Callback<KqPayBean> {
    public final RechargeDialog dialog;

    public KqPayListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<KqPayBean> call, Response<KqPayBean> response) {
        if (response.isSuccessful()) {
            KqPayBean bean = response.body();
            if (bean.getCode() == null) {
                dialog.openMiniProgram(bean.getMiniGId(), bean.getFullPage());
            } else if (bean.getInfo() != null) {
                CommonUtils.showMessage(dialog.context, bean.getInfo());
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<KqPayBean> call, Throwable t) {
        // A transport failure toasts the exception message and also closes the dialog.
        CommonUtils.showToast(dialog.getContext(), t.getMessage());
        dialog.dismiss();
    }
}
