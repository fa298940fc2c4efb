/*
 * Shows the signed-in user's profile: a header with avatar, name, ID and balances above a list of
 * menu icons loaded from the server. getRequestApi asks for the personal data of UserInfoManager's
 * user id. resultLoadData copies balances and VIP fields from the reply into the stored UserInfo,
 * marks the verification icons and fills the list. It then draws the header from the stored
 * UserInfo. Taps on list items are sent by icon_id to dialogs or activities, and the header is
 * redrawn from stored data on every resume.
 */
package com.gz.goldcoin.ui.fragment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.bean.PersonalBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.AboutUsActivity;
import com.gz.goldcoin.ui.activity.CardVoucherActivity;
import com.gz.goldcoin.ui.activity.ExperienceLevelActivity;
import com.gz.goldcoin.ui.activity.FriendRecommendCodeActivity;
import com.gz.goldcoin.ui.activity.GameRecordActivity;
import com.gz.goldcoin.ui.activity.IntegralDetailsActivity;
import com.gz.goldcoin.ui.activity.InvationViewActivity;
import com.gz.goldcoin.ui.activity.MemberCenterActivity;
import com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity;
import com.gz.goldcoin.ui.activity.SettingActivity;
import com.gz.goldcoin.ui.activity.UserEditActivity;
import com.gz.goldcoin.ui.adapter.person.PersonalAdapter;

import app.image.load.core.ImageLoader;
import app.ui.UserInfoManager;
import lib.ui.core.base.adapter.RecyclerAdapter;
import app.ui.base.BaseListFragment;
import app.ui.dialog.PhoneVerificationDialog;
import common.sdk.app.core.dialog.RealNameDialog;
import lib.shared.app.core.dialog.ServiceDialog;
import app.ui.dialog.base.ConfirmListener;
import app.ui.config.AppGlobals;
import common.sdk.app.core.util.LogUtil;
import support.common.CommonUtil;

import java.util.ArrayList;

import retrofit2.Call;

public class PersonalFragment extends BaseListFragment<PersonalBean, PersonalBean.PersonalIndex> {

    public View headerView;

    /**
     * Holds the latest reply, and the click handler reads its user map. List items exist only
     * after resultLoadData has set this field, because the adapter starts empty.
     */
    public PersonalBean mPersonalBean;

    @Override
    public Call<JsonResult<PersonalBean>> getRequestApi() {
        HttpBody body = getRequestBody();
        body.add("user_id",UserInfoManager.getInstance().getUserId());
        return ApiUtil.getTtlApi().getUserPersonal(body.toJson());
    }

    @Override
    public RecyclerAdapter<PersonalBean.PersonalIndex> initAdapter() {
        return new PersonalAdapter(mRecyclerView, new ArrayList<>());
    }

    @Override
    public void initData() {
        // Inflated against mRecyclerView without attaching, so it takes the list's layout params
        // and is added later by addHeaderView. initUserData and resultLoadData look up its child
        // views.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ttl_layout_person_user, mRecyclerView, false);
        headerView.findViewById(R.id.rl_goto_vip).setOnClickListener(view -> {
            MemberCenterActivity.startActivity(getActivity());
        });
        // 头像点击
        headerView.findViewById(R.id.iv_avatar).setOnClickListener(view -> {
            UserEditActivity.startActivity(getActivity());
        });

        headerView.findViewById(R.id.ll_integral).setOnClickListener(view -> {
            // ll_integral passes "1" and ll_coin passes "2" to IntegralDetailsActivity, and the
            // tv_payRecord link in initUserData passes "2" as well.
            IntegralDetailsActivity.startActivity(getActivity(),"1");
        });
        headerView.findViewById(R.id.ll_coin).setOnClickListener(view -> {
            IntegralDetailsActivity.startActivity(getActivity(),"2");
        });
        addHeaderView(headerView);
        // The first load starts only after headerView exists, which resultLoadData needs to find
        // the record button and draw the header.
        requestListData(true);
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new RecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                PersonalBean.PersonalIndex index = mAdapter.getItem(pos);
                if (index.getIcon_id().equals("1")) {
                    // Same rule as the badge in resultLoadData: the dialog opens when isPhoneUnbound
                    // returns true, and the badge shows when it returns false.
                    if (CommonUtil.isPhoneUnbound(mPersonalBean.getUserMap().getUser_phone())) {
                        new PhoneVerificationDialog(getActivity()).show();
                    } else {
                        showToast("已认证");
                    }
                } else if (index.getIcon_id().equals("7")) {
                    if ("1".equals(mPersonalBean.getUserMap().getIs_real_name())) {
                        showToast("已认证");
                    } else {
                        RealNameDialog realNameDialog = new RealNameDialog(getActivity(), "实名认证", "确定");
                        realNameDialog.show();
                        // After the dialog is submitted, the whole page reloads so that
                        // resultLoadData can mark icon "7" from the new is_real_name.
                        realNameDialog.confirmListener = new ConfirmListener() {
                            @Override
                            public void onSubmit() {
                                refreshData(true);
                            }
                        };
                    }
                } else {
                    // Icons "1" and "7" never reach this switch. Any other id is parsed as a
                    // number: an unlisted number such as 12 does nothing, and a non-numeric id
                    // makes Integer.valueOf throw NumberFormatException.
                    switch (Integer.valueOf(index.getIcon_id())) {
                        case 3:// 邀请好友
                            InvationViewActivity.startActivity(getActivity());
                            break;
                        case 4:// 好友推荐码
                            // Icons 4 and 5 open the same activity and are told apart by the
                            // second argument, 0 or 1.
                            FriendRecommendCodeActivity.startActivity(getActivity(), 0);
                            break;
                        case 5:
                            FriendRecommendCodeActivity.startActivity(getActivity(), 1);
                            break;
                        case 6:// 游戏记录
                            GameRecordActivity.startActivity(getActivity());
                            break;
                        case 8:
                            AboutUsActivity.startActivity(getActivity());
                            break;
                        case 9:
                            OnlineCustomerServiceActivity.startActivity(getActivity());
                            break;
                        case 10:
                            SettingActivity.startActivity(getActivity());
                            break;
                        case 11:
                            new ServiceDialog(getActivity(), AppGlobals.getServiceUrl()).show();
                            break;
                        case 0:
                            ExperienceLevelActivity.startActivity(getActivity());
                            break;
                        case 2:
                            // 代金劵
                            CardVoucherActivity.startActivity(getActivity());
                            break;
                    }

                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs; a change in visibility does not reload the data or the header.
        LogUtil.log("PersonalFragment","onHiddenChanged");
    }

    @Override
    public boolean isLoadMore() {
        // All icons arrive in one reply, so no further pages are requested.
        return false;
    }

    @Override
    public void resultLoadData(PersonalBean personalBean) {
        mPersonalBean = personalBean;
        // Only these five fields come from the reply, and the rest of the stored UserInfo, such as
        // the avatar URL and nickname, stays as saved.
        UserInfo  userInfo = UserInfoManager.getInstance().getUserInfo();
        userInfo.setUser_integral(personalBean.getUserMap().getUser_integral());
        userInfo.setUser_cost(personalBean.getUserMap().getUser_cost());
        userInfo.setMember_level_logo(personalBean.getUserMap().getMember_level_logo());
        userInfo.setUser_is_hide_vip(personalBean.getUserMap().getUser_is_hide_vip());
        userInfo.setUser_is_hide(personalBean.getUserMap().getUser_is_hide());
        // Saved before initUserData below, which reads the UserInfo back from the manager and so
        // shows the new values.
        UserInfoManager.getInstance().saveUserInfo(userInfo);
        // Icon "1" is marked authenticated when isPhoneUnbound returns false. Icon "7" is marked
        // authenticated when is_real_name is "1". Icon "6" also supplies the image for the
        // header's record button.
        for (PersonalBean.PersonalIndex personalIndex : personalBean.getMyIndexIcon()) {
            if ("1".equals(personalIndex.getIcon_id())) {
                if (!CommonUtil.isPhoneUnbound(mPersonalBean.getUserMap().getUser_phone())) {
                    personalIndex.setIs_authentication("1");
                }
            } else if ("7".equals(personalIndex.getIcon_id()) && "1".equals(mPersonalBean.getUserMap().getIs_real_name())) {
                personalIndex.setIs_authentication("1");
            }
            if ("6".equals(personalIndex.getIcon_id())) {
                // The header's record button gets its image from icon 6's icon_img, so that image
                // appears only once data has loaded.
                ImageLoader.load(headerView.findViewById(R.id.iv_record), personalIndex.getIcon_img());
            }
        }
        // The badges are set on the icon objects before setList, so the list shows them as soon as
        // it is filled.
        setList(personalBean.getMyIndexIcon());
        initUserData(UserInfoManager.getInstance().getUserInfo());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.log("PersonalFragment","isVisibleToUser");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("PersonalFragment","onResume");
        // Redrawing on resume shows whatever UserInfo the manager holds now, without making a new
        // request.
        initUserData(UserInfoManager.getInstance().getUserInfo());
    }

    private void initUserData(UserInfo userInfo) {
        NetWorkImageView iv_avatar = headerView.findViewById(R.id.iv_avatar);

        iv_avatar.load(userInfo.getUser_img(), R.drawable.default_avatar);
        NetWorkImageView iv_headframe = headerView.findViewById(R.id.iv_headframe);
        // INVISIBLE keeps the frame's space in the layout while no level logo is set, and a
        // non-empty logo URL makes the frame visible.
        iv_headframe.setVisibility(View.INVISIBLE);
        if (!userInfo.getMember_level_logo().equals("")) {
            iv_headframe.setImageURI(userInfo.getMember_level_logo());
            iv_headframe.setVisibility(View.VISIBLE);
        }
        ((TextView) headerView.findViewById(R.id.tv_user_name)).setText(userInfo.getUser_nickname());
        ((TextView) headerView.findViewById(R.id.tv_user_id)).setText("ID:" + userInfo.getUser_code());
        ((TextView) headerView.findViewById(R.id.tv_cost)).setText(Html.fromHtml("<u>" + userInfo.getUser_cost() + "</u>"));
        ((TextView) headerView.findViewById(R.id.tv_integral)).setText(userInfo.getUser_integral());

        //点击复制
        headerView.findViewById(R.id.iv_copy).setOnClickListener(view -> {
            // Each call sets this listener again, so the button copies the user code of the
            // UserInfo most recently passed to initUserData.
            CommonUtil.copyText(getActivity(), userInfo.getUser_code());
            showToast("已复制");
        });
        //设置
        headerView.findViewById(R.id.iv_set).setOnClickListener(view -> {
            SettingActivity.startActivity(getActivity());
        });

        //游戏记录
        headerView.findViewById(R.id.iv_record).setOnClickListener(view -> {
            GameRecordActivity.startActivity(getActivity());
        });

        ((TextView) headerView.findViewById(R.id.tv_payRecord)).setText(Html.fromHtml("<u>明细</u>"));
        headerView.findViewById(R.id.tv_payRecord).setOnClickListener(view -> {
            IntegralDetailsActivity.startActivity(getActivity(),"2");
        });

        SeekBar sb_Progress = headerView.findViewById(R.id.sb_task);
        // Disabled so that the user cannot drag it, and no progress is set here.
        sb_Progress.setEnabled(false);

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
