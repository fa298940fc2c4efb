/*
 * Callback for the YinSheng WeChat order that builds a mini-program path and opens it through the
 * dialog. Unlike YbWechatPayListener, it never dismisses the dialog, neither on success nor on
 * transport failure.
 */
package app.ui.dialog;

import com.example.http.bean.YinShengPayBean;

import core.util.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The YinSheng WeChat order: code "200" opens the WeChat mini program's index page with prePayTn as its business
 * data; another code shows the message and the info.
 */
public class yinShengWechatListener implements Callback<YinShengPayBean> {
    public final RechargeDialog dialog;

    public yinShengWechatListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
        if (response.isSuccessful()) {
            YinShengPayBean bean = response.body();
            if ("200".equals(bean.getCode())) {
                // prePayTn is appended as it is, e.g. "abc" gives the path
                // pages/index/index?businessData=abc.
                dialog.openMiniProgram(bean.getMiniProgramOrgId(), "pages/index/index?businessData=" + bean.getPrePayTn());
            } else if (bean.getCode() != null) {
                // A null code, or a non-successful HTTP status, shows nothing.
                dialog.showMessages(bean.getMessage(), bean.getInfo());
            }
        }
    }

    @Override
    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
        CommonUtils.showToast(dialog.getContext(), t.getMessage());
    }
}
