/*
 * Holds the client's fixed addresses and keys as public static final fields, and declares no
 * methods or mutable state, so no call order applies. Most endpoint strings are apiHost joined to
 * a path. A trailing slash marks those meant to have an identifier appended as the last segment;
 * the rest are complete as written. Because each field is a constant expression, javac copies its
 * value into every class that reads it, so an edit here reaches a caller only after that caller is
 * recompiled. A change to apiHost or mobileHost reaches only the fields built from that field, not
 * fields written out as full literals.
 */
package app.api;

/**
 * API接口
 */
public class ApiEndpoints {

    //App的Api域名
    public final static String apiHost = "https://api.carmarket.example";

    //移动H5的域名
    public final static String mobileHost = "http://m.carmarket.example";

    //车源发车
    public final static String publishObraVikUrl = apiHost + "/obravik/publish";
    //提交批量车源
    public final static String submitBulkObraVikUrl = apiHost + "/obravik/submit/bulk";
    //修改车源
    public final static String modifyObraVikUrl = apiHost + "/obravik/modify/";

    //我发布的询价
    public final static String myCarSearchUrl = apiHost + "/carsearch/my/";
    //询价车型下报价信息
    public final static String carSearchQuotesUrl = apiHost + "/car/carSearchQuotes/";
    //我的报价单
    public final static String myQuoteUrl = apiHost + "/quote/my/";

    //登录用户联系人
    public final static String userPhoneUrl = apiHost + "/user/userPhone/";
    //登录用户车源联系人
    public final static String obraVikUserPhoneUrl = apiHost + "/obravik/userPhone/";
    //登录用户询价联系人
    public final static String carSearchUserPhoneUrl = apiHost + "/carsearch/userPhone/";
    //登录用户报价联系人
    public final static String quoteUserPhoneUrl = apiHost + "/quote/userPhone/";
    //登录用户订单联系人
    public final static String orderUserPhoneUrl = apiHost + "/order/userPhone/";

    //获取用户车源列表
    public final static String userObraVikListUrl = apiHost + "/obravik/list/user/";

    //编辑单条报价信息
    public final static String editQuoteUrl = apiHost + "/quote/edit/";

    //删除报价
    public final static String deleteQuoteUrl = apiHost + "/quote/delete/";

    //车源信息
    public final static String obraVikItemInfoUrl = apiHost + "/obravik/item/csourceinfo/";

    //我的车源信息
    public final static String myObraVikItemInfoUrl = apiHost + "/obravik/item/mycsourceinfo/";

    //用户询价列表
    public final static String userCarSearchUrl = apiHost + "/car/userCarSearch/";

    //询价匹配
    public final static String matchCarSearchUrl = apiHost + "/carsearch/match/";

    //创建车源订单
    public final static String createOrderUrl = apiHost + "/order/createOrder";

    //我的买入订单列表
    public final static String myBuyOrderUrl = apiHost + "/order/myBuyOrder/";
    //我的卖出订单列表
    public final static String mySellOrderUrl = apiHost + "/order/mySellOrder/";

    //编辑订单
    public final static String modifyOrderUrl = apiHost + "/order/modifyOrder/";

    //卖家驳回申请
    public final static String backToBuyerModifyUrl = apiHost + "/order/backToBuyerModify/";

    //取消订单
    public final static String cancelOrderUrl = apiHost + "/order/cancelOrder/";

    //确认提车
    public final static String confirmPickupUrl = apiHost + "/order/confirmPickup/";

    //申请评判
    public final static String applyJudgeUrl = apiHost + "/order/applyJudge/";

    //关于我们
    public final static String aboutUsPageUrl = "http://m.carmarket.example/about/aboutus.html";
    //联系我们
    public final static String contactPageUrl = "http://m.carmarket.example/about/contact.html";
    //账户管理
    public final static String accountPageUrl = "http://m.carmarket.example/about/account.html";
    //资讯大厅
    public final static String headlinePageUrl = "http://m.carmarket.example/self/index.html#/headline";
    //数字证书服务协议
    public final static String digitalCertProtocolUrl = "http://m.carmarket.example/digitalCertificateServiceProtocol.html";

    //车型详细信息
    public final static String searchCarTypeUrl = apiHost + "/car/searchCarType";

    //支付凭证文件上传
    public final static String paymentFileUploadUrl = apiHost + "/fileupload/payment";
    //用户认证文件上传
    public final static String userCertFileUploadUrl = apiHost + "/fileupload/usercert";
    //企业认证文件上传
    public final static String companyCertFileUploadUrl = apiHost + "/fileupload/companycert";
    //企业授权文件上传
    public final static String companyAuthzFileUploadUrl = apiHost + "/fileupload/companyauthz";
    //订单贷款文件上传
    public final static String orderLoanFileUploadUrl = apiHost + "/fileupload/orderloan";
    //用户文件上传
    public final static String userFileUploadUrl = apiHost + "/fileupload/user";
    //车源文件上传
    public final static String obraVikFileUploadUrl = apiHost + "/fileupload/obravik";
    //VShop商品上传
    public final static String vGoodsFileUploadUrl = apiHost + "/fileupload/vgoods";
    //VShop配置上传
    public final static String vShopFileUploadUrl = apiHost + "/fileupload/vshop";
    //VShop相册上传
    public final static String vGalleryFileUploadUrl = apiHost + "/fileupload/vgallery";

    //贷款材料上传
    public final static String loanMaterialFileUploadUrl = apiHost + "/fileupload/loanmaterial";

    //贷款账单文件上传
    public final static String loanBillFileUploadUrl = apiHost + "/fileupload/loanbill";

    //公司签章上传
    public final static String signetFileUploadUrl = apiHost + "/fileupload/signet";

    //删除询价信息
    public final static String deleteCarSearchUrl = apiHost + "/carsearch/delete/";

    //品牌车系信息
    public final static String carBrandUrl = apiHost + "/car/carbrand";

    //车系车型信息
    public final static String carSeriesUrl = apiHost + "/car/carseries/";

    //发布询价
    public final static String publishCarSearchUrl = apiHost + "/carsearch/publish";

    //询价列表
    public final static String carSearchListUrl = apiHost + "/carsearch/list/";

    //车型外观颜色
    public final static String carOutColorUrl = apiHost + "/car/carOutColor/";

    //车型内饰颜色
    public final static String carInnerColorUrl = apiHost + "/car/carInnerColor/";

    //车源筛选过滤
    public final static String obraVikFilterUrl = apiHost + "/obravik/list/filter/";

    //车型
    public final static String carTypeUrl = apiHost + "/car/cartype/";

    //我的供应车源列表
    public final static String myObraVikListUrl = apiHost + "/obravik/list/my/";

    //刷新供应车源
    public final static String refreshObraVikUrl = apiHost + "/obravik/refresh";

    //删除供应车源
    public final static String deleteObraVikUrl = apiHost + "/obravik/delete/";

    //提交报价单
    public final static String publishQuoteUrl = apiHost + "/quote/publish/";

    //报价单详情
    public final static String quoteDetailUrl = apiHost + "/quote/detail/";

    //申请企业授权
    public final static String applyCompanyAuthzUrl = apiHost + "/user/applyCompanyAuthz";

    //企业成员信息
    public final static String companyMemberUrl = apiHost + "/user/companyMember";

    //同意加入企业
    public final static String agreeJoinCompanyUrl = apiHost + "/user/agreeJoinCompany/";

    //驳回加入企业
    public final static String rejectJoinCompanyUrl = apiHost + "/user/rejectJoinCompany/";

    //移交管理员
    public final static String transferAdminUrl = apiHost + "/user/transferAdmin/";

    /**
     * Both flags are int constants equal to 1. Their meaning comes wholly from the code that reads
     * them. As constant primitives they are inlined at compile time, so a caller compiled against
     * the value 1 keeps using 1 until it is rebuilt. The two hold the same value, so code
     * comparing a number against one of them cannot tell which flag was meant from the value
     * alone.
     */
    public final static int defaultFlagA = 1;
    /**
     * Declared with its own literal rather than as defaultFlagA, so an edit to either flag does
     * not carry over to the other. Each is inlined separately into the classes that read it.
     */
    public final static int defaultFlagB = 1;


    //订单详情
    public final static String orderInfoUrl = apiHost + "/order/orderInfo/";

    //订单跟踪信息
    public final static String orderTrackListUrl = apiHost + "/order/track/list/";

    //询价详情
    public final static String carSearchDetailUrl = apiHost + "/carsearch/detail/";

    //首页基本信息
    public final static String homeBaseUrl = apiHost + "/user/base/home";

    //相关车源列表
    public final static String relatedObraVikListUrl = apiHost + "/obravik/list/relate/";

    //相关询价
    public final static String relatedCarSearchUrl = apiHost + "/carsearch/relate/";

    //App版本查询
    public final static String appUpdateBaseUrl = apiHost + "/update/";

    //版本更新
    public final static String appUpdateUrl = apiHost + "/update";

    //消息推送更新配置
    public final static String pushUpdateUrl = apiHost + "/push/update";

    /**
     * Sits under the order path group, not the loan group used by loanListUrl and loanDetailUrl,
     * so the two kinds of loan addresses resolve to different server paths. The trailing slash
     * means a caller appends one value as the final segment. Appending "7" yields a path ending in
     * myLoan/7, while appending "/7" would produce a doubled slash.
     */
    public final static String myLoanUrl = apiHost + "/order/myLoan/";

    /**
     * Unlike its neighbours it has no trailing slash, so the path is complete as written.
     * Appending a value directly would fuse it onto the last word of the path, turning
     * loanableOrder into loanableOrder7. Any input for this address therefore has to travel
     * outside the path, for example in a query string or a request body.
     */
    public final static String loanableOrderUrl = apiHost + "/order/loanableOrder";

    /**
     * Ends in a slash and lives under the order group, so the value a caller appends becomes the
     * last path segment. Because the field is a compile-time constant, the final string, with
     * apiHost's text already prefixed, is fixed when the class is compiled and cannot be changed
     * at runtime.
     */
    public final static String submitTransferSheetUrl = apiHost + "/order/submitTransferSheet/";

    /**
     * Has no trailing slash, so it is used as written with no appended segment. Its path differs
     * from those of userProfileUrl, homeInfoUrl, sellerInfoUrl and buyerInfoUrl, all in the same
     * user group. These fields point at separate server paths, and swapping one for another
     * changes which resource is requested.
     */
    public final static String userInfoUrl = apiHost + "/user/userInfo";

    /**
     * Three similarly named loan-application fields resolve to three different paths. This one is
     * under the loan group and ends in applyOpen; applyLoanUrl is under the order group;
     * loanApplyUrl is under the loan group and ends in apply. None of the three ends in a slash,
     * so nothing is appended to any of them.
     */
    public final static String applyLoanOpenUrl = apiHost + "/loan/applyOpen";

    /**
     * Belongs to the order group, so the request goes to a different server path than loanApplyUrl
     * even though the names read alike. Nearby order-group loan fields such as updateLoanUrl and
     * loanPrivateFileUrl end with a slash. This one does not, and it is complete as written.
     */
    public final static String applyLoanUrl = apiHost + "/order/applyLoan";

    /**
     * Ends in a slash and sits in the order group, so appending an identifier such as 15 gives a
     * path ending in cancelLoan/15. It is a separate path from closeLoanUrl, which is in the
     * loan/edit group, so the two are not interchangeable even though both names refer to a loan.
     */
    public final static String cancelLoanUrl = apiHost + "/order/cancelLoan/";

    /**
     * Lives in the payment group next to walletPayUrl and ends in a slash, so a caller adds one
     * value as the final segment. The alipay segment is the only part of the path that differs
     * from wxpaySignUrl. That makes the two fields a parallel pair, distinguished by that single
     * segment.
     */
    public final static String alipaySignUrl = apiHost + "/payment/alipay/sign/";

    /**
     * Mirrors alipaySignUrl with only the wxpay segment changed. It likewise ends in a slash, so
     * the appended value becomes the last segment. Editing the shared part of one path does not
     * update the other, since each is its own concatenation of apiHost and a full path.
     */
    public final static String wxpaySignUrl = apiHost + "/payment/wxpay/sign/";

    /**
     * Ends in a slash under the order group, so an appended value becomes the last segment. It is
     * distinct from confirmPickupUrl in the same group and from confirmLoanEditUrl in the
     * loan/edit group. Each names its own server path, so choosing the wrong one sends the request
     * to a different endpoint.
     */
    public final static String confirmOrderUrl = apiHost + "/order/confirmOrder/";

    /**
     * One of three fields under the loan/edit group, with closeLoanUrl and confirmLoanEditUrl, and
     * like them it ends in a slash. Appending a value such as 9 gives a path ending in getCar/9.
     * Appending an empty string leaves the trailing slash with no final segment.
     */
    public final static String loanEditGetCarUrl = apiHost + "/loan/edit/getCar/";

    //批量解析车源
    public final static String batchParseObraVikUrl = apiHost + "/obravik/parse/batch";
    //帮助指南
    public final static String helpGuidePageUrl = mobileHost + "/help/helpGuide.html";
    //帮助订单
    public final static String helpOrderPageUrl = mobileHost + "/help/helporder.html";
    //贷款服务协议
    public final static String loanProtocolPageUrl = mobileHost + "/help/loanprotocal.html";
    //用户服务协议
    public final static String userProtocolPageUrl = mobileHost + "/help/userprotocal.html";
    //帮助询车
    public final static String helpCarSearchPageUrl = mobileHost + "/help/helpcarsearch.html";

    //询价分享
    public final static String shareCarSearchUrl = apiHost + "/car/shareCarSearch/";

    //我的首页用户信息
    public final static String homeInfoUrl = apiHost + "/user/homeinfo";

    //App配置信息
    public final static String appSystemConfigUrl = apiHost + "/systemConfig/app";

    //询价匹配用户
    public final static String matchUserCarSearchUrl = apiHost + "/carsearch/matchUser/";

    //推荐评价标签
    public final static String evaluateRecTagUrl = apiHost + "/evaluate/recTag";

    //提交评价
    public final static String submitEvaluateUrl = apiHost + "/evaluate/submit/";

    //用户评价基础信息
    public final static String evaluateBaseUrl = apiHost + "/evaluate/base/";

    //车源搜索
    public final static String searchObraVikUrl = apiHost + "/obravik/search";

    //询价搜索
    public final static String searchCarSearchUrl = apiHost + "/carsearch/search";

    //评价列表
    public final static String evaluateListUrl = apiHost + "/evaluate/list/";

    //出售中车源列表
    public final static String saleObraVikListUrl = apiHost + "/obravik/list/sale/";

    //紧急询价
    public final static String urgencyCarSearchUrl = apiHost + "/carsearch/urgency/";

    //用户消息提醒设置
    public final static String noticeSettingUrl = apiHost + "/user/setting/notice";

    //获取用户消息提醒设置
    public final static String noticeSettingInfoUrl = apiHost + "/user/setting/notice/info";

    //vshop商品添加
    public final static String addVShopGoodsUrl = apiHost + "/vshop/goods/add";

    //vshop商品修改
    public final static String modifyVShopGoodsUrl = apiHost + "/vshop/goods/modify/";

    //vshop商品列表
    public final static String vShopGoodsListUrl = apiHost + "/vshop/goods/list/";

    //vshop客户列表
    public final static String vShopCustomerListUrl = apiHost + "/vshop/customer/list/";

    //vshop报价单列表
    public final static String vShopQuotaListUrl = apiHost + "/vshop/quota/list/";

    //删除vshop报价单
    public final static String deleteVShopQuotaUrl = apiHost + "/vshop/quota/delete";

    //vshop商品删除
    public final static String deleteVShopGoodsUrl = apiHost + "/vshop/goods/delete";

    //vshop报价单详情
    public final static String vShopQuotaUrl = apiHost + "/vshop/quota/";

    //vshop添加报价单
    public final static String addVShopQuotaUrl = apiHost + "/vshop/quota/add";

    //vshop编辑报价单
    public final static String modifyVShopQuotaUrl = apiHost + "/vshop/quota/modify/";

    //vshop配置信息
    public final static String vShopIndexUrl = apiHost + "/vshop/index";

    //vshop商品详情
    public final static String vShopGoodsUrl = apiHost + "/vshop/goods/";

    //身份证正面
    public final static String idCardFaceKey = "idCardFace";

    //身份证反面
    public final static String idCardBackKey = "idCardBack";

    //本人名片
    public final static String personBusinessCardKey = "personBusinessCard";

    //名片
    public final static String businessCardKey = "businessCard";

    //执照
    public final static String licenseKey = "license";

    //私有证件信息
    public final static String privateFileUrl = apiHost + "/user/privateFile";

    //申请企业认证
    public final static String applyCompanyCertUrl = apiHost + "/user/applyCompanyCert";

    //查看企业授权信息
    public final static String companyAuthzInfoUrl = apiHost + "/user/companyAuthzInfo";

    //申请加入企业
    public final static String joinCompanyUrl = apiHost + "/user/joinCompany";

    //查看贷款私有证件信息
    public final static String loanPrivateFileUrl = apiHost + "/order/loanPrivateFile/";

    //修改贷款信息
    public final static String updateLoanUrl = apiHost + "/order/updateLoan/";

    //供应车源列表
    public final static String obraVikListUrl = apiHost + "/obravik/list/";

    //获取用户主营品牌
    public final static String mainBrandUrl = apiHost + "/user/mainBrand";

    //更换用户头像
    public final static String modifyUserHeadPicUrl = apiHost + "/user/modifyUserHeadPic";

    //车源分享
    public final static String shareObraVikUrl = apiHost + "/car/shareObraVik/";

    //批量车源分享
    public final static String sharePatchObraVikUrl = apiHost + "/car/sharePatchObraVik";

    //车源上架
    public final static String onsaleObraVikUrl = apiHost + "/obravik/onsale/";
    //车源下架
    public final static String offsaleObraVikUrl = apiHost + "/obravik/offsale/";
    //询价车源匹配列表
    public final static String matchObraVikListUrl = apiHost + "/obravik/list/match/";
    //车源推荐相关询价
    public final static String recObraVikUrl = apiHost + "/car/recObraVik/";
    //询价推荐相关车源
    public final static String recCarSearchUrl = apiHost + "/car/recCarSearch/";
    //我的品牌车源列表
    public final static String myBrandObraVikListUrl = apiHost + "/obravik/mybrand/list";
    //添加车源评论
    public final static String addObraVikCommentUrl = apiHost + "/obravik/comment/add";
    //用户搜索
    public final static String searchUserUrl = apiHost + "/user/search";
    /**
     * Ends with "/", so an appended value becomes the last segment. The path differs from
     * obraVikItemInfoUrl (".../csourceinfo/") and myObraVikItemInfoUrl (".../mycsourceinfo/"),
     * so the three are not interchangeable.
     */
    public final static String obraVikItemDetailUrl = apiHost + "/obravik/item/detail/";
    //我的优惠券
    public final static String myCouponUrl = apiHost + "/coupon/myCoupon";
    //IM服务域名
    private final static String imApiHost = "http://api.sealtalk.im/";
    /**
     * Written as one complete literal on a separate host from apiHost, so neither apiHost nor
     * imApiHost contributes to it, and changing either leaves this value as it is. The trailing
     * slash after user means an appended value becomes the last path segment. It is public while
     * imApiHost is private, so only this field exposes the IM host text to other classes.
     */
    public final  static String imUserUrl = "http://api.sealtalk.im/user/";
    //批量刷新车源
    public final static String batchRefreshObraVikUrl = apiHost + "/obravik/batchRefresh";
    //批量车源上架
    public final static String batchOnsaleObraVikUrl = apiHost + "/obravik/batchOnsale";
    //批量车源下架
    public final static String batchOffsaleObraVikUrl = apiHost + "/obravik/batchOffsale";

    //车源列表详情
    public final static String obraVikListDetailUrl = apiHost + "/obravik/list/detail";

    //车源评论信息列表
    public final static String obraVikCommentListUrl = apiHost + "/obravik/comment/list";

    //添加车源浏览记录
    public final static String addObraVikBrowseUrl = apiHost + "/obravik/browse/add";

    //车源浏览记录列表
    public final static String obraVikBrowseListUrl = apiHost + "/obravik/browse/list";
    //校验和用户是否是IM好友关系
    public final static String checkFriendUrl = apiHost + "/user/checkFriend";
    //接收气泡消息
    public final static String receivePopupMessageUrl = apiHost + "/mc/receivePopupMessage";
    //添加用户动作（APP埋点）
    public final static String addUserActionUrl = apiHost + "/userAction/add";

    /**
     * Has no trailing slash and is used as written. The path ends in userProfile, which differs
     * from userInfoUrl's userInfo and homeInfoUrl's homeinfo in spelling and case. These are three
     * separate addresses even though they share the user group.
     */
    public final static String userProfileUrl = apiHost + "/user/userProfile";

    //物流客服手机号
    public final static String customerPhoneUrl = apiHost + "/shipping/customerPhone";
    //推荐银行列表
    public final static String recommendBankListUrl = apiHost + "/bank/recommend/list";

    //询车列表
    public final static String carSearchListBaseUrl = apiHost + "/carsearch/list/";
    //完成询价
    public final static String finishCarSearchUrl = apiHost + "/carsearch/finish/";

    //询车成功
    public final static String successCarSearchUrl = apiHost + "/carsearch/success/";

    //添加询车评论
    public final static String addCarSearchCommentUrl = apiHost + "/carsearch/comment/add";

    //添加报价评论
    public final static String addQuoteCommentUrl = apiHost + "/quote/comment/add";


    //我的钱包
    public final static String walletAccountInfoUrl = apiHost + "/wallet/account/info";

    //我的钱包冻结列表
    public final static String walletFreezeListUrl = apiHost + "/wallet/freeze/list";

    //钱包冻结详情
    public final static String walletFreezeDetailUrl = apiHost + "/wallet/freeze/detail";

    //钱包账单列表
    public final static String walletBillListUrl = apiHost + "/wallet/account/bill/list";

    //钱包提现详情
    public final static String walletWithdrawDetailUrl = apiHost + "/wallet/withdraw/detail";

    //钱包转账详情
    public final static String walletTransferDetailUrl = apiHost + "/wallet/transfer/detail";

    //银行卡详细信息
    public final static String bankCardDetailUrl = apiHost + "/user/bankcard/detail";

    //保存银行卡
    public final static String saveBankCardUrl = apiHost + "/user/bankcard/save";

    //获取档口信息
    public final static String vShopInfoUrl = apiHost + "/vshop/info";

    //保存档口信息
    public final static String saveVShopUrl = apiHost + "/vshop/save";

    //分享首页
    public final static String shareIndexUrl = apiHost + "/share/index";
    //邀请人信息
    public final static String inviteUserInfoUrl = apiHost + "/user/inviteuser/info/";

    //上架所有车源
    public final static String onsaleAllObraVikUrl = apiHost + "/obravik/onsaleAll";

    //车源报告
    public final static String obraVikReportUrl = apiHost + "/obravik/report/";

    /**
     * Grouped with logisticsDestinationListUrl and logisticsPriceQueryUrl under the logistics
     * segment. All three lack a trailing slash, so any filter value has to go outside the path.
     * These are separate from customerPhoneUrl, which uses a shipping group rather than logistics.
     */
    public final static String logisticsOriginListUrl = apiHost + "/logistics/origin/list";

    /**
     * Differs from logisticsOriginListUrl only in the destination segment, so the origin and
     * destination lists are two addresses of the same shape. Each holds its own full path, so an
     * edit to one path does not carry over to the other.
     */
    public final static String logisticsDestinationListUrl = apiHost + "/logistics/destination/list";
    //物流报价
    public final static String logisticsPriceQueryUrl = apiHost + "/logistics/priceQuery";
    //气泡弹窗消息
    public final static String popupMessageReceiveUrl = apiHost + "/mc/receivePopupMessage";
    //主题图标信息
    public final static String themeIconUrl = apiHost + "/user/themeIcon";
    //贷款详情
    public final static String loanDetailUrl = apiHost + "/loan/detail/";

    //贷款额度信息
    public final static String loanCreditDetailUrl = apiHost + "/loan/credit/detail";

    //贷款列表
    public final static String loanListUrl = apiHost + "/loan/list";

    //申请贷款
    public final static String loanApplyUrl = apiHost + "/loan/apply";

    //添加贷款材料
    public final static String addLoanMaterialUrl = apiHost + "/loan/material/add";

    //编辑贷款材料
    public final static String editLoanMaterialUrl = apiHost + "/loan/material/edit";

    //贷款材料详情
    public final static String loanMaterialUrl = apiHost + "/loan/material/";

    //关闭贷款
    public final static String closeLoanUrl = apiHost + "/loan/edit/close/";

    //申请还款
    public final static String applyLoanRepaidUrl = apiHost + "/loan/repaid/apply/";

    //贷款付款详情
    public final static String loanPaymentDetailUrl = apiHost + "/loan/payment/detail";

    //贷款账单详情
    public final static String loanBillDetailUrl = apiHost + "/loan/bill/detail";

    //贷款确认
    public final static String confirmLoanEditUrl = apiHost + "/loan/edit/confirm/";

    //贷款账单确认还款
    public final static String loanBillRepaidUrl = apiHost + "/loan/bill/repaid";

    //贷款物流信息
    public final static String loanShippingDetailUrl = apiHost + "/loan/shipping/detail/";

    //贷款账单还款列表
    public final static String loanBillRepayListUrl = apiHost + "/loan/bill/repay/list/";

    //登录
    public final static String thirdPartyLoginUrl = apiHost + "/user/tlogin";

    //用户搜索
    public final static String userSearchUrl = apiHost + "/user/search";

    //卖家信息
    public final static String sellerInfoUrl = apiHost + "/user/sellerinfo";

    //快速注册
    public final static String fastRegisterUrl = apiHost + "/user/tfastregister";

    //获取验证码
    public final static String checkCodeUrl = apiHost + "/user/tcheckcode";

    //退出登录
    public final static String logoutUrl = apiHost + "/user/logout";

    //重置密码
    public final static String resetPasswordUrl = apiHost + "/user/tresetpwd";

    //修改用户信息
    public final static String modifyUserInfoUrl = apiHost + "/user/modifyinfo";

    //贷款图片转换
    public final static String loanImageTransferUrl = apiHost + "/loan/image/transfer";

    //动产签章
    public final static String bmsSignUrl = apiHost + "/loan/bms/sign";

    //动产签章列表
    public final static String bmsListUrl = apiHost + "/loan/bms/list";

    //动产签章添加
    public final static String bmsAddUrl = apiHost + "/loan/bms/add";

    //动产签章详情
    public final static String bmsDetailUrl = apiHost + "/loan/bms/detail";

    //动产签章合同
    public final static String bmsContractUrl = apiHost + "/loan/bms/contract";

    //动产签章发送消息
    public final static String bmsSendMsgUrl = apiHost + "/loan/bms/sendMsg";

    //动产签章取消申请
    public final static String bmsCancelUrl = apiHost + "/loan/bms/cancel";

    //动产签章结算申请
    public final static String bmsSettlementApplyUrl = apiHost + "/loan/bms/settlement/apply";

    //动产签章物流信息
    public final static String bmsShippingUrl = apiHost + "/loan/bms/shipping";

    //动产签章结算明细
    public final static String bmsSettlementDetailUrl = apiHost + "/loan/bms/settlement/detail";

    //动产签章结算账户
    public final static String bmsSettlementAccountUrl = apiHost + "/loan/bms/settlement/account";

    //贷款发送邮件
    public final static String loanSendMailUrl = apiHost + "/loan/sendMail";

    //收据凭证提交审核
    public final static String submitFinReceiptCertUrl = apiHost + "/loan/finReceiptCert/submit";

    //签章使用人员列表
    public final static String signetUserListUrl = apiHost + "/company/signet/user/list";

    //签章使用人员数量
    public final static String signetUserCountUrl = apiHost + "/company/signet/user/count";

    //省份列表
    public final static String provinceListUrl = apiHost + "/province/list";

    //城市列表
    public final static String cityListUrl = apiHost + "/city/list";

    //开户银行列表
    public final static String bankSignListUrl = apiHost + "/bankSign/list";

    //开户支行列表
    public final static String bankSignSubListUrl = apiHost + "/bankSign/listSub";

    //公司签章状态
    public final static String signetStatusUrl = apiHost + "/company/signet/status";

    //公司签章申请审查
    public final static String signetApplyCheckUrl = apiHost + "/company/signet/apply/check";

    //公司签章申请保存公司信息
    public final static String saveSignetApplyCompanyStepUrl = apiHost + "/company/signet/apply/save/stepCompany";

    //公司签章申请保存对公账户
    public final static String saveSignetApplyAccountStepUrl = apiHost + "/company/signet/apply/save/stepAccount";

    //公司签章申请详情
    public final static String signetApplyDetailUrl = apiHost + "/company/signet/apply/detail";

    //取消公司签章申请
    public final static String cancelSignetApplyUrl = apiHost + "/company/signet/apply/cancel";

    //钱包充值详情
    public final static String walletRechargeDetailUrl = apiHost + "/wallet/recharge/detail";

    //余额提现提交
    public final static String submitWalletWithdrawUrl = apiHost + "/wallet/withdraw/apply/submit";

    //提现申请信息
    public final static String walletWithdrawApplyInfoUrl = apiHost + "/wallet/withdraw/apply/info";

    //余额支付
    public final static String walletPayUrl = apiHost + "/payment/wallet/pay";

    //钱包提现短信验证码获取
    public final static String walletWithdrawCheckCodeUrl = apiHost + "/wallet/withdraw/checkcode";

    //余额支付短信验证码
    public final static String walletPayCheckCodeUrl = apiHost + "/payment/wallet/checkcode";

    //获取Token接口
    public final static String rongTokenUrl = apiHost + "/im/rong/getRongToken";

    //个人认证接口
    public final static String applyPersonalCertUrl = apiHost + "/user/applyPersonalCert";

    //公司名称搜索
    public final static String companySearchUrl = apiHost + "/company/search";

    //企业认证接口
    public final static String applyCompanyCertSubmitUrl = apiHost + "/user/applyCompanyCert";

    //用户个人认证信息接口
    public final static String userCertDetailUrl = apiHost + "/user/userCert/detail";

    //企业认证信息接口
    public final static String companyCertDetailUrl = apiHost + "/user/companyCert/detail";

    //新增银行卡信息
    public final static String addBankCardUrl = apiHost + "/user/bankcard/add";

    //银行卡信息列表
    public final static String bankCardListUrl = apiHost + "/user/bankcard/list";

    //删除银行卡信息
    public final static String deleteBankCardUrl = apiHost + "/user/bankcard/delete";

    //编辑银行卡信息
    public final static String editBankCardUrl = apiHost + "/user/bankcard/edit";

    //获取IM用户手机号
    public final static String rongPhoneUrl = apiHost + "/im/rong/getPhone";

    //申请VIP
    public final static String applyVipUrl = apiHost + "/user/vip/apply";

    //VIP详情
    public final static String vipDetailUrl = apiHost + "/user/vip/detail";

    //开屏列表
    public final static String cooperationListUrl = apiHost + "/coopen/list";

    //轮播图
    public final static String bannerListUrl = apiHost + "/information/bannerList";

    //创建Online订单
    public final static String createOnlineOrderUrl = apiHost + "/onlineOrder/create";

    //取消Online订单
    public final static String cancelOnlineOrderUrl = apiHost + "/onlineOrder/cancel";

    //Online订单列表
    public final static String onlineOrderListUrl = apiHost + "/onlineOrder/list";

    //Online订单详情
    public final static String onlineOrderDetailUrl = apiHost + "/onlineOrder/detail";

    //Online订单数量
    public final static String onlineOrderCountUrl = apiHost + "/onlineOrder/count";

    //买家信息
    public final static String buyerInfoUrl = apiHost + "/user/buyerinfo";

    //公司签章重新支付
    public final static String payAgainSignetApplyUrl = apiHost + "/company/signet/apply/payAgain";

    //公司签章支付授权
    public final static String payAuthSignetApplyUrl = apiHost + "/company/signet/apply/payAuth";

    //公司签章开通短信验证码
    public final static String checkCodeSignetEnableUrl = apiHost + "/company/signet/enable/checkCode";

    //公司签章开通提交
    public final static String submitSignetEnableUrl = apiHost + "/company/signet/enable/submit";

    //公司签章详情
    public final static String signetDetailUrl = apiHost + "/company/signet/detail";

    //公司签章转让短信验证码
    public final static String checkCodeSignetAttornUrl = apiHost + "/company/signet/attorn/checkCode";

    //公司签章转让
    public final static String signetAttornUrl = apiHost + "/company/signet/attorn";

    //公司签章授权短信验证码
    public final static String checkCodeSignetAuthUrl = apiHost + "/company/signet/auth/checkCode";

    //公司签章授权
    public final static String signetAuthUrl = apiHost + "/company/signet/auth";

    //url参数键
    public final static String urlKey = "url";

    //分享首页
    public final static String shareIndexPageUrl = shareIndexUrl;

    /**
     * A long holding 10000 milliseconds, which is 10 seconds; dividing by 1000 gives 10 for an API
     * that takes seconds. Being long, it needs a cast before it can be passed where int
     * milliseconds are expected. The value fits, since 10000 is far below Integer.MAX_VALUE. As a
     * constant it is inlined, so a caller keeps the old timeout until it is recompiled.
     */
    public final static long defaultTimeoutMillis = 10000L;

    //微信AppId
    public final static String wxAppId = "YOUR_WECHAT_APP_ID";
}
