package com.example.http.retrofit;

import com.example.bean.CardVoucherBean;
import com.example.bean.CheckHeadTokenModelBean;
import com.example.bean.CheckUserBean;
import com.example.bean.CouponBean;
import com.example.bean.EmailDetailBean;
import com.example.bean.ExperienceLevelBean;
import com.example.bean.GameDescriptionBean;
import com.example.bean.GameMachineBean;
import com.example.bean.GameRecordBean;
import com.example.bean.HomeEmailData;
import com.example.bean.HomeHelpBean;
import com.example.bean.HomeTaskBean;
import com.example.bean.IdCardBean;
import com.example.bean.IndexBean;
import com.example.bean.IntegralDetailData;
import com.example.bean.IntegralExchangeBean;
import com.example.bean.IntegralRankBean;
import com.example.bean.JackpotBean;
import com.example.bean.NoviceWelfareBean;
import com.example.bean.OnlineServiceBean;
import com.example.bean.PersonalBean;
import com.example.bean.RealNameBean;
import com.example.bean.RechargeBean;
import com.example.bean.ShareModelBean;
import com.example.bean.SignInBean;
import com.example.bean.TeenagerModeBean;
import com.example.bean.UploadImgBean;
import com.example.bean.UserInfo;
import com.example.bean.VersionBean;
import com.example.bean.WWJRecord;
import com.example.http.bean.AboutUsBean;
import com.example.http.bean.BaoJiGifBean;
import com.example.http.bean.EveryDayGifBean;
import com.example.http.bean.FuYouPayBean;
import com.example.http.bean.KqPayBean;
import com.example.http.bean.MemberCenterBean;
import com.example.http.bean.MyCodeBean;
import com.example.http.bean.WechatBean;
import com.example.http.bean.YbPayBean;
import com.example.http.bean.YinShengPayBean;
import com.example.http.bean.banner.IndexBannerData;

import java.util.List;

import l.c0;
import l.k0;

import p.l0.d_2;
import p.l0.i_2;
import p.l0.l_2;
import p.l0.n_2;
import p.l0.q_2;

/**
 * Two server paths are each bound to two methods with different result types:
 * "userIndex_getUserCardVoucher.do" backs both getCardVoucherList (CardVoucherBean) and
 * getUserCoupon (CouponBean), and "userIndex_getRechargeList.do" backs both getRecharge_BaojiList
 * (BaoJiGifBean) and getRechargeList (RechargeBean). A change to either response body has to keep
 * every bean bound to that path able to read it.
 */
public interface TtlApi {
    /**
     * （用户接口）短信验证码登录
     *
     * @param mapStr 请求参数
     */
    @d_2("phone_login.do")
    p.d_2<JsonResult<UserInfo>> phoneLogin(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）游客登录登录
     *
     * @param mapStr 请求参数
     */
    @d_2("visitor_login.do")
    p.d_2<JsonResult<UserInfo>> visitorLogin(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>微信登录 通过微信CODE登录
     *
     * @param mapStr 请求参数
     */
    @d_2("login_loginIdentifyingDataWX.do")
    p.d_2<JsonResult<UserInfo>> wechatLogin(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口） 手机号验证
     *
     * @param mapStr 请求参数
     */
    @d_2("userIndex_phoneVerify.do")
    p.d_2<JsonResult<Object>> phoneVerify(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>微信登录 通过微信CODE登录
     *
     * @param mapStr 请求参数
     */
    @d_2("login_by_weixin.do")
    p.d_2<JsonResult<UserInfo>> wechatLoginByCode(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>通过CODE登录
     *
     * @param mapStr 请求参数
     */
    @d_2("login_by_code.do")
    p.d_2<JsonResult<UserInfo>> loginByCode(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>登录时更新版本信息
     *
     * @param user_id     用户id
     * @param version_num 版本号
     * @param phoneSys    手机系统
     * @param channel_id  渠道id
     */
    @d_2("login_updateVersion.do")
    p.d_2<JsonResult<VersionBean>> loginUpdateVersion(
            @q_2("user_id") String user_id,
            @q_2("version_num") String version_num,
            @q_2("phoneSys") String phoneSys,
            @q_2("channel_id") String channel_id
    );

    /**
     * （用户接口）>版本更新检查
     *
     * @param version_num 版本号
     * @param phoneSys    手机系统
     * @param channel_id  渠道id
     */
    @d_2("app_upgrade_check.do")
    p.d_2<JsonResult<VersionBean>> appUpgradeCheck(
            @q_2("version_num") String version_num,
            @q_2("phoneSys") String phoneSys,
            @q_2("channel_id") String channel_id
    );

    /**
     * （用户接口） 发送短信
     *
     * @param mapStr 请求参数
     */
    @d_2("userIndex_megSendCode.do")
    p.d_2<JsonResult<Object>> getPhoneCode(
            @q_2("mapStr") String mapStr
    );


    /**
     * （娃娃机接口）>娃娃机信息 查询娃娃机信息
     *
     * @param mapStr 请求参数
     */
    @d_2("doll_findMachineById.do")
    p.d_2<k0> findMachineById(
            @q_2("mapStr") String mapStr,
            @q_2("version_num") String version_num,
            @q_2("phoneSys") String phoneSys
    );

    /**
     * （娃娃机接口）>游戏抓娃娃 游戏操纵 游戏抓取
     *
     * @param mapStr 请求参数
     */
    @d_2("machine_dollCatchingRecord.do")
    p.d_2<JsonResult<WWJRecord>> dollCatchingRecord(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @d_2("userIndex_getUserPersonal.do")
    p.d_2<JsonResult<PersonalBean>> getUserPersonal(
            @q_2("mapStr") String mapStr
    );

    /**
     * （抓取首页）(1)
     *
     * @param mapStr 请求参数
     */
    @d_2("index_getIndex.do")
    p.d_2<JsonResult<IndexBean>> getIndexData(
            @q_2("mapStr") String mapStr
    );

    /**
     * （首页轮播）(1)
     */
    @d_2("index_getCarousel.do")
    p.d_2<JsonResult<List<IndexBannerData>>> getHomeBanner(

    );

    /**
     * （首页接口）>青少年模式
     *
     * @param mapStr 请求参数
     */
    @d_2("index_qsnlock.do")
    p.d_2<JsonResult<TeenagerModeBean>> setTeenagerMode(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @d_2("userIndex_updateRealNameAuthentication.do")
    p.d_2<JsonResult<IdCardBean>> getRealNameAuthentication(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）实名认证提示
     */
    @d_2("userIndex_getRealNameAuthenticationTip.do")
    p.d_2<JsonResult<RealNameBean>> getRealNameAuthenticationTip();

    /**
     * （用户接口）检查VIP
     *
     * @param mapStr 请求参数
     */
    @d_2("check_vip.do")
    p.d_2<JsonResult<CheckUserBean>> checkUserVip(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @d_2("userIndex_getUserCardVoucher.do")
    p.d_2<JsonResult<CardVoucherBean>> getCardVoucherList(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）
     */
    @d_2("userIndex_getMemberCenter.do")
    p.d_2<JsonResult<MemberCenterBean>> getMemberCenter(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @d_2("userIndex_getUserCardVoucher.do")
    p.d_2<JsonResult<CouponBean>> getUserCoupon(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）获取客服信息
     *
     * @param mapStr 请求参数
     */
    @d_2("userIndex_getCoustomer.do")
    p.d_2<JsonResult<OnlineServiceBean>> getOnlineCustomService(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>修改用户头像  上传图片
     *
     * @param file Multipart请求参数
     */
    @i_2
    @l_2("otherFile_fileEntityUploadImg.do")
    p.d_2<JsonResult<UploadImgBean>> uploadFile(
            @n_2 c0.b_2 file
    );

    /**
     * （用户接口）>修改真实信息
     *
     * @param mapStr            请求参数
     */
    @d_2("userIndex_updateUserPersonalInfo.do")
    p.d_2<JsonResult<Object>> updateUserPersonalInfo(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>修改游戏信息
     *
     * @param mapStr            请求参数
     */
    @d_2("userIndex_updateUserSetUp.do")
    p.d_2<JsonResult<Object>> updateUserSetUp(
            @q_2("mapStr") String mapStr
    );
    /**
     * （H5游戏接口）>登录游戏
     *
     * @param mapStr 请求参数
     */
    @d_2("xxlUp.do")
    p.d_2<k0> h5GameXXlLogin(
            @q_2("mapStr") String mapStr
    );

    /**
     * （H5游戏接口）>退出游戏
     *
     * @param mapStr 请求参数
     */
    @d_2("xxlDown.do")
    p.d_2<k0> h5GameXXlOutLogin(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>账户数据  提现返佣
     */
    @d_2("userIndex_updateShareMoney.do")
    p.d_2<JsonResult<Object>> receivedReward(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>二维码获取 获取二维码
     */
    @d_2("invite.do")
    p.d_2<JsonResult<ShareModelBean>> getShareUrl(
            @q_2("mapStr") String mapStr
    );

    /**
     * （用户接口）>口令领取 领取口令
     */
    @d_2("userIndex_getWelfareCode.do")
    p.d_2<JsonResult<MyCodeBean>> getWelfareCode(
    );

    /**
     * （首页接口）>查询抓取记录
     *
     * @param mapStr 请求参数
     */
    @d_2("machine_getMachineGameLog.do")
    p.d_2<JsonResult<GameRecordBean>> getGameRecord(
            @q_2("mapStr") String mapStr
    );

    /**
     * （首页接口）>查询抓取记录
     *
     * @param mapStr 请求参数
     */
    @d_2("machine_getMachineGameLogClass.do")
    p.d_2<JsonResult<GameRecordBean>> getGameRecordLog(
            @q_2("mapStr") String mapStr
    );

    /**
     * （首页接口）>关于我们
     */
    @d_2("userIndex_AboutUs.do")
    p.d_2<JsonResult<AboutUsBean>> getAboutUsList(
    );

    /**
     * （首页接口）>玩法说明
     */
    @d_2("machine_getUtilPlayInstructions.do")
    p.d_2<JsonResult<GameDescriptionBean>> getGameDescription(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>娃娃机列表
     */
    @d_2("machine_getMachineList.do")
    p.d_2<JsonResult<GameMachineBean>> getMachineList(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>我的积分
     */
    @d_2("userIndex_getUserIntegralDetail.do")
    p.d_2<JsonResult<List<IntegralDetailData>>> getUserIntegralDetail(@q_2("mapStr") String mapStr);
/**
     * （首页接口）>我的金币
     */
    @d_2("userIndex_getUserGoldDetail.do")
    p.d_2<JsonResult<List<IntegralDetailData>>> getUserGoldDetail(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>魅力排行
     */
    @d_2("task_getDailyPoints.do")
    p.d_2<JsonResult<IntegralRankBean>> getDailyPoints(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>积分兑换
     */
    @d_2("userIndex_getIntegralConversion.do")
    p.d_2<JsonResult<IntegralExchangeBean>> getIntegralExchange(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>签到
     */
    @d_2("userIndex_updateUser_signin.do")
    p.d_2<JsonResult<Object>> addSigninData(@q_2("mapStr") String mapStr);


    /**
     * （首页接口）>签到数据
     */
    @d_2("userIndex_getSigninData.do")
    p.d_2<JsonResult<SignInBean>> getSigninData(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>每日礼包
     */
    @d_2("userIndex_getDailyGifts.do")
    p.d_2<JsonResult<EveryDayGifBean>> getEveryDayGift(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>新手福利
     */
    @d_2("task_getUtilNoviceWelfare.do")
    p.d_2<JsonResult<List<NoviceWelfareBean>>> getUtilNoviceWelfare(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>新手充值
     */
    @d_2("task_getUtilNoviceRecharge.do")
    p.d_2<JsonResult<List<NoviceWelfareBean>>> getUtilNoviceRecharge(@q_2("mapStr") String mapStr);
    /**
     * （首页接口）>领取新手福利
     */
    @d_2("task_updateUtilNoviceWelfare.do")
    p.d_2<JsonResult<Object>> receiveNoviceWelfare(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>领取新手充值奖励
     */
    @d_2("task_updateUtilNoviceRecharge.do")
    p.d_2<JsonResult<Object>> receiveNoviceRecharge(@q_2("mapStr") String mapStr);
    /**
     * （支付接口）>支付宝支付
     */
    @d_2("ali_pay.do")
    p.d_2<k0> alipay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>微信支付
     */
    @d_2("wx_payApp.do")
    p.d_2<WechatBean> wechatPay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>易宝支付
     */
    @d_2("yibao_payApp.do")
    p.d_2<YbPayBean> ybPay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>富友支付
     */
    @d_2("fuyou_payApp.do")
    p.d_2<JsonResult<FuYouPayBean>> fuYouPay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>银联支付
     */
    @d_2("union_payApp.do")
    p.d_2<k0> unionpay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>hftx支付
     */
    @d_2("hftx_payApp.do")
    p.d_2<KqPayBean> hftxPay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>kq支付
     */
    @d_2("kq_payApp.do")
    p.d_2<KqPayBean> kqPay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>yinsheng支付
     */
    @d_2("yinsheng_payApp.do")
    p.d_2<YinShengPayBean> yinShengPay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>yinsheng datu支付
     */
    @d_2("yinsheng_datu_payApp.do")
    p.d_2<YinShengPayBean> yinShengDaTuPay(@q_2("mapStr") String mapStr);
    /**
     * （支付接口）>yinsheng yumo支付
     */
    @d_2("yinsheng_yumo_payApp.do")
    p.d_2<YinShengPayBean> yinShengYuMoPay(@q_2("mapStr") String mapStr);


    /**
     * （首页接口）>充值礼包查询
     */
    @d_2("userIndex_getRechargeList.do")
    p.d_2<JsonResult<BaoJiGifBean>> getRecharge_BaojiList(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>微信支付
     */
    @d_2("wx_online_payApp.do")
    p.d_2<JsonResult<WechatBean>> newWechatPay(@q_2("mapStr") String mapStr);

    /**
     * （支付接口）>yumo微信支付
     */
    @d_2("wx_yumo_online_payApp.do")
    p.d_2<JsonResult<WechatBean>> newYuMoWechatPay(@q_2("mapStr") String mapStr);



    /**
     * （首页接口）>充值礼包查询
     */
    @d_2("userIndex_getRechargeList.do")
    p.d_2<JsonResult<RechargeBean>> getRechargeList(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>领取金币
     */
    @d_2("userIndex_updateGoldCoins.do")
    p.d_2<JsonResult<String>> receivedGoldCoins(@q_2("mapStr") String mapStr);

    /**
     * （首页接口）>兑换金币
     */
    @d_2("userIndex_updateExchangeGold.do")
    p.d_2<JsonResult<String>> updateExchangeGold(@q_2("mapStr") String mapStr);


    /**
     * （首页接口）>邮件列表
     */
    @d_2("mail_getMailList.do")
    p.d_2<JsonResult<HomeEmailData>> getEmailList( @q_2("mapStr") String mapStr);

    /**
     * （首页接口）>邮件详情
     */
    @d_2("mail_updateMailDetails.do")
    p.d_2<JsonResult<EmailDetailBean.EmailDetailData>> getEmailDetails( @q_2("mapStr") String mapStr);

    /**
     * （首页接口）>领取邮件奖励
     */
    @d_2("mail_updateMailReceive.do")
    p.d_2<JsonResult<String>> getEmailCoin( @q_2("mapStr") String mapStr);

    /**
     * （首页接口）>初始化数据
     */
    @d_2("util_getUtilInitData.do")
    p.d_2<JsonResult<AboutUsBean.AboutUsData>> getUtilInitData( @q_2("mapStr") String mapStr);
    /**
     * （首页接口）>检查用户是否在游戏中
     */
    @d_2("login_checkUserGame.do")
    p.d_2<JsonResult<CheckUserBean>> checkUserIsInGame( @q_2("mapStr") String mapStr);
    /**
     * （首页接口）>每周奖池
     */
    @d_2("task_getWeeklyJackpot.do")
    p.d_2<JsonResult<JackpotBean>> getWeeklyJackpot( );
    /**
     * （首页接口）>任务列表
     */
    @d_2("task_getTaskList.do")
    p.d_2<JsonResult<HomeTaskBean>> getTaskList( @q_2("mapStr") String mapStr);

    /**
     * （首页接口）>领取任务奖励
     */
    @d_2("task_addTask.do")
    p.d_2<JsonResult<Object>> receiveTaskReward( @q_2("mapStr") String mapStr);

    /**
     * （首页接口）>获取体验等级
     */
    @d_2("task_getExperienceCenter.do")
    p.d_2<JsonResult<ExperienceLevelBean>> getExperienceLevel( @q_2("mapStr") String mapStr);

    /**
     * （首页接口）>领取经验奖励
     */
    @d_2("task_updateExperienceRewards.do")
    p.d_2<JsonResult<Object>> receiveExperienceRewards( @q_2("mapStr") String mapStr);

    /**
     * （帮助接口）>问题分组
     */
    @d_2("question_getQuestionGroup.do")
    p.d_2<JsonResult<HomeHelpBean>> getQuestionGroup( );

    /**
     * （帮助接口）>分组下的问题
     */
    @d_2("question_getQuestion.do")
    p.d_2<JsonResult<HomeHelpBean>> getQuestionGroupItem( @q_2("mapStr") String mapStr);

    /**
     * （首页接口）>删除用户
     */
    @d_2("userIndex_deleteUser_info.do")
    p.d_2<JsonResult<Object>> deleteUser( @q_2("mapStr") String mapStr);

    /**
     * 刷新token
     */
    @d_2("refresh_token.do ")
    p.d_2<JsonResult<CheckHeadTokenModelBean>> checkHeaderToken( );


}
