/*
 * Callback for the yb WeChat order that either opens the mini program through
 * RechargeDialog.openMiniProgram or hands the answer's message and info to showMessages. Failed
 * HTTP statuses are ignored; a transport failure shows a toast and closes the dialog.
 */
package app.ui.dialog;

import com.example.http.bean.YbPayBean;

import core.util.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The yb WeChat order: code "00000" opens the WeChat mini program at prePayTn and closes the dialog; another code
 * shows the message and the info.
 */
public class YbWechatPayListener implements Callback<YbPayBean> {
    public final RechargeDialog dialog;

    public YbWechatPayListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<YbPayBean> call, Response<YbPayBean> response) {
        if (response.isSuccessful()) {
            YbPayBean bean = response.body();
            // Putting the constant first keeps a null code from throwing; a null code then skips
            // both branches and shows nothing, leaving the dialog open.
            if ("00000".equals(bean.getCode())) {
                dialog.openMiniProgram(bean.getMiniProgramOrgId(), bean.getPrePayTn());
                dialog.dismiss();
            } else if (bean.getCode() != null) {
                // Error codes keep the dialog open, unlike success and transport failure, which
                // both dismiss it.
                dialog.showMessages(bean.getMessage(), bean.getInfo());
            }
        }
    }

    @Override
    public void onFailure(Call<YbPayBean> call, Throwable t) {
        CommonUtils.showToast(dialog.getContext(), t.getMessage());
        dialog.dismiss();
    }
}
