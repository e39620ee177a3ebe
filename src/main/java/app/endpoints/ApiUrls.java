/*
 * Collects the server addresses the app calls, plus a few response key names and values, as
 * constants on one interface, with nested interfaces grouping them by server and API version. Most
 * addresses are a root string with a relative path appended. The roots further down get their host
 * names from DNSManger and add an https scheme and a trailing slash, so every appended path starts
 * without a slash. Because those roots come from method calls, they and every address built on
 * them are computed once, when the declaring interface is first initialized, and do not change if
 * DNSManger later returns something else. A few entries in nested groups point at entries of other
 * groups instead of repeating a path.
 */
package app.endpoints;

import tv.yixia.component.third.net.bb.DNSManger;

/**
 * Every field here is implicitly public static final. The ones assigned a plain string literal are
 * compile-time constants that the compiler copies into each class that reads them, so a changed
 * value reaches a caller only once that caller is recompiled as well.
 */
public interface ApiUrls {
    /********************************** 重要接口 ********************************/
    String qinquanUrl = "https://web.portal-host.example/qinquan";
    /**
     * A full address with a fixed host over plain http. It does not go through DNSManger, so host
     * changes made there do not reach it.
     */
    String checkCodeUrl = "http://api.main-host.example/check-code";
    String weatherUrl = "https://s2.main-host.example/app/weather/index.html";
    /**
     * From here to dataField the values are key names and literal values, not addresses.
     * successCode and noErrorCode are different strings, so a comparison against one of them never
     * matches the other.
     */
    String codeField = "code";
    String successCode = "A0000";
    String noErrorCode = "0";
    String msgField = "msg";
    String okValue = "ok";
    String dataField = "data";
    /********************************** 主根地址 *******************************/
    String legacyApiUrl = "http://203.0.113.1:9111/";
    /**
     * Like legacyApiUrl, this reaches the server by numeric IP and explicit port over plain http,
     * so no host-name lookup or DNSManger value is involved.
     */
    String secondaryApiUrl = "http://203.0.113.2:20001/";
    /**
     * These roots end in a slash like the DNSManger-based roots below, so a relative path can be
     * appended to them directly.
     */
    String wxrbTestUrl = "http://wxrb-test.main-host.example/";
    String chenmmApiUrl = "http://api.partner-host.example/";
    /**
     * apiUrl names the same host that checkCodeUrl uses, over plain http. apiRoot below instead
     * takes its host from DNSManger at initialization and uses https.
     */
    String apiUrl = "http://api.main-host.example/";
    String logTestUrl = "http://logtest.main-host.example/";
    String adLogTestUrl = "http://adlogtest.main-host.example/";
    /**
     * Holds the same text as adLogTestUrl. Both are literal compile-time constants, which Java
     * interns, so the two even compare equal with ==.
     */
    String adLogTestAltUrl = "http://adlogtest.main-host.example/";
    /**
     * The agreement and qualification entries are complete page addresses, not roots. They have no
     * trailing slash, so appending a path to them would need its own separator.
     */
    String userAgreementUrl = "https://web.portal-host.example/bb/useragreement";
    String privacyAgreementUrl = "https://web.portal-host.example/bb/privacyagreement";
    /**
     * Unlike the two agreement pages above, this page uses plain http and a different host.
     */
    String qualificationUrl = "http://n.media-host.example/state/qualification";

    /******************************* DnsManager ********************************/
    String httpApiRoot = "https://" + DNSManger.API_DOMAIN() + "/";
    /**
     * apiRoot is only another name for httpApiRoot and refers to the same String. Nearly every
     * versioned address below is built from apiRoot, so changing the root here moves all of them
     * at once.
     */
    String apiRoot = httpApiRoot;
    /**
     * Within this interface, httpsConfigRoot is used only by V1ApiUrls.globalConfigUrl and
     * V1ApiUrls.customConfigUrl. GameUrls.configGlobalUrl reaches it through an alias.
     */
    String httpsConfigRoot = "https://"+ DNSManger.CONFIG_DOMAIN()+"/";
    /**
     * Every address in TaskApiUrls is built on redPacketRoot. All their paths except appConfigUrl
     * begin with "api/".
     */
    String redPacketRoot = "https://"+ DNSManger.REDPACKET_DOMAIN()+"/";
    /**
     * logRoot feeds the collect and error addresses below, GameUrls.gameEventUrl and
     * AdLogUrls.adsEventUrl.
     */
    String logRoot = "https://" + DNSManger.LOG_DOMAIN() + "/";
    String adRoot = "https://" + DNSManger.AD_DOMAIN()+ "/";
    /**
     * adThirdRoot is used only by LogUrls.thirdLogEventUrl, which appends the same "log/event"
     * path as adLogEventUrl. The two addresses therefore differ only in host.
     */
    String adThirdRoot = "https://" + DNSManger.AD_THIRD_DOMAIN()+ "/";
    /*************************************** web页面地址 ************************************/
    String serviceHtmlUrl = apiRoot + "about/service.html";
    /**
     * Both service pages are served from the same root as the JSON API, not from the portal host
     * that serves the agreement pages above.
     */
    String mkServiceHtmlUrl = apiRoot + "about/mk-service.html";
    /*************************************** 统计接口 ***************************************/
    //事件点
    String collectEventUrl = logRoot + "collect/event";
    //启动点
    @Deprecated
    String collectStartUrl = logRoot + "collect/start/";
    //退出点
    @Deprecated
    String collectExitUrl = logRoot + "collect/exit/";
    //视频点
    @Deprecated
    String collectPlayUrl = logRoot + "collect/play/";
    //接口错误统计
    @Deprecated
    String errorApiUrl = logRoot + "error/api/";
    //视频错误统计
    @Deprecated
    String errorPlayUrl = logRoot + "error/play/";
    //视频预加载成功点
    @Deprecated
    String collectPreloadUrl = logRoot + "collect/preload/";
    /*************************************** 游戏接口 ***************************************/
    // 游戏脚本请求的根地址，后接脚本给出的接口路径
    String SDK_BASE_URL = apiRoot + "sdk/";
    /**
     * One game feature here reaches three roots: global config through the config root, ad configs
     * and play reports through apiRoot, and game events through logRoot. Reading configGlobalUrl
     * initializes V1ApiUrls first, so all of that group's addresses are computed at the same
     * moment.
     */
    interface GameUrls {
        //全局配置
        String configGlobalUrl = V1ApiUrls.globalConfigUrl;
        //广告位配置
        String adsConfigsUrl = apiRoot + "game/ads/configs";
        //广告播放上报
        String adsPlayReportUrl = apiRoot + "game/ads/play/report";
        //游戏事件统计
        String gameEventUrl = logRoot + "game/event";
    }
    /**
     * Compare with LogUrls below. This group posts to logRoot at "ad/event", while LogUrls posts
     * to adRoot and adThirdRoot at "log/event".
     */
    interface AdLogUrls {
        //广告事件统计（统计根地址，测试环境开关可切换）
        String adsEventUrl = logRoot + "ad/event";
    }
    /**
     * Gives shorter access to the multi-video detail address. The value is copied from V3ApiUrls,
     * so changing the path there changes both.
     */
    interface Video {
        /**
         * Reading this field forces V3ApiUrls to initialize, which builds all of that group's
         * addresses in one go.
         */
        String videoInfosUrl = V3ApiUrls.videoInfosUrl;
    }
    /*****************************广告接口**************************/
    interface LogUrls {
        //广告事件日志
        String adLogEventUrl = adRoot + "log/event";
        //第三方广告事件日志
        String thirdLogEventUrl = adThirdRoot + "log/event";
    }
    /*************************************** v3接口 ****************************************/
    interface V3ApiUrls {
        //关注页面推荐用户
        String recCateUserUrl = apiRoot + "v3/follow/rec/cate/user.json";
        //用户视频列表
        String userVideosUrl = apiRoot + "v3/user/videos.json";
        //历史
        String historyVideoListUrl = apiRoot + "v3/history/video/list.json";
        //上传
        String upVideoListUrl = apiRoot + "v3/video/up/list.json";
        // 粉丝列表
        String fanListUrl = apiRoot + "v3/follow/fan/list.json";
        // 收藏
        String favoriteVideoListUrl = apiRoot + "v3/favorite/video/list.json";
        //推荐tab页面默认
        String recommendIndexUrl = apiRoot + "v3/recommend/index.json";
        //推荐关注话题
        String topicRecFollowUrl = apiRoot + "v3/topic/recfollow.json";
        //消息列表
        String messageListUrl = apiRoot + "v3/message/list.json";
        //八卦列表
        String baguaListUrl = apiRoot + "v3/bagua/list.json";
        // 获取个人信息
        String userInfoUrl = apiRoot + "v3/user/info.json";
        //搜索视频
        String searchVideoUrl = apiRoot + "v3/search/video.json";
        //多视频详情
        String videoInfosUrl = apiRoot + "v3/video/infos.json";
        //下一视频
        String nextPlayUrl = apiRoot + "v3/video/nextplay.json";
        //关联推荐
        String recommendAboutUrl = apiRoot + "v3/recommend/video/about.json";
        //分享配置
        String shareConfigUrl = apiRoot + "v3/share/config.json";
        //分类列表
        String categoryListUrl = apiRoot + "v3/category/list.json";
        //用户首页
        String userHomeUrl = apiRoot + "v3/user/home.json";
        //标签：话题、音频
        String topicVideosUrl = apiRoot + "v3/topic/videos.json";
        String audioVideosUrl = apiRoot + "v3/audio/videos.json";
        //批量删除视频
        String videoDelsUrl = apiRoot + "v3/video/dels.json";
        //音频更新
        String audioUpdateUrl = apiRoot + "v3/audio/update.json";
        //我的身份信息
        String myInfoUrl = apiRoot + "v3/user/myinfo.json";
        //用户-注册
        String registerUrl = apiRoot + "v3/user/register.json";
        //用户-手机号登录
        String loginUrl = apiRoot + "v3/user/login.json";
        //第三方登录
        String thirdLoginUrl = apiRoot + "v3/user/login/third.json";
        //获取验证码
        String captchaUrl = apiRoot + "v3/user/captcha.json";
        //广告回流
        String adsCommonUrl = apiRoot + "v3/ads/common.json";
        // 搜索用户
        String searchUserUrl = apiRoot + "v3/search/user.json";
        //我的收藏
        String collectListUrl = apiRoot + "v3/collect/list.json";
        /***************************************话题接口***************************************/
        //热门话题列表
        String topicHotListUrl = apiRoot + "v3/topic/hotList.json";
        /**
         * Listed under the topic heading, but its path belongs to the collect endpoints, alongside
         * collectListUrl above.
         */
        String collectActionUrl = apiRoot + "v3/collect/action.json";
        //策划
        String topicBdListUrl = apiRoot + "v3/topic/bdlist.json";
        /**
         * Shares the "v3/topic/" prefix with topicBdListUrl; only the final segment differs,
         * bdmedias versus bdlist.
         */
        String topicBdMediasUrl = apiRoot + "v3/topic/bdmedias.json";
        // 专题tab的banner
        String topicBannerUrl = apiRoot + "v3/topic/banner.json";
        // 推荐话题
        String topicBdAboutUrl = apiRoot + "v3/topic/bdAbout.json ";
        //搜索推荐
        String searchRecomTopicUrl = apiRoot + "v3/search/recomtopic.json";
        // 瀑布流
        String topicTabListUrl = apiRoot + "v3/topic/tablist.json";
        // 瀑布流
        String topicTabRecomUrl = apiRoot + "v3/topic/tabrecom.json";
        // 专题与话题跳转
        String topicMediaToBdUrl = apiRoot + "v3/topic/mediatobd.json";
        //博单播放
        String bodanPlayUrl = apiRoot + "v3/video/bodanplay.json";
        //小游戏
        String smallGameFeedUrl = apiRoot + "v3/smallgame/bh/feed.json";
        /**
         * Holds the same value as topicRecFollowUrl. It must stay below that field, because
         * referring by simple name to a field declared later in the same interface is an illegal
         * forward reference.
         */
        String recFollowUrlAlias = topicRecFollowUrl;
        //话题标签
        String tagsUrl = apiRoot + "v3/topic/tags.json";
        //按标签查询话题
        String tagTopicsUrl = apiRoot + "v3/topic/tagtopics.json";
        //长视频分类
        String graphicCatesUrl = apiRoot + "v3/graphic/cates.json";
        //长视频列表
        String graphicRecommendUrl = apiRoot + "v3/graphic/recommend.json";
        //青少年模式-设置密码
        String youngerSetPwdUrl = apiRoot + "v3/user/younger/setpwd.json";
        //青少年-更新状态
        String youngerUpdateUrl = apiRoot + "v3/user/younger/update.json";

    }
    /*************************************** v2接口 ****************************************/
    interface V2ApiUrls {
        //更新频道的关联关键字
        String videoKeywordUrl = apiRoot + "v2/video/keyword.json";
        //关注页面推荐用户
        String recFollowNewUrl = apiRoot + "v2/follow/rec/new.json";
        //关注列表：关注置顶列表
        String followSortListUrl = apiRoot + "v2/follow/user/sortlist.json";
        //搜索建议
        String searchSuggestUrl = apiRoot + "v3/search/suggest.json";
        //评论列表
        String commentListUrl = apiRoot + "v2/comment/list.json";
        //评论回复列表
        String commentReplyListUrl = apiRoot + "v2/comment/reply/list.json";
        //评论详情
        String commentInfoUrl = apiRoot + "v2/comment/info.json";
    }

    /*************************************** v1接口 ****************************************/
    interface V1ApiUrls {

        //初始化
        String firstInitUrl = apiRoot + "v1/basic/firstInit.json";
        //推送开关
        String pushOnOffUrl = apiRoot + "v1/device/push/onoff/global.json";
        //神评
        String godCommentUrl = apiRoot + "v1/comment/god.json";
        //检查Dwk
        String checkDwkUrl = apiRoot + "v1/basic/checkDwk.json";
        /************************************** 线上域名 *****************************************/
        //配置信息
        String globalConfigUrl = httpsConfigRoot + "v1/config/global";
        //添加通讯录好友
        String addFriendUrl = apiRoot + "v1/user/addFriend.json";
        //好友列表
        String getFriendUrl = apiRoot + "v1/user/getFriend.json";
        // 拉取问题
        String vlogQuestionUrl = apiRoot + "v1/vlog/question.json";
        // 拉取答案
        String vlogAnswerUrl = apiRoot + "v1/vlog/answer.json";
        // 领取答案
        String vlogVoteAnswerUrl = apiRoot + "v1/vlog/vote/answer.json";
        // 拉取红包
        String vlogRedPackUrl = apiRoot + "v1/vlog/redpack.json";
        // 上墙
        String vlogBoardUrl = apiRoot + "v1/vlog/board.json";
        //关注页面推荐用户
        String recCateUrl = apiRoot + "v1/follow/rec/cate.json";
        //视频添加
        String videoAddUrl = apiRoot + "v1/video/add.json";
        //上传配置信息
        String configUploadUrl = apiRoot + "v1/config/upload.json";
        //设备初始化
        String deviceInitUrl = apiRoot + "v1/device/init.json";
        //下载记录统计
        String historyDownloadAddUrl = apiRoot + "v1/history/video/download/add.json";
        // 用户动态
        String followUserPageUrl = apiRoot + "v1/follow/user/page.json";
        // 关注列表
        String followUserListUrl = apiRoot + "v1/follow/user/list.json";
        // 关注列表：取消关注
        String followUserDelUrl = apiRoot + "v1/follow/user/del.json";
        // 关注用户
        String followUserAddUrl = apiRoot + "v1/follow/user/add.json";
        // 上传：批量删除
        String videoUpDelsUrl = apiRoot + "v1/video/up/dels.json";
        // 历史：批量删除
        String historyDelsUrl = apiRoot + "v1/history/video/dels.json";
        //热门频道
        String hotCategoryListUrl = apiRoot + "v1/category/hot/list.json";
        //列表播放-热门视频
        String hotVideosUrl = apiRoot + "v1/hot/videos.json";
        //频道列表
        String categoryListV1Url = apiRoot + "v1/category/list.json";

        //应用升级
        String upgradeBootUrl = apiRoot + "v1/basic/upgradeBoot.json";
        //安装上报
        String installedUrl = apiRoot + "v1/basic/installed.json";
        //意见反馈
        String feedbackUrl = apiRoot + "v1/basic/feedback.json";
        //登出
        String logoutUrl = apiRoot + "v1/user/logout.json";
        //用户个人信息属性更新
        String userUpdateUrl = apiRoot + "v1/user/update.json";
        // 绑定手机号
        String bindPhoneUrl = apiRoot + "v1/user/bind/phone.json";
        // 找回密码
        String findPasswordUrl = apiRoot + "v3/user/findpassword.json";
        // 修改密码
        String setPasswordUrl = apiRoot + "v1/user/setpassword.json";
        //重置密码
        String resetPasswordUrl = apiRoot + "v1/user/resetpassword.json";
        // 绑定第三方
        String bindThirdUrl = apiRoot + "v1/user/bind/third.json";
        // 绑定第三方-单独
        String bindThirdOnlyUrl = apiRoot + "v1/user/bind/third/only.json";
        // 解绑第三方
        String bindThirdRemoveUrl = apiRoot + "v1/user/bind/third/remove.json";
        //热词搜索
        String hotWordsUrl = apiRoot + "v1/search/hotwords.json";
        //评论点赞
        String commentUpUrl = apiRoot + "v1/comment/up.json";
        //发表评论
        String commentAddUrl = apiRoot + "v1/comment/add.json";
        //评论删除
        String commentDelUrl = apiRoot + "v1/comment/del.json";
        //消息删除
        String messageDelUrl = apiRoot + "v1/message/del.json";
        //消息未读
        String messageNewUrl = apiRoot + "v1/message/new.json";
        //评论点赞列表
        String commentUpUsersUrl = apiRoot + "v1/comment/upusers.json";
        //收藏新增
        String favoriteVideoAddUrl = apiRoot + "v1/favorite/video/add.json";
        //收藏删除
        String favoriteVideoDelUrl = apiRoot + "v1/favorite/video/del.json";
        //收藏删除-批量
        String favoriteVideoDelsUrl = apiRoot + "v1/favorite/video/dels.json";
        //视频点赞
        String videoUpDownUrl = apiRoot + "v1/video/updown.json";
        /************************************ 线上域名 ********************************************/
        //配置信息
        String customConfigUrl = httpsConfigRoot + "v1/config/custom";
        // 检测直播
        String checkLiveUrl = apiRoot + "v1/basic/checkLive.json";
    }
    /************************************** 任务接口 ********************************************/
    interface TaskApiUrls {


        // 应用配置
        String appConfigUrl = redPacketRoot  + "config/app";
        // 检查活动入口
        String checkEntryUrl = redPacketRoot  + "api/user/check/entry";
        // 首页金币领取
        String homeTreasureUrl = redPacketRoot  + "api/task/homeTreasure";
        // 激励视频广告回调接口
        String adsRewardUrl = redPacketRoot  + "api/task/adsReward";
        // 视频广告回调接口
        String videoAdsRewardUrl = redPacketRoot  + "api/task/videoAdsReward";
        // 领取金币
        String treasureV2Url = redPacketRoot  + "api/task/treasureV2";
        // 应用程序列表
        String appTaskApplyListUrl = redPacketRoot  + "api/appTask/applyList";
        // 应用程序回调
        String fetchRewardV2Url = redPacketRoot  + "api/appTask/fetchRewardV2";
        // 签到
        String signinUrl = redPacketRoot  + "api/userCenter/signin";
        // 获取用户的支付宝信息
        String alipayUserUrl = redPacketRoot  + "api/wallet/getAlipayUser";
        // feed 任务
        String feedTaskUrl = redPacketRoot  + "api/task/getFeedTask";
        // 获取红包任务列表
        String taskIndexUrl = redPacketRoot  + "api/task/index";
        // 全部任务列表
        String searchTaskListUrl = redPacketRoot  + "api/task/searchTaskList";
        // 领取任务列表
        String searchTaskRecordUrl = redPacketRoot  + "api/task/searchTaskRecord";
        // 获取任务状态列表
        String businessInfoUrl = redPacketRoot  + "api/task/businessInfo";
        // 领取今日奖励
        String todayPrivilegeRewardUrl = redPacketRoot  + "api/task/todayPrivilegeReward";
        // 赚钱和活动顶部按钮
        String taskTabsUrl = redPacketRoot  + "api/task/tabs";
        // 任务配置
        String taskConfigUrl = redPacketRoot  + "api/task/config";
        // 验证签到视频
        String checkinVideoUrl = redPacketRoot  + "api/task/checkinVideo";
        // 领取奖励
        String receiveRewardV2Url = redPacketRoot  + "api/task/ReceiveRewardV2";
        // 领取奖励
        @Deprecated
        String receiveRewardUrl = redPacketRoot  + "api/task/ReceiveReward";
        //banner 任务
        String feedBannerTaskUrl = redPacketRoot  + "api/task/feedBannerTask";
        //app 锁屏奖励
        String appScreenRewardUrl = redPacketRoot  + "api/appTask/appScreenReward";
        //绑定手机号任务
        String bindPhoneTaskUrl = redPacketRoot  + "api/user/bindphone";
        //获取手机验证码
        String taskCaptchaUrl = redPacketRoot  + "api/user/getcaptcha";

        //feed 流卡片奖励
        String feedCardRewardUrl = redPacketRoot  + "api/appTask/feedCardReward";

        //任务等待时长
        String durationConfigUrl = redPacketRoot  + "api/task/durationConfig";

        //跳转链接配置接口
        String jumpConfigUrl = redPacketRoot  + "api/appTask/jumpConfig";

        //添加师徒
        String masterAddUrl = redPacketRoot  + "api/v2/master/add";

        //每日步数情况
        String stepListUrl = redPacketRoot  + "api/task/stepList";

        //上传每次步数情况
        String stepUpdateUrl = redPacketRoot  + "api/task/stepUpdate";

        //获取每天步数奖励列表
        String stepRewardUrl = redPacketRoot  + "api/task/stepReward";

        //xiqu 游戏列表
        String xiquGameListUrl = redPacketRoot  + "api/open/xiqu/gamelist";

        //未登录列表
        String noLoginListUrl = redPacketRoot  + "api/task/noLoginList";

        //下载前奖励
        String beforeDownloadRewardUrl = redPacketRoot  + "api/task/beforeDownloadReward";

        //广告下载奖励
        String adsDownloadRewardUrl = redPacketRoot  + "api/task/adsDownloadReward";

        //新闻列表
        String newsListUrl = redPacketRoot  + "api/task/newsList";

    }

}
