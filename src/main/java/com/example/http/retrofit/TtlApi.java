/*
 * Declares, as a Retrofit service interface, the HTTP endpoints that the app calls on its backend:
 * login and version checks, user profile and verification, machine play and game records, tasks,
 * sign-in, mail, help, rewards and several payment channels. Each method maps to a relative path,
 * which Retrofit resolves against the base URL of the Retrofit instance that creates the
 * implementation. Most methods are GETs that send their request data as one pre-built `mapStr`
 * query string. A few instead take separate query fields, such as the version checks, and
 * `uploadFile` is the only multipart POST. Each returned `Call` sends nothing until it is executed
 * or enqueued, and it can be run only once.
 */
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

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Most methods expect the backend's `JsonResult` envelope around a typed bean. The exceptions fall
 * into two groups. `findMachineById`, the two H5 game calls, `alipay` and `unionpay` return a raw
 * `ResponseBody`, which skips the converter, so the caller must read and close it. `wechatPay`,
 * `ybPay`, `hftxPay`, `kqPay` and the three Yinsheng calls parse the body directly into their
 * bean. Some paths are declared twice with different result types: `getCardVoucherList` and
 * `getUserCoupon` share one path, as do `getRecharge_BaojiList` and `getRechargeList`. Changing
 * one of these methods does not change its twin.
 */
public interface TtlApi {
    /**
     * （用户接口）短信验证码登录
     *
     * @param mapStr 请求参数
     */
    @GET("phone_login.do")
    Call<JsonResult<UserInfo>> phoneLogin(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）游客登录登录
     *
     * @param mapStr 请求参数
     */
    @GET("visitor_login.do")
    Call<JsonResult<UserInfo>> visitorLogin(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>微信登录 通过微信CODE登录
     *
     * @param mapStr 请求参数
     */
    @GET("login_loginIdentifyingDataWX.do")
    Call<JsonResult<UserInfo>> wechatLogin(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口） 手机号验证
     *
     * @param mapStr 请求参数
     */
    @GET("userIndex_phoneVerify.do")
    Call<JsonResult<Object>> phoneVerify(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>微信登录 通过微信CODE登录
     *
     * @param mapStr 请求参数
     */
    @GET("login_by_weixin.do")
    Call<JsonResult<UserInfo>> wechatLoginByCode(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>通过CODE登录
     *
     * @param mapStr 请求参数
     */
    @GET("login_by_code.do")
    Call<JsonResult<UserInfo>> loginByCode(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>登录时更新版本信息
     *
     * @param user_id     用户id
     * @param version_num 版本号
     * @param phoneSys    手机系统
     * @param channel_id  渠道id
     */
    @GET("login_updateVersion.do")
    Call<JsonResult<VersionBean>> loginUpdateVersion(
            @Query("user_id") String user_id,
            @Query("version_num") String version_num,
            @Query("phoneSys") String phoneSys,
            @Query("channel_id") String channel_id
    );

    /**
     * （用户接口）>版本更新检查
     *
     * @param version_num 版本号
     * @param phoneSys    手机系统
     * @param channel_id  渠道id
     */
    @GET("app_upgrade_check.do")
    Call<JsonResult<VersionBean>> appUpgradeCheck(
            @Query("version_num") String version_num,
            @Query("phoneSys") String phoneSys,
            @Query("channel_id") String channel_id
    );

    /**
     * （用户接口） 发送短信
     *
     * @param mapStr 请求参数
     */
    @GET("userIndex_megSendCode.do")
    Call<JsonResult<Object>> getPhoneCode(
            @Query("mapStr") String mapStr
    );


    /**
     * （娃娃机接口）>娃娃机信息 查询娃娃机信息
     *
     * @param mapStr 请求参数
     */
    @GET("doll_findMachineById.do")
    Call<ResponseBody> findMachineById(
            @Query("mapStr") String mapStr,
            @Query("version_num") String version_num,
            @Query("phoneSys") String phoneSys
    );

    /**
     * （娃娃机接口）>游戏抓娃娃 游戏操纵 游戏抓取
     *
     * @param mapStr 请求参数
     */
    @GET("machine_dollCatchingRecord.do")
    Call<JsonResult<WWJRecord>> dollCatchingRecord(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @GET("userIndex_getUserPersonal.do")
    Call<JsonResult<PersonalBean>> getUserPersonal(
            @Query("mapStr") String mapStr
    );

    /**
     * （抓取首页）(1)
     *
     * @param mapStr 请求参数
     */
    @GET("index_getIndex.do")
    Call<JsonResult<IndexBean>> getIndexData(
            @Query("mapStr") String mapStr
    );

    /**
     * （首页轮播）(1)
     */
    @GET("index_getCarousel.do")
    Call<JsonResult<List<IndexBannerData>>> getHomeBanner(

    );

    /**
     * （首页接口）>青少年模式
     *
     * @param mapStr 请求参数
     */
    @GET("index_qsnlock.do")
    Call<JsonResult<TeenagerModeBean>> setTeenagerMode(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @GET("userIndex_updateRealNameAuthentication.do")
    Call<JsonResult<IdCardBean>> getRealNameAuthentication(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）实名认证提示
     */
    @GET("userIndex_getRealNameAuthenticationTip.do")
    Call<JsonResult<RealNameBean>> getRealNameAuthenticationTip();

    /**
     * （用户接口）检查VIP
     *
     * @param mapStr 请求参数
     */
    @GET("check_vip.do")
    Call<JsonResult<CheckUserBean>> checkUserVip(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @GET("userIndex_getUserCardVoucher.do")
    Call<JsonResult<CardVoucherBean>> getCardVoucherList(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）
     */
    @GET("userIndex_getMemberCenter.do")
    Call<JsonResult<MemberCenterBean>> getMemberCenter(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）
     *
     * @param mapStr 请求参数
     */
    @GET("userIndex_getUserCardVoucher.do")
    Call<JsonResult<CouponBean>> getUserCoupon(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）获取客服信息
     *
     * @param mapStr 请求参数
     */
    @GET("userIndex_getCoustomer.do")
    Call<JsonResult<OnlineServiceBean>> getOnlineCustomService(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>修改用户头像  上传图片
     *
     * @param file Multipart请求参数
     */
    @Multipart
    @POST("otherFile_fileEntityUploadImg.do")
    Call<JsonResult<UploadImgBean>> uploadFile(
            @Part MultipartBody.Part file
    );

    /**
     * （用户接口）>修改真实信息
     *
     * @param mapStr            请求参数
     */
    @GET("userIndex_updateUserPersonalInfo.do")
    Call<JsonResult<Object>> updateUserPersonalInfo(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>修改游戏信息
     *
     * @param mapStr            请求参数
     */
    @GET("userIndex_updateUserSetUp.do")
    Call<JsonResult<Object>> updateUserSetUp(
            @Query("mapStr") String mapStr
    );
    /**
     * （H5游戏接口）>登录游戏
     *
     * @param mapStr 请求参数
     */
    @GET("xxlUp.do")
    Call<ResponseBody> h5GameXXlLogin(
            @Query("mapStr") String mapStr
    );

    /**
     * （H5游戏接口）>退出游戏
     *
     * @param mapStr 请求参数
     */
    @GET("xxlDown.do")
    Call<ResponseBody> h5GameXXlOutLogin(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>账户数据  提现返佣
     */
    @GET("userIndex_updateShareMoney.do")
    Call<JsonResult<Object>> receivedReward(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>二维码获取 获取二维码
     */
    @GET("invite.do")
    Call<JsonResult<ShareModelBean>> getShareUrl(
            @Query("mapStr") String mapStr
    );

    /**
     * （用户接口）>口令领取 领取口令
     */
    @GET("userIndex_getWelfareCode.do")
    Call<JsonResult<MyCodeBean>> getWelfareCode(
    );

    /**
     * （首页接口）>查询抓取记录
     *
     * @param mapStr 请求参数
     */
    @GET("machine_getMachineGameLog.do")
    Call<JsonResult<GameRecordBean>> getGameRecord(
            @Query("mapStr") String mapStr
    );

    /**
     * （首页接口）>查询抓取记录
     *
     * @param mapStr 请求参数
     */
    @GET("machine_getMachineGameLogClass.do")
    Call<JsonResult<GameRecordBean>> getGameRecordLog(
            @Query("mapStr") String mapStr
    );

    /**
     * （首页接口）>关于我们
     */
    @GET("userIndex_AboutUs.do")
    Call<JsonResult<AboutUsBean>> getAboutUsList(
    );

    /**
     * （首页接口）>玩法说明
     */
    @GET("machine_getUtilPlayInstructions.do")
    Call<JsonResult<GameDescriptionBean>> getGameDescription(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>娃娃机列表
     */
    @GET("machine_getMachineList.do")
    Call<JsonResult<GameMachineBean>> getMachineList(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>我的积分
     */
    @GET("userIndex_getUserIntegralDetail.do")
    Call<JsonResult<List<IntegralDetailData>>> getUserIntegralDetail(@Query("mapStr") String mapStr);
/**
     * （首页接口）>我的金币
     */
    @GET("userIndex_getUserGoldDetail.do")
    Call<JsonResult<List<IntegralDetailData>>> getUserGoldDetail(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>魅力排行
     */
    @GET("task_getDailyPoints.do")
    Call<JsonResult<IntegralRankBean>> getDailyPoints(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>积分兑换
     */
    @GET("userIndex_getIntegralConversion.do")
    Call<JsonResult<IntegralExchangeBean>> getIntegralExchange(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>签到
     */
    @GET("userIndex_updateUser_signin.do")
    Call<JsonResult<Object>> addSigninData(@Query("mapStr") String mapStr);


    /**
     * （首页接口）>签到数据
     */
    @GET("userIndex_getSigninData.do")
    Call<JsonResult<SignInBean>> getSigninData(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>每日礼包
     */
    @GET("userIndex_getDailyGifts.do")
    Call<JsonResult<EveryDayGifBean>> getEveryDayGift(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>新手福利
     */
    @GET("task_getUtilNoviceWelfare.do")
    Call<JsonResult<List<NoviceWelfareBean>>> getUtilNoviceWelfare(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>新手充值
     */
    @GET("task_getUtilNoviceRecharge.do")
    Call<JsonResult<List<NoviceWelfareBean>>> getUtilNoviceRecharge(@Query("mapStr") String mapStr);
    /**
     * （首页接口）>领取新手福利
     */
    @GET("task_updateUtilNoviceWelfare.do")
    Call<JsonResult<Object>> receiveNoviceWelfare(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>领取新手充值奖励
     */
    @GET("task_updateUtilNoviceRecharge.do")
    Call<JsonResult<Object>> receiveNoviceRecharge(@Query("mapStr") String mapStr);
    /**
     * （支付接口）>支付宝支付
     */
    @GET("ali_pay.do")
    Call<ResponseBody> alipay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>微信支付
     */
    @GET("wx_payApp.do")
    Call<WechatBean> wechatPay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>易宝支付
     */
    @GET("yibao_payApp.do")
    Call<YbPayBean> ybPay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>富友支付
     */
    @GET("fuyou_payApp.do")
    Call<JsonResult<FuYouPayBean>> fuYouPay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>银联支付
     */
    @GET("union_payApp.do")
    Call<ResponseBody> unionpay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>hftx支付
     */
    @GET("hftx_payApp.do")
    Call<KqPayBean> hftxPay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>kq支付
     */
    @GET("kq_payApp.do")
    Call<KqPayBean> kqPay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>yinsheng支付
     */
    @GET("yinsheng_payApp.do")
    Call<YinShengPayBean> yinShengPay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>yinsheng datu支付
     */
    @GET("yinsheng_datu_payApp.do")
    Call<YinShengPayBean> yinShengDaTuPay(@Query("mapStr") String mapStr);
    /**
     * （支付接口）>yinsheng yumo支付
     */
    @GET("yinsheng_yumo_payApp.do")
    Call<YinShengPayBean> yinShengYuMoPay(@Query("mapStr") String mapStr);


    /**
     * （首页接口）>充值礼包查询
     */
    @GET("userIndex_getRechargeList.do")
    Call<JsonResult<BaoJiGifBean>> getRecharge_BaojiList(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>微信支付
     */
    @GET("wx_online_payApp.do")
    Call<JsonResult<WechatBean>> newWechatPay(@Query("mapStr") String mapStr);

    /**
     * （支付接口）>yumo微信支付
     */
    @GET("wx_yumo_online_payApp.do")
    Call<JsonResult<WechatBean>> newYuMoWechatPay(@Query("mapStr") String mapStr);



    /**
     * （首页接口）>充值礼包查询
     */
    @GET("userIndex_getRechargeList.do")
    Call<JsonResult<RechargeBean>> getRechargeList(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>领取金币
     */
    @GET("userIndex_updateGoldCoins.do")
    Call<JsonResult<String>> receivedGoldCoins(@Query("mapStr") String mapStr);

    /**
     * （首页接口）>兑换金币
     */
    @GET("userIndex_updateExchangeGold.do")
    Call<JsonResult<String>> updateExchangeGold(@Query("mapStr") String mapStr);


    /**
     * （首页接口）>邮件列表
     */
    @GET("mail_getMailList.do")
    Call<JsonResult<HomeEmailData>> getEmailList( @Query("mapStr") String mapStr);

    /**
     * （首页接口）>邮件详情
     */
    @GET("mail_updateMailDetails.do")
    Call<JsonResult<EmailDetailBean.EmailDetailData>> getEmailDetails( @Query("mapStr") String mapStr);

    /**
     * （首页接口）>领取邮件奖励
     */
    @GET("mail_updateMailReceive.do")
    Call<JsonResult<String>> getEmailCoin( @Query("mapStr") String mapStr);

    /**
     * （首页接口）>初始化数据
     */
    @GET("util_getUtilInitData.do")
    Call<JsonResult<AboutUsBean.AboutUsData>> getUtilInitData( @Query("mapStr") String mapStr);
    /**
     * （首页接口）>检查用户是否在游戏中
     */
    @GET("login_checkUserGame.do")
    Call<JsonResult<CheckUserBean>> checkUserIsInGame( @Query("mapStr") String mapStr);
    /**
     * （首页接口）>每周奖池
     */
    @GET("task_getWeeklyJackpot.do")
    Call<JsonResult<JackpotBean>> getWeeklyJackpot( );
    /**
     * （首页接口）>任务列表
     */
    @GET("task_getTaskList.do")
    Call<JsonResult<HomeTaskBean>> getTaskList( @Query("mapStr") String mapStr);

    /**
     * （首页接口）>领取任务奖励
     */
    @GET("task_addTask.do")
    Call<JsonResult<Object>> receiveTaskReward( @Query("mapStr") String mapStr);

    /**
     * （首页接口）>获取体验等级
     */
    @GET("task_getExperienceCenter.do")
    Call<JsonResult<ExperienceLevelBean>> getExperienceLevel( @Query("mapStr") String mapStr);

    /**
     * （首页接口）>领取经验奖励
     */
    @GET("task_updateExperienceRewards.do")
    Call<JsonResult<Object>> receiveExperienceRewards( @Query("mapStr") String mapStr);

    /**
     * （帮助接口）>问题分组
     */
    @GET("question_getQuestionGroup.do")
    Call<JsonResult<HomeHelpBean>> getQuestionGroup( );

    /**
     * （帮助接口）>分组下的问题
     */
    @GET("question_getQuestion.do")
    Call<JsonResult<HomeHelpBean>> getQuestionGroupItem( @Query("mapStr") String mapStr);

    /**
     * （首页接口）>删除用户
     */
    @GET("userIndex_deleteUser_info.do")
    Call<JsonResult<Object>> deleteUser( @Query("mapStr") String mapStr);

    /**
     * 刷新token
     */
    @GET("refresh_token.do ")
    Call<JsonResult<CheckHeadTokenModelBean>> checkHeaderToken( );


}
