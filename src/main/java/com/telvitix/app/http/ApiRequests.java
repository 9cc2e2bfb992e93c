/*
 * Builds and sends the app's backend requests, one static method per endpoint, using the xUtils
 * RequestParams and callback types. Nearly every method creates RequestParams for a fixed URL,
 * puts ids or page numbers into the path or into form body fields as decimal text, and leaves some
 * fields out under a per-method rule: an empty string, a 0 or -1 sentinel, or a type switch. The
 * request is then handed to HttpHelper, and the reply reaches the caller's CommonCallback later.
 * So no method here waits for or returns response data, though a few return the Cancelable from
 * HttpHelper.postWithSsl so a screen can stop a pending load. The class has no fields, so its
 * calls need no order among themselves. Downloads go through HttpHelper.download, getImUser goes
 * through HttpHelper.post2, and addUserAction posts through x.http() with its own logging
 * callback.
 */
package com.telvitix.app.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.AddQuoteBean;
import com.telvitix.app.bean.QuotaOptionInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.SslUtils;

import java.io.File;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * APIurl汇总类
 *
 */
public class ApiRequests {
    /**
     * 手机号登录
     */
    public static void loginWithPhone(String phone, String pwd, Callback.CommonCallback<String> callback) {
        // Phone and password go into the form body exactly as given, with no trimming or
        // validation here. Success or failure is reported only through callback once
        // HttpHelper.postWithSsl completes the post.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/tlogin");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("pwd", pwd);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Sends a post with no body fields. Only the URL selects the action, and the outcome reaches
     * the caller through callback.
     */
    public static void logout(Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/user/logout");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Another bodyless post: the endpoint alone carries the request, and the reply is left to the
     * callback to interpret.
     */
    public static void applyLoanOpen(Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/applyOpen");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取手机验证码
     */
    public static void requestVerifyCode(String phone, String type, Callback.CommonCallback<String> callback) {
        // type is passed through as text without any check, so the caller decides what the code is
        // requested for. registerFast, resetPassword and several signet calls send a verification
        // value under the same "code" key.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/tcheckcode");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", type);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * inviteCode is the only optional field. TextUtils.isEmpty treats null and "" alike, so either
     * one leaves the key out, while token, phone, code, name and pwd are always added as given.
     */
    public static void registerFast(String token, String phone, String code, String name, String pwd, String inviteCode,
                                    Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/user/tfastregister");
        params.addBodyParameter("token", token);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("name", name);
        params.addBodyParameter("pwd", pwd);
        if(!TextUtils.isEmpty(inviteCode))params.addBodyParameter("inviteCode", inviteCode);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Same body layout as registerFast without name and inviteCode. All four fields are added
     * unconditionally, so nothing is filtered for empty values.
     */
    public static void resetPassword(String token, String phone, String code, String pwd,
                                     Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/user/tresetpwd");
        params.addBodyParameter("token", token);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("pwd", pwd);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Returns the handle from postWithSsl so the caller can cancel a brand load it no longer
     * needs. The request carries no body fields.
     */
    public static Callback.Cancelable getCarBrands(Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/car/carbrand");
        return HttpHelper.postWithSsl(params, callback);
    }


    /**
     * The path is wrapped in a File without checking that it exists or can be read. The File
     * object, not the path string, becomes the "image" body value, so the file's content is what
     * gets posted.
     */
    public static void uploadUserImage(String filePath,Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/fileupload/user");
        File file = new File(filePath);
        params.addBodyParameter("image", file);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Only picUrl is dropped when empty. The numeric arguments become decimal text, for example
     * provinceId 11 goes out as "11". businessType is sent under the key "type" and stressAddress
     * under "street".
     */
    public static void modifyUserInfo(String name,String picUrl, String company,int businessType,long provinceId,long cityId,String stressAddress,
                                      String idCardFaceUrl,String idCardBackUrl,String businessCardUrl,
                                      Callback.CommonCallback<String> callback) {

        RequestParams params = new RequestParams("https://api.cartrade.example/user/modifyinfo");
        params.addBodyParameter("name", name);
        if(!TextUtils.isEmpty(picUrl))params.addBodyParameter("picUrl", picUrl);
        params.addBodyParameter("company", company);
        params.addBodyParameter("type", "" + businessType);
        params.addBodyParameter("provinceId", "" + provinceId);
        params.addBodyParameter("cityId", "" + cityId);
        params.addBodyParameter("street", stressAddress);
        params.addBodyParameter("idCardFaceUrl",idCardFaceUrl);
        params.addBodyParameter("idCardBackUrl", idCardBackUrl);
        params.addBodyParameter("businessCardUrl", businessCardUrl);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * The id becomes the final path segment, for example id 42 ends the path in /42. Nothing is
     * placed in the body.
     */
    public static void getCarSeries(long id ,Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/car/carseries/" + id);
        HttpHelper.postWithSsl(params, callback);
    }


    /**
     * Bodyless post; the callback receives the whole reply as a String for the caller to parse.
     */
    public static void getBaseHome(Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/user/base/home");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listRelatedCarSources(int page, Callback.CommonCallback<String> callback) {
        // The page is a path segment, e.g. page 1 posts to .../obravik/list/relate/1. No page
        // field is sent in the body.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/list/relate/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Pages the same way as listRelatedCarSources: the page number is the last path segment and
     * the body is empty.
     */
    public static void listRelatedCarSearches(int page, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/relate/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * The String id is appended directly to the path and the body is empty. The same
     * detail-by-path layout appears in getQuoteDetail and getObraVikDetail.
     */
    public static void getCarSearchDetail(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/detail/" + id);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 推荐车源
     */
    public static void listRecommendedCarSources(int page, Callback.CommonCallback<String> callback) {
        // Page number as the last path segment, no body. listRecommendedCarSearches uses the same
        // layout under a different segment.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/recObraVik/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * uuid goes out under the key "uid", and type is converted to decimal text, for example 2
     * becomes "2".
     */
    public static void getShareIndex(int type, String uuid, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/share/index");
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("uid", uuid);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 推荐求购
     */
    public static void listRecommendedCarSearches(int page, Callback.CommonCallback<String> callback) {
        // Paged by path segment exactly like listRecommendedCarSources.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/recCarSearch/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取车型
     */
    public static void getCarTypes(long carSeriesId, Callback.CommonCallback<String> callback) {
        // Like getCarSeries, the carSeriesId ends the path and no body is sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/cartype/" + carSeriesId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void deleteCarSearch(String uid, Callback.CommonCallback<String> callback) {
        // The uid becomes a path segment. finishCarSearch and markCarSearchSuccess use the same
        // one-segment layout for other actions on a car search.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/delete/" + uid);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Both ints are sent as decimal text, for example type 1 with onoff 0 sends type=1 and
     * onoff=0. Their allowed values are not checked here.
     */
    public static void setNoticeSwitch(int type, int onoff, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/user/setting/notice");
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("onoff", "" + onoff);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getNoticeSettings(Callback.CommonCallback<String> callback) {
        // Bodyless read that pairs with setNoticeSwitch; the reply is handed to the callback
        // unparsed.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/setting/notice/info");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * A filter id equal to 0 means "no filter" and is left out of the body. For example,
     * carBrandId 5 with every other id 0 sends only carBrandId=5, and a call with all ids 0 sends
     * an empty body with just the page in the path. searchCarSearches instead uses -1 as its "not
     * set" value.
     */
    public static void listCarSearches(long page, long carBrandId, long carSeriesId, long carCategoryId,
                                       long provinceId, long cityId, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/list/" + page);
        if (carBrandId != 0) {
            params.addBodyParameter("carBrandId", "" + carBrandId);
        }
        if (carSeriesId != 0) {
            params.addBodyParameter("carSeriesId", "" + carSeriesId);
        }
        if (carCategoryId != 0) {
            params.addBodyParameter("carCategoryId", "" + carCategoryId);
        }
        if (provinceId != 0) {
            params.addBodyParameter("provinceId", "" + provinceId);
        }
        if (cityId != 0) {
            params.addBodyParameter("cityId", "" + cityId);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void publishCarSearch(String carName, String outColor, String innerColor, long carSeriesId, long cityId,
                                        long availablePeriod, long isInputCar, long carCategoryId, String remark,
                                        int contactType,
                                        Callback.CommonCallback<String> callback) {
        // Every field is joined to "", so a null String argument goes out as the text "null"
        // instead of being skipped. The long and int arguments become decimal text.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/publish");
        params.addBodyParameter("carName", "" + carName);
        params.addBodyParameter("outColor", "" + outColor);
        params.addBodyParameter("innerColor", "" + innerColor);
        params.addBodyParameter("carSeriesId", "" + carSeriesId);
        params.addBodyParameter("cityId", "" + cityId);
        params.addBodyParameter("availablePeriod", "" + availablePeriod);
        params.addBodyParameter("isInputCar", "" + isInputCar);
        // carCategoryId is sent only when isInputCar is 0. For example, isInputCar 1 omits it even
        // if carCategoryId is non-zero, while isInputCar itself is always sent.
        if (isInputCar == 0) {
            params.addBodyParameter("carCategoryId", "" + carCategoryId);
        }
        params.addBodyParameter("remark", "" + remark);
        params.addBodyParameter("contactType", "" + contactType);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取我卖出的车辆
     *
     * @param brandId    品牌id，为0时不传
     */
    public static void listMyCarSources(long page, int saleStatus, long brandId,
                                        Callback.CommonCallback<String> callback) {
        // The page is a path segment, e.g. page 1 posts to .../obravik/list/my/1.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/list/my/" + page);
        // saleStatus always goes out as decimal text, even when it is 0, unlike brandId.
        params.addBodyParameter("saleStatus", "" + saleStatus);
        if (brandId != 0) {
            params.addBodyParameter("brandId", "" + brandId);
        }
        HttpHelper.postWithSsl(params, callback);
    }
    //----------------------------云店---------------------------

    /**
     * 获取云店商品
     */
    public static void listVshopGoods(int page, Callback.CommonCallback<String> callback) {
        // Page in the path, no body. The other paged vshop lists below use the same layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/goods/list/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取我的客户
     */
    public static void listVshopCustomers(int page, Callback.CommonCallback<String> callback) {
        // Same paging layout as listVshopGoods.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/customer/list/" + page);
        HttpHelper.postWithSsl(params, callback);
    }


    /**
     * 获取我的报价
     */
    public static void listVshopQuotas(int page, Callback.CommonCallback<String> callback) {
        // Same paging layout as listVshopGoods. The quota entries it lists are the ones addQuota,
        // modifyQuota and deleteQuota work on.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/quota/list/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 删除报价
     */
    public static void deleteQuota(long id, Callback.CommonCallback<String> callback) {
        // Unlike deleteQuote, which puts its id in the path, this sends the long id in the body as
        // "quotaId", for example 7 becomes quotaId=7.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/quota/delete");
        params.addBodyParameter("quotaId", "" + id);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 完成求购
     */
    public static void finishCarSearch(String searchUid, Callback.CommonCallback<String> callback) {
        // searchUid is the only path segment and no body is sent. markCarSearchSuccess differs
        // only in the action segment.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/finish/" + searchUid);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 成交
     */
    public static void markCarSearchSuccess(String searchUid, Callback.CommonCallback<String> callback) {
        // Same layout as finishCarSearch, with a different action segment.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/success/" + searchUid);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Builds a quota from the bean and three option lists. Text getters are passed straight
     * through, numeric getters are joined to "" to become text, and the option lists are sent as
     * JSON strings.
     */
    public static void addQuota(AddQuoteBean addQuoteBean, List<QuotaOptionInfo> personalOpts, List<QuotaOptionInfo> plateOpts, List<QuotaOptionInfo> mortgageOpts, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/quota/add");
        params.addBodyParameter("name", addQuoteBean.getName());
        params.addBodyParameter("customerName", addQuoteBean.getCustomerName());
        params.addBodyParameter("carName", addQuoteBean.getCarName());
        params.addBodyParameter("outColor", addQuoteBean.getOutColor());
        params.addBodyParameter("innerColor", addQuoteBean.getInnerColor());
        params.addBodyParameter("carSeriesId", "" + addQuoteBean.getCarSeriesId());
        params.addBodyParameter("platePrice", "0");
        params.addBodyParameter("isInputCar", "" + addQuoteBean.getIsInputCar());
        // carCategoryId is included only when the bean's isInputCar is 0, following the same rule
        // as publishCarSearch.
        if(addQuoteBean.getIsInputCar()==0){
            params.addBodyParameter("carCategoryId", "" + addQuoteBean.getCarCategoryId());
        }
        params.addBodyParameter("guidePrice", "" + addQuoteBean.getGuidePrice());

        params.addBodyParameter("nakedCarPrice", "" + addQuoteBean.getNakedCarPrice());
        params.addBodyParameter("platePrice", "" + addQuoteBean.getPlatePrice());
        params.addBodyParameter("purchasePrice", "" + addQuoteBean.getPurchasePrice());
        params.addBodyParameter("travelPrice", "" + addQuoteBean.getTravelPrice());
        params.addBodyParameter("saliPrice", "" + addQuoteBean.getSaliPrice());
        params.addBodyParameter("businessPrice", "" + addQuoteBean.getBusinessPrice());
        params.addBodyParameter("totalPrice", "" + addQuoteBean.getTotalPrice());
        params.addBodyParameter("insureExplain", addQuoteBean.getInsureExplain());

        // A new Gson is created on each call. Each list is serialized to a JSON array string, so
        // an empty list is sent as "[]" and a null list as the text "null".
        Gson gson = new Gson();
        params.addBodyParameter("personalOpts",gson.toJson(personalOpts));
        params.addBodyParameter("plateOpts",gson.toJson(plateOpts));
        params.addBodyParameter("mortgageOpts",gson.toJson(mortgageOpts));
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * quotaId goes in the path rather than the body. Compared with addQuota, this omits carName,
     * carSeriesId, isInputCar and carCategoryId, so those fields are never sent on a modify.
     */
    public static void modifyQuota(long quotaId,AddQuoteBean addQuoteBean, List<QuotaOptionInfo> personalOpts, List<QuotaOptionInfo> plateOpts, List<QuotaOptionInfo> mortgageOpts, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/quota/modify/"+quotaId);
        params.addBodyParameter("name", addQuoteBean.getName());
        params.addBodyParameter("customerName", addQuoteBean.getCustomerName());
        params.addBodyParameter("outColor", addQuoteBean.getOutColor());
        params.addBodyParameter("innerColor", addQuoteBean.getInnerColor());
        params.addBodyParameter("platePrice", "0");
        params.addBodyParameter("guidePrice", "" + addQuoteBean.getGuidePrice());

        params.addBodyParameter("nakedCarPrice", "" + addQuoteBean.getNakedCarPrice());
        params.addBodyParameter("platePrice", "" + addQuoteBean.getPlatePrice());
        params.addBodyParameter("purchasePrice", "" + addQuoteBean.getPurchasePrice());
        params.addBodyParameter("travelPrice", "" + addQuoteBean.getTravelPrice());
        params.addBodyParameter("saliPrice", "" + addQuoteBean.getSaliPrice());
        params.addBodyParameter("businessPrice", "" + addQuoteBean.getBusinessPrice());
        params.addBodyParameter("totalPrice", "" + addQuoteBean.getTotalPrice());
        params.addBodyParameter("insureExplain", addQuoteBean.getInsureExplain());

        // Serializes the three option lists the same way as addQuota, producing one JSON string
        // per list.
        Gson gson = new Gson();
        params.addBodyParameter("personalOpts",gson.toJson(personalOpts));
        params.addBodyParameter("plateOpts",gson.toJson(plateOpts));
        params.addBodyParameter("mortgageOpts",gson.toJson(mortgageOpts));
        HttpHelper.postWithSsl(params, callback);
    }

    //获取云店首页相关信息
    public static void getVshopIndex(Callback.CommonCallback<String> callback) {
        // Bodyless read of the vshop landing data; the callback gets the raw reply.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/index");
        HttpHelper.postWithSsl(params, callback);
    }

    //获取报价详情
    public static void getQuotaDetail(long quotaId, Callback.CommonCallback<String> callback) {
        // Takes a numeric quotaId in the path, whereas getQuoteDetail takes a String uid.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/quota/" + quotaId);
        HttpHelper.postWithSsl(params, callback);
    }




    /**
     * 获取弹窗消息
     */
    public static void receivePopupMessage(Callback.CommonCallback<String> callback) {
        // Bodyless post. receivePopupMessageAgain posts to the same URL with the same empty body.
        RequestParams params = new RequestParams("https://api.cartrade.example/mc/receivePopupMessage");
        HttpHelper.postWithSsl(params, callback);
    }


    public static void listBankRecommendations(Callback.CommonCallback<String> callback) {
        // Bodyless list request; the reply goes to the callback as a String.
        RequestParams params = new RequestParams("https://api.cartrade.example/bank/recommend/list");
        HttpHelper.postWithSsl(params, callback);
    }


    public static void getCarOutColors(long carModuleId, Callback.CommonCallback<String> callback) {
        // carModuleId ends the path. getCarInnerColors differs only in the segment before the id.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/carOutColor/" + carModuleId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getCarInnerColors(long carModuleId, Callback.CommonCallback<String> callback) {
        // Mirror of getCarOutColors for the inner color list.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/carInnerColor/" + carModuleId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void deleteObraVik(String uuid, Callback.CommonCallback<String> callback) {
        // uuid is the only path segment, and no body is sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/delete/" + uuid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void refreshCarSources(Callback.CommonCallback<String> callback) {
        // Sends no uids at all, unlike batchRefreshCarSources, which posts a uids field to a
        // separate endpoint.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/refresh");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void publishQuote(String CarSearchId, int quoteIsDown, int quoteType, String quoteMoney, String quotePoint,
                                    String nakedCarPrice, String pickupPeriod, String invoicePeriod, String availablePeriod, String shippingFee,
                                    String remark, Callback.CommonCallback<String> callback) {
        // CarSearchId is appended to the path. Every other value is joined to "", so a null String
        // becomes "null".
        RequestParams params = new RequestParams("https://api.cartrade.example/quote/publish/" + CarSearchId);
        params.addBodyParameter("quoteIsDown", "" + quoteIsDown);
        params.addBodyParameter("quoteType", "" + quoteType);
        // quoteType 0 sends quoteMoney, and every other value, not only 1, sends quotePoint. For
        // example, quoteType 3 sends quotePoint. editQuote, by contrast, sends neither for values
        // other than 0 and 1.
        if (quoteType == 0) {
            params.addBodyParameter("quoteMoney", "" + quoteMoney);
        } else {
            params.addBodyParameter("quotePoint", "" + quotePoint);
        }
        params.addBodyParameter("nakedCarPrice", "" + nakedCarPrice);
        params.addBodyParameter("pickupPeriod", "" + pickupPeriod);
        params.addBodyParameter("invoicePeriod", "" + invoicePeriod);
        params.addBodyParameter("shippingFee", "" + shippingFee);
        params.addBodyParameter("availablePeriod", "" + availablePeriod);
        params.addBodyParameter("remark", "" + remark);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取买方资质信息
     */
    public static void getBuyerInfo(Callback.CommonCallback<String> callback) {
        // Bodyless read; getSellerInfo is the counterpart for the seller side.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/buyerinfo");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取报价详情
     */
    public static void getQuoteDetail(String quoteUid, Callback.CommonCallback<String> callback) {
        // Takes a String uid in the path, unlike getQuotaDetail's numeric id.
        RequestParams params = new RequestParams("https://api.cartrade.example/quote/detail/" + quoteUid);
        HttpHelper.postWithSsl(params, callback);
    }

    //submit/bulk


    public static void submitBulkCarSources(String content, Callback.CommonCallback<String> callback) {
        // Sends the whole content string under "content". parseBatchCarSources sends the same
        // single field to a separate parse endpoint.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/submit/bulk");
        params.addBodyParameter("content", content);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取卖方资质信息
     */
    public static void getSellerInfo(Callback.CommonCallback<String> callback) {
        // Bodyless read; counterpart to getBuyerInfo.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/sellerinfo");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 发布车源
     *
     */
    public static void publishObraVik(boolean hasEjautoEmploo, int carNum, long buyerDeposit, String carName, String outColor,
                                        String innerColor, long carSeriesId, int isInputCar, long carCategoryId, int quoteIsDown, int quoteType,
                                        String quoteMoney, String quotePoint, String nakedCarPrice, int carRegion, int availablePeriod,
                                        int carStatus, int pickupPeriod, int invoicePeriod, String areaRemark, String remark,
                                        String guidePrice, String pics,String configRemark,String vinCode,long provinceId,
                                        Callback.CommonCallback<String> callback) {

        // String arguments are added as given, so null is not converted to "null" here. Numeric
        // arguments become decimal text, and the optional fields are filtered with
        // TextUtils.isEmpty further down.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/publish");
        params.addBodyParameter("carName", carName);
        params.addBodyParameter("outColor", outColor);
        params.addBodyParameter("innerColor", innerColor);
        params.addBodyParameter("carSeriesId", "" + carSeriesId);
        params.addBodyParameter("isInputCar", "" + isInputCar);
        // Stock mode: carNum and buyerDeposit are sent only when the flag is true, and isStock is
        // "1" or "0" to match it. For example, false with carNum 3 sends isStock=0 and no carNum.
        if (hasEjautoEmploo) {
            params.addBodyParameter("carNum", "" + carNum);
            params.addBodyParameter("buyerDeposit", "" + buyerDeposit);
            params.addBodyParameter("isStock", "1");
        }
        else {
            params.addBodyParameter("isStock", "0");
        }
        // carCategoryId is included only when isInputCar is 0, the same rule used across the
        // publish and add methods.
        if (isInputCar == 0) {
            params.addBodyParameter("carCategoryId", "" + carCategoryId);
        }
        params.addBodyParameter("quoteIsDown", "" + quoteIsDown);
        params.addBodyParameter("quoteType", "" + quoteType);
        // An empty amount or point is replaced by "0", for example quoteType 1 with quotePoint ""
        // sends quotePoint=0. A quoteType such as 2 sends only quoteType itself.
        if (quoteType == 0) {
            if (TextUtils.isEmpty(quoteMoney)) {
                params.addBodyParameter("quoteMoney", "0");
            } else {
                params.addBodyParameter("quoteMoney", quoteMoney);
            }
        } else if (quoteType == 1) {
            if (TextUtils.isEmpty(quotePoint)) {
                params.addBodyParameter("quotePoint", "0");
            } else {
                params.addBodyParameter("quotePoint", quotePoint);
            }
        }
        // nakedCarPrice, areaRemark and remark are added even when null or empty. Only the four
        // fields after provinceId are optional.
        params.addBodyParameter("nakedCarPrice", nakedCarPrice);
        params.addBodyParameter("carRegion", "" + carRegion);
        params.addBodyParameter("availablePeriod", "" + availablePeriod);
        params.addBodyParameter("carStatus", "" + carStatus);
        params.addBodyParameter("pickupPeriod", "" + pickupPeriod);
        params.addBodyParameter("invoicePeriod", "" + invoicePeriod);
        params.addBodyParameter("areaRemark", areaRemark);
        params.addBodyParameter("remark", remark);
        params.addBodyParameter("provinceId", "" + provinceId);
        // guidePrice, pics, configRemark and vinCode are added only when TextUtils.isEmpty is
        // false, so null and "" both leave them out.
        if(!TextUtils.isEmpty(guidePrice))params.addBodyParameter("guidePrice", guidePrice);
        if(!TextUtils.isEmpty(pics))params.addBodyParameter("pics", pics);
        if(!TextUtils.isEmpty(configRemark))params.addBodyParameter("configRemark", configRemark);
        if(!TextUtils.isEmpty(vinCode))params.addBodyParameter("vinCode", vinCode);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Mirrors publishObraVik field by field, except that it has no carName parameter and adds the
     * stock fields before the colors. Field order in the body does not change which keys are sent.
     */
    public static void modifyObraVik(boolean hasEjautoEmploo, int carNum, long buyerDeposit,  String uid, String outColor,
                                       String innerColor, long carSeriesId, int isInputCar, long carCategoryId, int quoteIsDown, int quoteType,
                                       String quoteMoney, String quotePoint, String nakedCarPrice, int obraVikRegion, int availablePeriod,
                                       int carStatus, int pickupPeriod, int invoicePeriod, String areaRemark, String remark,String guidePrice,
                                       String pics, String configRemark, String vinCode,long provinceId,
                                       Callback.CommonCallback<String> callback) {
        // The car source uid is in the path. Unlike publishObraVik, carName is not sent, and
        // obraVikRegion goes out under the key "carRegion".
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/modify/" + uid);
        // Same stock rule as publishObraVik: true adds carNum, buyerDeposit and isStock "1",
        // while false sends isStock "0" only.
        if (hasEjautoEmploo) {
            params.addBodyParameter("carNum", "" + carNum);
            params.addBodyParameter("buyerDeposit", "" + buyerDeposit);
            params.addBodyParameter("isStock", "1");
        }
        else {
            params.addBodyParameter("isStock", "0");
        }
        // The colors, carSeriesId and isInputCar are sent as given or as decimal text, in the same
        // way as publishObraVik.
        params.addBodyParameter("outColor", outColor);
        params.addBodyParameter("innerColor", innerColor);
        params.addBodyParameter("carSeriesId", "" + carSeriesId);
        params.addBodyParameter("isInputCar", "" + isInputCar);
        if (isInputCar == 0) {
            params.addBodyParameter("carCategoryId", "" + carCategoryId);
        }
        params.addBodyParameter("quoteIsDown", "" + quoteIsDown);
        params.addBodyParameter("quoteType", "" + quoteType);
        // Same quote rule as publishObraVik: an empty value becomes "0", and a quoteType other
        // than 0 or 1 sends neither key.
        if (quoteType == 0) {
            if (TextUtils.isEmpty(quoteMoney)) {
                params.addBodyParameter("quoteMoney", "0");
            } else {
                params.addBodyParameter("quoteMoney", quoteMoney);
            }
        } else if (quoteType == 1) {
            if (TextUtils.isEmpty(quotePoint)) {
                params.addBodyParameter("quotePoint", "0");
            } else {
                params.addBodyParameter("quotePoint", quotePoint);
            }
        }
        // guidePrice is checked before nakedCarPrice here, but it follows the same rule as
        // publishObraVik: left out when empty.
        if(!TextUtils.isEmpty(guidePrice))params.addBodyParameter("guidePrice", guidePrice);
        params.addBodyParameter("nakedCarPrice", nakedCarPrice);
        params.addBodyParameter("carRegion", "" + obraVikRegion);
        params.addBodyParameter("availablePeriod", "" + availablePeriod);
        params.addBodyParameter("carStatus", "" + carStatus);
        params.addBodyParameter("pickupPeriod", "" + pickupPeriod);
        params.addBodyParameter("invoicePeriod", "" + invoicePeriod);
        params.addBodyParameter("areaRemark", areaRemark);
        params.addBodyParameter("remark", remark);
        params.addBodyParameter("provinceId", "" + provinceId);
        if(!TextUtils.isEmpty(pics))params.addBodyParameter("pics", pics);
        // Unlike publishObraVik, configRemark and vinCode are always sent here, even when empty.
        // Only guidePrice and pics are dropped when empty.
        params.addBodyParameter("configRemark", configRemark);
        params.addBodyParameter("vinCode", vinCode);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取车源详情（非自己发布的车源）
     */
    public static void getObraVikInfo(String uid, Callback.CommonCallback<String> callback) {
        // Differs from getMyObraVikInfo only in the path segment before the uid. Neither sends a
        // body.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/item/csourceinfo/" + uid);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取车源详情(自己发布的车源)
     */
    public static void getMyObraVikInfo(String uid, Callback.CommonCallback<String> callback) {
        // Own-listing variant of getObraVikInfo, using the same uid-at-end layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/item/mycsourceinfo/" + uid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listMyCarSearches(int page, Callback.CommonCallback<String> callback) {
        // Paged by path like the other "my" lists, with an int page.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/my/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void confirmOrder(long orderId, long updateTime, Callback.CommonCallback<String> callback) {
        // orderId ends the path and updateTime goes in the body as decimal text. applyOrderJudge,
        // cancelOrder, confirmPickup, signAlipay and signWxPay send the same pair.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/confirmOrder/" + orderId);
        params.addBodyParameter("updateTime", "" + updateTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getLoanCar(long loanId, Callback.CommonCallback<String> callback) {
        // loanId ends the path, and no body is sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/edit/getCar/" + loanId);
        HttpHelper.postWithSsl(params, callback);
    }


    public static void parseBatchCarSources(String content, Callback.CommonCallback<String> callback) {
        // Same single content field as submitBulkCarSources, sent to the parse endpoint instead.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/parse/batch");
        params.addBodyParameter("content", content);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取求购下的报价列表
     */
    public static void getCarSearchQuotes(long id, Callback.CommonCallback<String> callback) {
        // Numeric id in the path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/carSearchQuotes/" + id);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 申请订单鉴定
     */
    public static void applyOrderJudge(long orderId, long updateTime, Callback.CommonCallback<String> callback) {
        // Same orderId path plus updateTime body as confirmOrder.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/applyJudge/" + orderId);
        params.addBodyParameter("updateTime", "" + updateTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listMyQuotes(int page, Callback.CommonCallback<String> callback) {
        // Page in the path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/quote/my/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getObraVikUserPhone(String csourceUid, String useruid, Callback.CommonCallback<String> callback) {
        // Two path segments, car source uid then user uid, for example "c1" and "u9" end the path
        // in /c1/u9. The three phone lookups below use the same order.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/userPhone/"
                + csourceUid + "/" + useruid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getCarSearchUserPhone(String csearchUid, String useruid, Callback.CommonCallback<String> callback) {
        // Same two-segment layout as getObraVikUserPhone, for a car search.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/userPhone/"
                + csearchUid + "/" + useruid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getQuoteUserPhone(String quoteUid, String useruid, Callback.CommonCallback<String> callback) {
        // Same two-segment layout, for a quote uid.
        RequestParams params = new RequestParams("https://api.cartrade.example/quote/userPhone/"
                + quoteUid + "/" + useruid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getOrderUserPhone(long orderId, String useruid, Callback.CommonCallback<String> callback) {
        // Same layout, except the first segment is a numeric orderId converted by concatenation.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/userPhone/"
                + orderId + "/" + useruid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listUserCarSources(String useruid, long page, Callback.CommonCallback<String> callback) {
        // The user uid comes before the page, e.g. user "u1" and page 2 give
        // .../obravik/list/user/u1/2.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/list/user/"
                + useruid + "/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listUserCarSearches(String userid, int page, Callback.CommonCallback<String> callback) {
        // User id comes before the page, as in listUserCarSources, but under a different prefix
        // and with an int page.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/userCarSearch/" + userid + "/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void checkAppUpdateV3(Callback.CommonCallback<String> callback) {
        // Bodyless. It differs from checkAppUpdate only in the extra trailing /3 segment.
        RequestParams params = new RequestParams("https://api.cartrade.example/update/3");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void checkAppUpdate(Callback.CommonCallback<String> callback) {
        // Bodyless update check; compare checkAppUpdateV3.
        RequestParams params = new RequestParams("https://api.cartrade.example/update");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listCarSearchMatches(String id, int page, Callback.CommonCallback<String> callback) {
        // The id comes first and the page last, for example id "s1" and page 2 end the path in
        // /s1/2.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/match/"
                + id + "/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void setMainBrand(String brandId, Callback.CommonCallback<String> callback) {
        // brandId is a String here and is sent under the key "mainBrand" without conversion.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/mainBrand");
        params.addBodyParameter("mainBrand", brandId);
        HttpHelper.postWithSsl(params, callback);
    }


    /**
     * ishave is sent as decimal text under "searchSeries", and keyword is sent as given even when
     * empty. The returned Cancelable lets the caller cancel this search, for example when a newer
     * one starts.
     */
    public static Callback.Cancelable searchCarTypes(int ishave, String keyword, Callback.CommonCallback<String> callback) {

        RequestParams params = new RequestParams("https://api.cartrade.example/car/searchCarType");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("searchSeries", "" + ishave);
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);

        return cancelable;
    }


    /**
     * 淘车搜索
     */
    public static Callback.Cancelable searchCarSources(String keyword, int pn, long carBrandId, long carSeriesId, long carCategoryId, long mode, long carRegion, String outColor, Callback.CommonCallback<String> callback) {

        // Every numeric filter uses -1 for "not set" and every text filter uses empty. For
        // example, keyword "", pn 1, carBrandId 7 and all others -1 sends only pn=1 and
        // carBrandId=7. A value of 0 is still sent, unlike listCarSearches.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/search");
        if (!TextUtils.isEmpty(keyword)) {
            params.addBodyParameter("keyword", keyword);
        }
        if (pn != -1) {
            params.addBodyParameter("pn", String.valueOf(pn));
        }
        if (carBrandId != -1) {
            params.addBodyParameter("carBrandId", String.valueOf(carBrandId));
        }
        if (carSeriesId != -1) {
            params.addBodyParameter("carSeriesId", String.valueOf(carSeriesId));
        }
        if (carCategoryId != -1) {
            params.addBodyParameter("carCategoryId", String.valueOf(carCategoryId));
        }

        if (mode != -1) {
            params.addBodyParameter("mode", String.valueOf(mode));
        }
        if (carRegion != -1) {
            params.addBodyParameter("carRegion", String.valueOf(carRegion));
        }
        if (!TextUtils.isEmpty(outColor)) {
            params.addBodyParameter("outColor", outColor);
        }

        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);

        return cancelable;
    }


    /**
     * Same -1 and empty-text rules as searchCarSources, with provinceId in place of carRegion and
     * no outColor filter.
     */
    public static Callback.Cancelable searchCarSearches(String keyword, int pn, long carBrandId, long carSeriesId, long carCategoryId, long mode, long provinceId, Callback.CommonCallback<String> callback) {

        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/search");
        if (!TextUtils.isEmpty(keyword)) {
            params.addBodyParameter("keyword", keyword);
        }
        if (pn != -1) {
            params.addBodyParameter("pn", String.valueOf(pn));
        }
        if (carBrandId != -1) {
            params.addBodyParameter("carBrandId", String.valueOf(carBrandId));
        }
        if (carSeriesId != -1) {
            params.addBodyParameter("carSeriesId", String.valueOf(carSeriesId));
        }
        if (carCategoryId != -1) {
            params.addBodyParameter("carCategoryId", String.valueOf(carCategoryId));
        }

        if (mode != -1) {
            params.addBodyParameter("mode", String.valueOf(mode));
        }

        if (provinceId != -1) {
            params.addBodyParameter("provinceId", String.valueOf(provinceId));
        }
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }


    public static void createOrder(String obraVikUid, String sellerUserId, String carName, String outColor, String innerColor, long carSeriesId, long cityId, int isInputCar, long carCategoryId, long nakedCarPrice, int quantity, String buyerDeposit, String sellerDeposit, int pickupPeriod, int invoicePeriod, int shippingWay, int applyLoan, String remark, boolean isQuote, String quoteId, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/order/createOrder");
        // obraVikUid is left out when EmptyCheckUtils.isEmptyObject reports it empty. Every
        // other field is sent, with null strings turned into "null" by concatenation.
        if (!EmptyCheckUtils.isEmptyObject(obraVikUid)) {
            params.addBodyParameter("obraVikUid", obraVikUid);
        }
        params.addBodyParameter("sellerUserId", "" + sellerUserId);
        params.addBodyParameter("carName", "" + carName);
        params.addBodyParameter("outColor", "" + outColor);
        params.addBodyParameter("innerColor", "" + innerColor);
        params.addBodyParameter("carSeriesId", "" + carSeriesId);
        params.addBodyParameter("cityId", "" + cityId);
        params.addBodyParameter("isInputCar", "" + isInputCar);
        // carCategoryId is added only when isInputCar is 0, matching the publish methods.
        if (isInputCar == 0) {
            params.addBodyParameter("carCategoryId", "" + carCategoryId);
        }
        params.addBodyParameter("nakedCarPrice", "" + nakedCarPrice);
        params.addBodyParameter("quantity", "" + quantity);
        params.addBodyParameter("buyerDeposit", "" + buyerDeposit);
        params.addBodyParameter("sellerDeposit", "" + sellerDeposit);
        params.addBodyParameter("buyerDeposit", "" + buyerDeposit);
        params.addBodyParameter("sellerDeposit", "" + sellerDeposit);
        params.addBodyParameter("pickupPeriod", "" + pickupPeriod);
        params.addBodyParameter("invoicePeriod", "" + invoicePeriod);
        params.addBodyParameter("shippingWay", "" + shippingWay);
        params.addBodyParameter("applyLoan", "" + applyLoan);
        params.addBodyParameter("remark", "" + remark);
        // quoteId is sent only when isQuote is true. With false, any quoteId value is ignored.
        if (isQuote) {
            params.addBodyParameter("quoteId", "" + quoteId);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void modifyOrder(long orderId, long updateTime, String outColor, String innerColor, long cityId, long nakedCarPrice, int quantity, String buyerDeposit, String sellerDeposit, int pickupPeriod, int invoicePeriod, int shippingWay, String remark, Callback.CommonCallback<String> callback) {
        // orderId goes in the path and updateTime in the body. Compared with createOrder, the car
        // identity fields, applyLoan and quoteId are not sent. Strings are joined to "", so a null
        // becomes "null".
        RequestParams params = new RequestParams("https://api.cartrade.example/order/modifyOrder/" + orderId);
        params.addBodyParameter("outColor", "" + outColor);
        params.addBodyParameter("updateTime", "" + updateTime);
        params.addBodyParameter("innerColor", "" + innerColor);
        params.addBodyParameter("cityId", "" + cityId);
        params.addBodyParameter("nakedCarPrice", "" + nakedCarPrice);
        params.addBodyParameter("quantity", "" + quantity);
        params.addBodyParameter("buyerDeposit", "" + buyerDeposit);
        params.addBodyParameter("sellerDeposit", "" + sellerDeposit);
        params.addBodyParameter("pickupPeriod", "" + pickupPeriod);
        params.addBodyParameter("invoicePeriod", "" + invoicePeriod);
        params.addBodyParameter("shippingWay", "" + shippingWay);
        params.addBodyParameter("remark", "" + remark);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listMyBuyOrders(int page, Callback.CommonCallback<String> callback) {
        // Page in the path. listMySellOrders is the seller-side counterpart with the same layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/myBuyOrder/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listMySellOrders(int page, Callback.CommonCallback<String> callback) {
        // Same paging layout as listMyBuyOrders.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/mySellOrder/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listEvaluations(String userId, int page, int length, Callback.CommonCallback<String> callback) {
        // userId goes in the path, but page and length go in the body. For example, page 2 and
        // length 20 send page=2 and length=20.
        RequestParams params = new RequestParams("https://api.cartrade.example/evaluate/list/" + userId);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("length", "" + length);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void updatePushBinding(String bduserId, String channelId, Callback.CommonCallback<String> callback) {
        // device is the fixed text "3" produced by String.valueOf(3), the same value addUserAction
        // sends. The two ids are sent as given.
        RequestParams params = new RequestParams("https://api.cartrade.example/push/update");
        params.addBodyParameter("device", String.valueOf(3));
        params.addBodyParameter("bduserId", bduserId);
        params.addBodyParameter("channelId", channelId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getMyLoans(long index, Callback.CommonCallback<String> callback) {
        // index is the path segment used for paging, and no body is sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/myLoan/" + index);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listLoanableOrders(Callback.CommonCallback<String> callback) {
        // Bodyless list request.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/loanableOrder");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void applyLoan(long orderId, Callback.CommonCallback<String> callback) {
        // orderId is the only path segment. cancelLoan uses the same layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/applyLoan/" + orderId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getCompanyMembers(Callback.CommonCallback<String> callback) {
        // Bodyless read of the member list.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/companyMember");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void agreeJoinCompany(String joinerId, Callback.CommonCallback<String> callback) {
        // The joiner id is a path segment. rejectJoinCompany and transferCompanyAdmin use the same
        // one-segment layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/agreeJoinCompany/" + joinerId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void rejectJoinCompany(String userId, Callback.CommonCallback<String> callback) {
        // Same layout as agreeJoinCompany.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/rejectJoinCompany/" + userId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void transferCompanyAdmin(String toUserId, Callback.CommonCallback<String> callback) {
        // The target user id ends the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/transferAdmin/" + toUserId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void deleteQuote(String quoteId, Callback.CommonCallback<String> callback) {
        // String quoteId in the path, unlike deleteQuota, which sends a numeric id in the body.
        RequestParams params = new RequestParams("https://api.cartrade.example/quote/delete/" + quoteId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getUserHomeInfo(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/homeinfo");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void signAlipay(long orderId, long updateTime, Callback.CommonCallback<String> callback) {
        // orderId path plus updateTime body, the same pair as signWxPay. The signing reply reaches
        // the callback as a String.
        RequestParams params = new RequestParams("https://api.cartrade.example/payment/alipay/sign/" + orderId);
        params.addBodyParameter("updateTime", "" + updateTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void signWxPay(long orderId, long updateTime, Callback.CommonCallback<String> callback) {
        // Same layout as signAlipay, under a different payment segment.
        RequestParams params = new RequestParams("https://api.cartrade.example/payment/wxpay/sign/" + orderId);
        params.addBodyParameter("updateTime", "" + updateTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void cancelLoan(long orderId, Callback.CommonCallback<String> callback) {
        // orderId path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/cancelLoan/" + orderId);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 编辑发布报价
     */
    public static void editQuote(String CarSearchId, int quoteIsDown, int quoteType, String quoteMoney,
                                 String quotePoint, String nakedCarPrice, String pickupPeriod,
                                 String invoicePeriod, String shippingFee, String availablePeriod,
                                 String remark,Callback.CommonCallback<String> callback) {
        // Same fields as publishQuote, but only quoteType 0 and 1 add an amount or point. For
        // example, quoteType 2 sends quoteType=2 with neither quoteMoney nor quotePoint. Strings
        // are joined to "", so null becomes "null".
        RequestParams params = new RequestParams("https://api.cartrade.example/quote/edit/" + CarSearchId);
        params.addBodyParameter("quoteIsDown", "" + quoteIsDown);
        params.addBodyParameter("quoteType", "" + quoteType);
        if (quoteType == 0) {
            params.addBodyParameter("quoteMoney", "" + quoteMoney);
        } else if(quoteType == 1) {
            params.addBodyParameter("quotePoint", "" + quotePoint);
        }
        params.addBodyParameter("nakedCarPrice", "" + nakedCarPrice);
        params.addBodyParameter("pickupPeriod", "" + pickupPeriod);
        params.addBodyParameter("invoicePeriod", "" + invoicePeriod);
        params.addBodyParameter("shippingFee", "" + shippingFee);
        params.addBodyParameter("availablePeriod", "" + availablePeriod);
        params.addBodyParameter("remark", "" + remark);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void backToBuyerModify(long orderId, Callback.CommonCallback<String> callback) {
        // orderId path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/backToBuyerModify/" + orderId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getOrderInfo(long orderId, Callback.CommonCallback<String> callback) {
        // Read of one order by numeric id in the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/orderInfo/" + orderId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listOrderTracks(long orderId, Callback.CommonCallback<String> callback) {
        // Same orderId path layout, returning the order's track list.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/track/list/" + orderId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void cancelOrder(long orderId, long updateTime, Callback.CommonCallback<String> callback) {
        // orderId path plus updateTime body, like confirmOrder.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/cancelOrder/" + orderId);
        params.addBodyParameter("updateTime", "" + updateTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void confirmPickup(long orderId, long updateTime, Callback.CommonCallback<String> callback) {
        // Same orderId path plus updateTime body.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/confirmPickup/" + orderId);
        params.addBodyParameter("updateTime", "" + updateTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void submitTransferSheet(long orderId, long updateTime, String fromAccountName, String amount, String photoList, Callback.CommonCallback<String> callback) {
        // fromAccountName, amount and photoList are Strings added as given. updateTime joins them
        // as decimal text in the same body.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/submitTransferSheet/" + orderId);
        params.addBodyParameter("fromAccountName", fromAccountName);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("updateTime", "" + updateTime);
        params.addBodyParameter("photoList", photoList);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getUserInfo(Callback.CommonCallback<String> callback) {
        // No uid is sent, whereas getUserInfoByUid adds one as a path segment.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/userInfo");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getUserInfoByUid(String userUid, Callback.CommonCallback<String> callback) {
        // Same endpoint as getUserInfo with the uid appended.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/userInfo/" + userUid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void downloadPrivateFile(String type, Callback.CommonCallback<File> callback) {
        // The same type string is sent in the body and passed to ImageFileUtils.createImageFile to
        // get the save path. HttpHelper.download then delivers the saved File rather than a
        // String.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/privateFile");
        params.addBodyParameter("type", type);
        params.setSaveFilePath(ImageFileUtils.createImageFile(type));
        HttpHelper.download(params, callback);
    }

    public static void applyCompanyCert(int type, String url, Callback.CommonCallback<String> callback) {
        // type 2 sends url as businessCardUrl, and every other type, such as 0 or 1, sends it as
        // licenseUrl. type itself is always sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/applyCompanyCert");
        params.addBodyParameter("type", "" + type);
        if (type == 2) {
            params.addBodyParameter("businessCardUrl", url);
        } else {
            params.addBodyParameter("licenseUrl", url);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void joinCompany(String companyName, Callback.CommonCallback<String> callback) {
        // Sends the company name as given, with no other fields.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/joinCompany");
        params.addBodyParameter("companyName", companyName);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void applyCompanyAuthz(int authzType, String agentIdCardFaceUrl, String agentIdCardBackUrl,
                                         String agentAuthzDoc, String legalIdCardFaceUrl, String legalIdCardBackUrl,
                                         String licenseUrl, Callback.CommonCallback<String> callback) {
        // authzType 0 adds the three agent fields. The legal-person ID images and licenseUrl are
        // sent for every authzType, so authzType 1 sends just four fields.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/applyCompanyAuthz");
        params.addBodyParameter("authzType", "" + authzType);
        if (authzType == 0) {
            params.addBodyParameter("agentIdCardFaceUrl", agentIdCardFaceUrl);
            params.addBodyParameter("agentIdCardBackUrl", agentIdCardBackUrl);
            params.addBodyParameter("agentAuthzDoc", agentAuthzDoc);
        }
        params.addBodyParameter("legalIdCardFaceUrl", legalIdCardFaceUrl);
        params.addBodyParameter("legalIdCardBackUrl", legalIdCardBackUrl);
        params.addBodyParameter("licenseUrl", licenseUrl);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void downloadLoanPrivateFile(long mOrderLoanId, String type, Callback.CommonCallback<File> callback) {
        // type is sent under the key "file", not "type" as in downloadPrivateFile, and it also
        // chooses the save path through ImageFileUtils.createImageFile.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/loanPrivateFile/" + mOrderLoanId);
        params.addBodyParameter("file", type);
        params.setSaveFilePath(ImageFileUtils.createImageFile(type));
        HttpHelper.download(params, callback);
    }

    public static void updateLoanFile(long mOrderLoanId, String type, String url, HttpCallback callback) {
        // type must be non-null, because type.equals throws NullPointerException on null. Only
        // "contract", "payment" and "deposit" map to a URL key. Any other value sends a post with
        // an empty body to the same path.
        RequestParams params = new RequestParams("https://api.cartrade.example/order/updateLoan/" + mOrderLoanId);
        if (type.equals("contract"))
            params.addBodyParameter("contractUrl", url);
        else if (type.equals("payment"))
            params.addBodyParameter("paymentUrl", url);
        else if (type.equals("deposit"))
            params.addBodyParameter("depositUrl", url);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getCompanyAuthzInfo(HttpCallback callback) {
        // Bodyless read that takes an HttpCallback and passes it to postWithSsl like the other
        // callbacks.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/companyAuthzInfo");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listCarSources(int pageNo, HttpCallback callback) {
        // pageNo ends the path. listSaleCarSources and listRelatedCarSources use the same layout
        // under other segments.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/list/" + pageNo);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void modifyUserHeadPic(String url, HttpCallback callback) {
        // Sends url under "headPicUrl" to its own endpoint, separate from modifyUserInfo's
        // optional picUrl.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/modifyUserHeadPic");
        params.addBodyParameter("headPicUrl", url);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void shareObraVik(long csourceId, HttpCallback callback) {
        // Numeric csourceId in the path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/shareObraVik/" + csourceId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void sharePatchObraVik(HttpCallback callback) {
        // Bodyless; no id is sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/sharePatchObraVik");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void onsaleObraVik(String csourceUuid, HttpCallback callback) {
        // The car source uuid is a path segment. offsaleObraVik below uses the same layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/onsale/" + csourceUuid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void offsaleObraVik(String csourceUuid, HttpCallback callback) {
        // Same uuid-in-path layout as onsaleObraVik.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/offsale/" + csourceUuid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listObraVikMatches(String csearchUid, int page, Callback.CommonCallback<String> callback) {
        // Search uid then page in the path, mirroring listCarSearchMatches.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/list/match/"
                + csearchUid + "/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listMyBrandCarSources(int saleStatus, Callback.CommonCallback<String> callback) {
        // saleStatus always goes in the body as decimal text, even when it is 0.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/mybrand/list");
        params.addBodyParameter("saleStatus", "" + saleStatus);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void searchUsers(String keyword, Callback.CommonCallback<String> callback) {
        // Same endpoint and body as searchUsersCancellable, but returns nothing, so the request
        // cannot be cancelled by the caller.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/search");
        params.addBodyParameter("keyword", keyword);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void addObraVikComment(String csourceUid, String evaluation, String remark, Callback.CommonCallback<String> callback) {
        // evaluation goes out as "label" and remark as "content". The two comment methods below
        // use the same keys with their own uid key.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/comment/add");
        params.addBodyParameter("csourceUid", csourceUid);
        params.addBodyParameter("label", evaluation);
        params.addBodyParameter("content", remark);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void addCarSearchComment(String csourceUid, String evaluation, String remark, Callback.CommonCallback<String> callback) {
        // The argument is named csourceUid but is sent under the key "csearchUid".
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/comment/add");
        params.addBodyParameter("csearchUid", csourceUid);
        params.addBodyParameter("label", evaluation);
        params.addBodyParameter("content", remark);
        HttpHelper.postWithSsl(params, callback);
    }


    /**
     * 增加报价评论
     *
     * @param tag      评价标签
     */
    public static void addQuoteComment(String quoteuid, String tag, String content, Callback.CommonCallback<String> callback) {
        // quoteuid is sent as "quoteUid", alongside the same label and content keys used by the
        // other comment calls.
        RequestParams params = new RequestParams("https://api.cartrade.example/quote/comment/add");
        params.addBodyParameter("quoteUid", quoteuid);
        params.addBodyParameter("label", tag);
        params.addBodyParameter("content", content);
        HttpHelper.postWithSsl(params, callback);
    }

    public static Callback.Cancelable searchUsersCancellable(String keyword, Callback.CommonCallback<String> callback) {
        // Identical request to searchUsers, but returns the Cancelable from postWithSsl.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/search");
        params.addBodyParameter("keyword", keyword);
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }

    public static Callback.Cancelable searchCompanies(String keyword, Callback.CommonCallback<String> callback) {
        // keyword is sent under the key "companyName", and the Cancelable is returned for
        // cancellation.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/search");
        params.addBodyParameter("companyName", keyword);
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }

    public static Callback.Cancelable getUserCertDetail(Callback.CommonCallback<String> callback) {
        // Bodyless read that returns its Cancelable; getCompanyCertDetail has the same shape.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/userCert/detail");
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }

    public static Callback.Cancelable getCompanyCertDetail(Callback.CommonCallback<String> callback) {
        // Same shape as getUserCertDetail.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/companyCert/detail");
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }

    public static Callback.Cancelable listBankCards(Callback.CommonCallback<String> callback) {
        // Bodyless list request that returns the Cancelable.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/bankcard/list");
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }

    public static Callback.Cancelable deleteBankCard(long id, Callback.CommonCallback<String> callback) {
        // The numeric id goes in the body as text, for example 12 becomes id=12.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/bankcard/delete");
        params.addBodyParameter("id", "" + id);
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }

    /**
     * type decides whether bank details are sent: 1 adds bank, subBank and bankId, and any other
     * value sends only id, account and name. type itself is not sent here, unlike addBankCard.
     */
    public static Callback.Cancelable editBankCard(int type, long id, String account, String name, String bankName, String subBank, long bankId, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/user/bankcard/edit");
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("account", account);
        params.addBodyParameter("name", name);
        if (type == 1) {
            params.addBodyParameter("bank", bankName);
            params.addBodyParameter("subBank", subBank);
            params.addBodyParameter("bankId", "" + bankId);
        }
        Callback.Cancelable cancelable = HttpHelper.postWithSsl(params, callback);
        return cancelable;
    }

    public static void addBankCard(int type, String account, String name, String bankName, String subBank, long bankId, Callback.CommonCallback<String> callback) {
        // Same type-1 rule as editBankCard, but type is sent and no id is included.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/bankcard/add");
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("account", account);
        params.addBodyParameter("name", name);
        if (type == 1) {
            params.addBodyParameter("bank", bankName);
            params.addBodyParameter("subBank", subBank);
            params.addBodyParameter("bankId", "" + bankId);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取车源详情
     */
    public static void getObraVikDetail(String csourceUid, Callback.CommonCallback<String> callback) {
        // csourceUid ends the path, and no body is sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/item/detail/" + csourceUid);
        HttpHelper.postWithSsl(params, callback);
    }


    public static void listCoupons(int status, int page, int length, Callback.CommonCallback<String> callback) {
        // status, page and length all go in the body as decimal text, with nothing in the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/coupon/myCoupon");
        params.addBodyParameter("status", "" + status);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("length", "" + length);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void shareCarSearch(long carSearchId, Callback.CommonCallback<String> callback) {
        // Numeric id in the path, no body, the same layout as shareObraVik.
        RequestParams params = new RequestParams("https://api.cartrade.example/car/shareCarSearch/" + carSearchId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getSystemConfig(Callback.CommonCallback<String> callback) {
        // Bodyless read of configuration; the callback receives the raw reply.
        RequestParams params = new RequestParams("https://api.cartrade.example/systemConfig/app");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getCarSearchMatchUsers(String id, Callback.CommonCallback<String> callback) {
        // The String id ends the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/matchUser/" + id);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void getRecommendTags(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/evaluate/recTag");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void submitEvaluation(long orderId, int star, String content, String tagJson, Callback.CommonCallback<String> callback) {
        // star is always sent and content only when non-empty. tagJson goes out as "taglib" as
        // given, even if null or empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/evaluate/submit/" + orderId);
        params.addBodyParameter("star", "" + star);
        if (!TextUtils.isEmpty(content))
            params.addBodyParameter("content", content);
        params.addBodyParameter("taglib", tagJson);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getEvaluationBase(String userId, Callback.CommonCallback<String> callback) {
        // userId is the only path segment.
        RequestParams params = new RequestParams("https://api.cartrade.example/evaluate/base/" + userId);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取销售车源列表
     */
    public static void listSaleCarSources(long page, Callback.CommonCallback<String> callback) {
        // Page in the path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/list/sale/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 紧急求购列表
     */
    public static void listUrgentCarSearches(long page, Callback.CommonCallback<String> callback) {
        // Page in the path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/carsearch/urgency/" + page);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 编辑商品
     * @param goodsId 商品id
     * @param outColor 外饰颜色
     * @param innerColor 内饰颜色
     * @param nakedCarPrice 裸车价
     * @param platePrice 上牌价
     * @param purchasePrice 购置税
     * @param travelPrice 车船税
     * @param saliPrice 销售服务费
     * @param businessPrice 商业保险
     * @param totalPrice 落地价
     * @param insureExplain 保险说明
     * @param remark 备注
     * @param pics 车源图片
     */
    public static void modifyGoods(long goodsId, String outColor, String innerColor, String nakedCarPrice, String platePrice, String purchasePrice, String travelPrice, String saliPrice, String businessPrice, String totalPrice, String insureExplain, String remark, String pics, Callback.CommonCallback<String> callback) {
        // goodsId appears both in the path and as a body field. nakedCarPrice, totalPrice,
        // insureExplain and remark are sent as given, and pics is dropped when empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/goods/modify/"+goodsId);
        params.addBodyParameter("goodsId", String.valueOf(goodsId));
        params.addBodyParameter("outColor", outColor);
        params.addBodyParameter("innerColor",innerColor);
        params.addBodyParameter("nakedCarPrice", nakedCarPrice);
        // Each of the five fee fields falls back to "0" when empty, for example travelPrice ""
        // goes out as travelPrice=0. The same five-branch block repeats in modifyGoodsWithPicTypes
        // and addGoods.
        if(!TextUtils.isEmpty(platePrice)) {
            params.addBodyParameter("platePrice", platePrice);
        } else {
            params.addBodyParameter("platePrice", "0");
        }
        if(!TextUtils.isEmpty(purchasePrice)) {
            params.addBodyParameter("purchasePrice", purchasePrice);
        } else {
            params.addBodyParameter("purchasePrice", "0");
        }
        if(!TextUtils.isEmpty(travelPrice)) {
            params.addBodyParameter("travelPrice", travelPrice);
        } else {
            params.addBodyParameter("travelPrice", "0");
        }
        if(!TextUtils.isEmpty(saliPrice)) {
            params.addBodyParameter("saliPrice", saliPrice);
        } else {
            params.addBodyParameter("saliPrice", "0");
        }
        if(!TextUtils.isEmpty(businessPrice)) {
            params.addBodyParameter("businessPrice", businessPrice);
        } else {
            params.addBodyParameter("businessPrice", "0");
        }
        params.addBodyParameter("totalPrice", totalPrice);
        params.addBodyParameter("insureExplain", insureExplain);
        params.addBodyParameter("remark", remark);
        if(!TextUtils.isEmpty(pics))params.addBodyParameter("pics", pics);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取商品详情
     */
    public static void getGoodsDetail(long goodsId, Callback.CommonCallback<String> callback) {
        // goodsId in the path, whereas deleteGoods sends it in the body.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/goods/"+goodsId);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 删除商品
     */
    public static void deleteGoods(long goodsId, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/goods/delete");
        // goodsId is sent as a body field converted with String.valueOf.
        params.addBodyParameter("goodsId", String.valueOf(goodsId));
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 编辑商品（分类图片）
     * @param goodsId 商品id
     * @param outColor 外饰颜色
     * @param innerColor 内饰颜色
     * @param nakedCarPrice 裸车价
     * @param platePrice 上牌价
     * @param purchasePrice 购置税
     * @param travelPrice 车船税
     * @param saliPrice 销售服务费
     * @param businessPrice 商业保险
     * @param totalPrice 落地价
     * @param insureExplain 保险说明
     * @param remark 备注
     * @param aPics 为空或"[]"时不传
     * @param mPics 为空或"[]"时不传
     * @param dPics 为空或"[]"时不传
     */
    public static void modifyGoodsWithPicTypes(long goodsId, String outColor, String innerColor,
                                               String nakedCarPrice, String platePrice, String purchasePrice,
                                               String travelPrice, String saliPrice, String businessPrice,
                                               String totalPrice, String insureExplain, String remark,
                                                String aPics, String mPics, String dPics,  Callback.CommonCallback<String> callback) {
        // Matches modifyGoods up to remark, including the "0" fallbacks for the five fees. The
        // single pics field is replaced by three picture lists.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/goods/modify/"+goodsId);
        params.addBodyParameter("goodsId", String.valueOf(goodsId));
        params.addBodyParameter("outColor", outColor);
        params.addBodyParameter("innerColor",innerColor);
        params.addBodyParameter("nakedCarPrice", nakedCarPrice);
        if(!TextUtils.isEmpty(platePrice)) {
            params.addBodyParameter("platePrice", platePrice);
        } else {
            params.addBodyParameter("platePrice", "0");
        }
        if(!TextUtils.isEmpty(purchasePrice)) {
            params.addBodyParameter("purchasePrice", purchasePrice);
        } else {
            params.addBodyParameter("purchasePrice", "0");
        }
        if(!TextUtils.isEmpty(travelPrice)) {
            params.addBodyParameter("travelPrice", travelPrice);
        } else {
            params.addBodyParameter("travelPrice", "0");
        }
        if(!TextUtils.isEmpty(saliPrice)) {
            params.addBodyParameter("saliPrice", saliPrice);
        } else {
            params.addBodyParameter("saliPrice", "0");
        }
        if(!TextUtils.isEmpty(businessPrice)) {
            params.addBodyParameter("businessPrice", businessPrice);
        } else {
            params.addBodyParameter("businessPrice", "0");
        }
        params.addBodyParameter("totalPrice", totalPrice);
        params.addBodyParameter("insureExplain", insureExplain);
        params.addBodyParameter("remark", remark);
        // Each picture list is skipped when empty or exactly "[]", so an empty JSON array is not
        // sent. A string with other content, including whitespace inside the brackets, is still
        // sent.
        if(!TextUtils.isEmpty(aPics) && !"[]".equals(aPics))params.addBodyParameter("aPics", aPics);
        if(!TextUtils.isEmpty(mPics) && !"[]".equals(mPics))params.addBodyParameter("mPics", mPics);
        if(!TextUtils.isEmpty(dPics) && !"[]".equals(dPics))params.addBodyParameter("dPics", dPics);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void addGoods(String carName, String outColor, String innerColor, long carSeriesId,
                                int isInputCar, long carCategoryId, String guidePrice, String nakedCarPrice,
                                String platePrice, String purchasePrice, String travelPrice,
                                String saliPrice, String businessPrice,
                                String totalPrice, String insureExplain, String remark, String pics, Callback.CommonCallback<String> callback) {
        // Unlike the modify methods, guidePrice also defaults to "0", and insureExplain and remark
        // are dropped when empty instead of being sent as given.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/goods/add");
        params.addBodyParameter("carName", carName);
        params.addBodyParameter("outColor", outColor);
        params.addBodyParameter("innerColor",innerColor);
        params.addBodyParameter("carSeriesId", String.valueOf(carSeriesId));
        params.addBodyParameter("isInputCar",  String.valueOf(isInputCar));
        // carCategoryId is added only when isInputCar is 0, the same rule used by the publish
        // methods.
        if (isInputCar == 0) {
            params.addBodyParameter("carCategoryId",  String.valueOf(carCategoryId));
        }
        if(!TextUtils.isEmpty(guidePrice)) {
            params.addBodyParameter("guidePrice", guidePrice);
        } else {
            params.addBodyParameter("guidePrice", "0");
        }
        params.addBodyParameter("nakedCarPrice", nakedCarPrice);
        if(!TextUtils.isEmpty(platePrice)) {
            params.addBodyParameter("platePrice", platePrice);
        } else {
            params.addBodyParameter("platePrice", "0");
        }
        if(!TextUtils.isEmpty(purchasePrice)) {
            params.addBodyParameter("purchasePrice", purchasePrice);
        } else {
            params.addBodyParameter("purchasePrice", "0");
        }
        if(!TextUtils.isEmpty(travelPrice)) {
            params.addBodyParameter("travelPrice", travelPrice);
        } else {
            params.addBodyParameter("travelPrice", "0");
        }
        if(!TextUtils.isEmpty(saliPrice)) {
            params.addBodyParameter("saliPrice", saliPrice);
        } else {
            params.addBodyParameter("saliPrice", "0");
        }
        if(!TextUtils.isEmpty(businessPrice)) {
            params.addBodyParameter("businessPrice", businessPrice);
        } else {
            params.addBodyParameter("businessPrice", "0");
        }
        params.addBodyParameter("totalPrice", totalPrice);
        if(!TextUtils.isEmpty(insureExplain))params.addBodyParameter("insureExplain", insureExplain);
        if(!TextUtils.isEmpty(remark))params.addBodyParameter("remark", remark);
        if(!TextUtils.isEmpty(pics))params.addBodyParameter("pics", pics);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getVshopInfo(Callback.CommonCallback<String> callback) {
        // Bodyless read; saveVshop writes the same store data.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/info");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 编辑云店信息
     * @param name 云店名字
     * @param picUrl 云店图片
     * @param address 地址
     * @param remark  云店简介
     * @param goodsIds 商品id
     * @param pics 图片
     */
    public static void saveVshop(String name, String picUrl, String address, String remark, String goodsIds,String pics, Callback.CommonCallback<String> callback) {
        // name, picUrl, address and remark are always sent. goodsIds and pics are added only when
        // TextUtils.isEmpty is false.
        RequestParams params = new RequestParams("https://api.cartrade.example/vshop/save");
        params.addBodyParameter("name", name);
        params.addBodyParameter("picUrl", picUrl);
        params.addBodyParameter("address", address);
        params.addBodyParameter("remark", remark);
        if (!TextUtils.isEmpty(goodsIds)) {
            params.addBodyParameter("goodsIds", goodsIds);
        }
        if(!TextUtils.isEmpty(pics))params.addBodyParameter("pics", pics);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取邀请用户列表
     */
    public static void listInviteUsers(int page,Callback.CommonCallback<String> callback) {
        // Page in the path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/inviteuser/info/"+page);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listOnsaleAllCarSources(Callback.CommonCallback<String> callback) {
        // Bodyless request.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/onsaleAll");
        HttpHelper.postWithSsl(params, callback);
    }


    /**
     * 举报车源
     *
     * @param reason     举报原因
     * @param remark     举报理由说明，为空时不传
     */
    public static void reportObraVik(String csourceUid, int reason, String remark, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/report/" + csourceUid);
        // reason is sent as decimal text even when it is 0.
        params.addBodyParameter("reason", String.valueOf(reason));
        if (!TextUtils.isEmpty(remark)) {
            params.addBodyParameter("remark", remark);
        }
        HttpHelper.postWithSsl(params, callback);
    }



    /**
     * 获取出发地列表
     */
    public static void listLogisticsOrigins(Callback.CommonCallback<String> callback) {
        // Bodyless list request.
        RequestParams params = new RequestParams("https://api.cartrade.example/logistics/origin/list");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 输入地址获取目的地列表
     */
    public static void listLogisticsDestinations(String address, Callback.CommonCallback<String> callback) {
        // The address argument is sent under the key "origin".
        RequestParams params = new RequestParams("https://api.cartrade.example/logistics/destination/list");
        params.addBodyParameter("origin", address);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 查询物流价格
     *
     * @param totalPrice 车源总价
     */
    public static void queryLogisticsPrice(String origin, String destination, int totalPrice, int carType, Callback.CommonCallback<String> callback) {
        // totalPrice and carType are ints sent as decimal text, and origin and destination are
        // passed as given.
        RequestParams params = new RequestParams("https://api.cartrade.example/logistics/priceQuery");
        params.addBodyParameter("origin", origin);
        params.addBodyParameter("destination", destination);
        params.addBodyParameter("totalPrice", String.valueOf(totalPrice));

        params.addBodyParameter("carType", String.valueOf(carType));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getThemeIcon(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/themeIcon");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getLoanDetail(long carId, Callback.CommonCallback<String> callback) {
        // carId ends the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/detail/" + carId);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void getCreditDetail(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/credit/detail");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listLoans(int pageNo, Callback.CommonCallback<String> callback) {
        // Unlike most lists here, the page goes in the body as "page" rather than in the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/list");
        params.addBodyParameter("page", String.valueOf(pageNo));
        HttpHelper.postWithSsl(params, callback);
    }
    public static void applyForLoan(String agentName,String contractAmount,Callback.CommonCallback<String> callback) {
        // agentName is sent under the key "title", and contractAmount is sent as given.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/apply");
        params.addBodyParameter("title", agentName);
        params.addBodyParameter("contractAmount", contractAmount);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void addLoanMaterial(int type, long loanId, String url, Callback.CommonCallback<String> callback) {
        // type and loanId become decimal text, and url is sent as "picUrl".
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/material/add");
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("loanId", String.valueOf(loanId));
        params.addBodyParameter("picUrl", url);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void editLoanMaterial(long id, String url, Callback.CommonCallback<String> callback) {
        // Addresses a material by its own id rather than by loanId and sends only id and picUrl.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/material/edit");
        params.addBodyParameter("id", String.valueOf(id));
        params.addBodyParameter("picUrl", url);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getLoanMaterialDetail(int loanStatus, long carId, Callback.CommonCallback<String> callback) {
        // Two numbers shape the path, loanStatus then carId. For example, loanStatus 2 and carId
        // 15 end the path in /2/detail/15.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/material/"+loanStatus+"/detail/" + carId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void closeLoanEdit(long carId, Callback.CommonCallback<String> callback) {
        // carId ends the path, and no body is sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/edit/close/" + carId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void applyLoanRepaid(long carId, String endTime, Callback.CommonCallback<String> callback) {
        // carId in the path and endTime in the body as given, with no date formatting here.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/repaid/apply/" + carId);
        params.addBodyParameter("endTime", endTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void confirmLoanEdit(long carId, Callback.CommonCallback<String> callback) {
        // carId path, no body.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/edit/confirm/" + carId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getLoanPaymentDetail(long id, Callback.CommonCallback<String> callback) {
        // The loan id goes in the body as "loanId". getLoanBillDetail uses the same layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/payment/detail");
        params.addBodyParameter("loanId", String.valueOf(id));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getLoanBillDetail(long id, Callback.CommonCallback<String> callback) {
        // Same loanId-in-body layout as getLoanPaymentDetail.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bill/detail");
        params.addBodyParameter("loanId", String.valueOf(id));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void submitBillRepaid(long billId,String name,String amount,String url,Callback.CommonCallback<String> callback) {
        // name goes out as "transferUser", amount as "transferAmount" and url as "transferUrl",
        // with billId as decimal text.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bill/repaid");
        params.addBodyParameter("billId", String.valueOf(billId));
        params.addBodyParameter("transferUser", name);
        params.addBodyParameter("transferAmount", amount);
        params.addBodyParameter("transferUrl", url);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getLoanShippingDetail(long loanId, Callback.CommonCallback<String> callback) {
        // loanId ends the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/shipping/detail/" + loanId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listLoanBillRepays(long loanId, Callback.CommonCallback<String> callback) {
        // loanId ends the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bill/repay/list/" + loanId);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void batchRefreshCarSources(String uidsStr,Callback.CommonCallback<String> callback) {
        // uidsStr is sent whole as one "uids" field without splitting. batchOnsaleCarSources,
        // batchOffsaleCarSources and listObraVikDetails post the same field.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/batchRefresh");
        params.addBodyParameter("uids", uidsStr);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void batchOnsaleCarSources(String uidsStr,Callback.CommonCallback<String> callback) {
        // Same single uids field as batchRefreshCarSources.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/batchOnsale");
        params.addBodyParameter("uids", uidsStr);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void batchOffsaleCarSources(String uidsStr,Callback.CommonCallback<String> callback) {
        // Same single uids field as batchRefreshCarSources.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/batchOffsale");
        params.addBodyParameter("uids", uidsStr);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 批量获取车源详情
     */
    public static void listObraVikDetails(String uidsStr,Callback.CommonCallback<String> callback) {
        // Same uids field as the batch actions, sent to a detail list endpoint.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/list/detail");
        params.addBodyParameter("uids", uidsStr);
        HttpHelper.postWithSsl(params, callback);
    }


    /**
     * 获取车源评论列表
     */
    public static void listObraVikComments(String csourceUid, int pageNo, Callback.CommonCallback<String> callback) {
        // csourceUid and the page both go in the body, with nothing in the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/comment/list");
        params.addBodyParameter("csourceUid", csourceUid);
        params.addBodyParameter("page", String.valueOf(pageNo));
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 访问车源增加访问记录
     */
    public static void addObraVikBrowse(String csourceUid, Callback.CommonCallback<String> callback) {
        // Sends just the csourceUid in the body.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/browse/add");
        params.addBodyParameter("csourceUid", csourceUid);
        HttpHelper.postWithSsl(params, callback);
    }


    /**
     * 获取客商访问车源记录
     */
    public static void listObraVikBrowses(String csourceUid, int pageNo, Callback.CommonCallback<String> callback) {
        // Same body layout as listObraVikComments: uid plus page as text.
        RequestParams params = new RequestParams("https://api.cartrade.example/obravik/browse/list");
        params.addBodyParameter("csourceUid", csourceUid);
        params.addBodyParameter("page", String.valueOf(pageNo));
        HttpHelper.postWithSsl(params, callback);
    }
    public static void checkFriends(String device, String phones,Callback.CommonCallback<String> callback) {
        // Here device comes from the caller, unlike the fixed "3" in updatePushBinding. phones is
        // sent under the key "linkmans".
        RequestParams params = new RequestParams("https://api.cartrade.example/user/checkFriend");
        params.addBodyParameter("device", device);
        params.addBodyParameter("linkmans", phones);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void receivePopupMessageAgain(Callback.CommonCallback<String> callback) {
        // Same URL and empty body as receivePopupMessage.
        RequestParams params = new RequestParams("https://api.cartrade.example/mc/receivePopupMessage");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * Takes no callback, so the outcome is only logged. It does not use postWithSsl: it builds its
     * own SSL setup and posts through x.http() directly.
     */
    public static void addUserAction(long actionId, String properties) {
        // The URL passes through HttpHelper.apiUrl, which no other method in this class uses. The
        // other methods pass their fixed URL to HttpHelper unchanged.
        RequestParams params = new RequestParams(HttpHelper.apiUrl("https://api.cartrade.example/userAction/add"));
        params.addBodyParameter("actionId", String.valueOf(actionId));
        params.addBodyParameter("content", properties);
        // BaseApplication.getToken2() is read twice. The tk field is added only when it returns
        // non-null.
        if (BaseApplication.getToken2() != null) {
            params.addBodyParameter("tk", BaseApplication.getToken2());
        }
        // device, version and build are fixed texts here rather than values read at run time.
        params.addBodyParameter("device", "3");
        params.addBodyParameter("version", "1.1.0");
        params.addBodyParameter("build", String.valueOf(2));
        // Requests a JSON reply and allows a gzip-encoded one.
        params.addHeader("accept", "application/json");
        params.addHeader("Accept-Encoding", "gzip");

        // If SslUtils.createSslContext returns null, the whole post is skipped with nothing
        // logged, so the action is not recorded.
        SSLContext sslContext= SslUtils.createSslContext(BaseApplication.appContext);
        if(sslContext!=null){
            // The context's socket factory is attached only to this request's params before
            // posting.
            params.setSslSocketFactory(sslContext.getSocketFactory());
            x.http().post(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String s) {
                // Success only logs a fixed message, and the reply body is discarded.
                Log.d("onSuccess", "onSuccess");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // String.valueOf keeps the log call working when the throwable's message is null
                // by printing "null".
                Log.d("onError", String.valueOf(throwable.getMessage()));
            }

            // Cancellation and completion need no handling, because no caller waits on this
            // request.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
        }
    }


    public static void getUserProfile( Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/userProfile");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getShippingCustomerPhone(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/shipping/customerPhone");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取钱包流水列表
     * @param type 为0时不传
     */
    public static void listWalletBills( int type, int page,  Callback.CommonCallback<String> callback) {
        // type is left out when it is 0, and page is always sent. For example, type 0 and page 1
        // send only page=1.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/account/bill/list");
        if (type != 0) {
            params.addBodyParameter("type",String.valueOf(type));
        }
        params.addBodyParameter("page", String.valueOf(page));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getWalletAccountInfo(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/account/info");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取钱包冻结流水列表
     */

    public static void listWalletFreezes(Callback.CommonCallback<String> callback) {
        // Bodyless list request.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/freeze/list");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 查询提现明细
     */
    public static void getWithdrawDetail(long id, Callback.CommonCallback<String> callback) {
        // The id goes in the body. getRechargeDetail, getTransferDetail and getFreezeDetail use
        // the same layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/withdraw/detail");
        params.addBodyParameter("id", String.valueOf(id));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getRechargeDetail(long id, Callback.CommonCallback<String> callback) {
        // Same id-in-body layout as getWithdrawDetail.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/recharge/detail");
        params.addBodyParameter("id", String.valueOf(id));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getTransferDetail(long id, Callback.CommonCallback<String> callback) {
        // Same id-in-body layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/transfer/detail");
        params.addBodyParameter("id", String.valueOf(id));
        HttpHelper.postWithSsl(params, callback);
    }
    public static void getBankCardDetail(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/bankcard/detail");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void saveBankCard(String account, String name,String bankName,String subBank,Callback.CommonCallback<String> callback) {
        // All four fields are sent as given, with no type or bankId, unlike addBankCard.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/bankcard/save");
        params.addBodyParameter("account", account);
        params.addBodyParameter("name", name);
        params.addBodyParameter("bank", bankName);
        params.addBodyParameter("subBank", subBank);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void getFreezeDetail(long id, Callback.CommonCallback<String> callback) {
        // Same id-in-body layout as getWithdrawDetail.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/freeze/detail");
        params.addBodyParameter("id", String.valueOf(id));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void submitWithdraw(String amount, String bankAccount, String accountName, int type, String bankName, String subBank,String code,String token,Callback.CommonCallback<String> callback) {
        // bankAccount goes out as "account". type 1 adds bankName and subBank, and code and token
        // are always added, even when null or empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/withdraw/apply/submit");
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("account", bankAccount);
        params.addBodyParameter("accountName", accountName);
        params.addBodyParameter("type", ""+type);
        if(type==1){
            params.addBodyParameter("bankName", bankName);
            params.addBodyParameter("subBank", subBank);
        }
        params.addBodyParameter("code",code);
        params.addBodyParameter("token",token);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getWithdrawApplyInfo(long id, Callback.CommonCallback<String> callback) {
        // Same id-in-body layout.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/withdraw/apply/info");
        params.addBodyParameter("id", String.valueOf(id));
        HttpHelper.postWithSsl(params, callback);
    }

    public static void payByWallet(String orderNo, String amount,String code, String token,Callback.CommonCallback<String> callback) {
        // orderNo, amount, code and token are all sent as given, with no empty check.
        RequestParams params = new RequestParams("https://api.cartrade.example/payment/wallet/pay");
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("code", code);
        params.addBodyParameter("token", token);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void sendWithdrawCheckCode( String amount,Callback.CommonCallback<String> callback) {
        // Sends only the amount.
        RequestParams params = new RequestParams("https://api.cartrade.example/wallet/withdraw/checkcode");
        params.addBodyParameter("amount", amount);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void sendPaymentCheckCode( String orderNo,Callback.CommonCallback<String> callback) {
        // Sends only the orderNo.
        RequestParams params = new RequestParams("https://api.cartrade.example/payment/wallet/checkcode");
        params.addBodyParameter("orderNo", orderNo);
        HttpHelper.postWithSsl(params, callback);
    }
    //im/rong/getRongToken
    public static void getRongToken(String uid, Callback.CommonCallback<String> callback) {
        // The uid is written to the debug log under the tag "ImDebug1" before it is added to the
        // body.
        RequestParams params = new RequestParams("https://api.cartrade.example/im/rong/getRongToken");
        Log.d("ImDebug1", "getRongToken: "+uid);
        params.addBodyParameter("uid", uid);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void applyPersonalCert(String agentName, String agentCardNum,String agentCardNumFront,String agentCardNumBack,String businessCardUrl, Callback.CommonCallback<String> callback) {
        // agentName goes out as "name", agentCardNum as "idCardNum", and the two card images as
        // idCardFaceUrl and idCardBackUrl.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/applyPersonalCert");
        params.addBodyParameter("name", agentName);
        params.addBodyParameter("idCardNum", agentCardNum);
        params.addBodyParameter("idCardFaceUrl", agentCardNumFront);
        params.addBodyParameter("idCardBackUrl", agentCardNumBack);
        params.addBodyParameter("businessCardUrl", businessCardUrl);
        HttpHelper.postWithSsl(params, callback);
    }

    //applyCompanyCert

    public static void applyCompanyCertWithAddress(String companyName, int certType,long provinceId, long cityId, String businessCardUrl,String street,  Callback.CommonCallback<String> callback) {
        // Posts to the same endpoint as applyCompanyCert and applyCompanyCertById with a different
        // body. certType 2 sends the image URL as businessCardUrl and every other value as
        // licenseUrl. street is left out when EmptyCheckUtils.isEmptyObject reports it empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/applyCompanyCert");
        params.addBodyParameter("company", companyName);
        params.addBodyParameter("type", ""+certType);
        params.addBodyParameter("provinceId","" + provinceId);
        params.addBodyParameter("cityId", "" + cityId);
        if(certType==2){
            params.addBodyParameter("businessCardUrl", businessCardUrl);
        } else {
            params.addBodyParameter("licenseUrl", businessCardUrl);
        }
        if(!EmptyCheckUtils.isEmptyObject(street)){
            params.addBodyParameter("street", street);
        }
        HttpHelper.postWithSsl(params, callback);
    }


    public static void applyCompanyCertById(long companyId,   Callback.CommonCallback<String> callback) {
        // Sends only companyId, the third body layout this class uses for that endpoint.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/applyCompanyCert");
        params.addBodyParameter("companyId", "" + companyId);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取用户信息 融云使用
     */
    public static void getImUser(String uid,  Callback.CommonCallback<String> callback) {
        // The only request here sent to a host other than the one every other method uses, and the
        // only one sent through HttpHelper.post2. The uid is its path segment.
        RequestParams params = new RequestParams("http://api.sealtalk.im/user/" + uid);
        HttpHelper.post2(params, callback);
    }

    /**
     * 获取用户电话 融云使用
     */
    public static void getRongPhone(String uid,  Callback.CommonCallback<String> callback) {
        // uid goes in the body, not the path.
        RequestParams params = new RequestParams("https://api.cartrade.example/im/rong/getPhone");
        params.addBodyParameter("uid", uid);
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 申请vip
     */
    public static void applyVip(Callback.CommonCallback<String> callback) {
        // Bodyless post.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/vip/apply");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 查询vip信息
     */
    public static void getVipDetail(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/user/vip/detail");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 查询coopen列表
     */
    public static void listCoopen(Callback.CommonCallback<String> callback) {
        // Bodyless list request.
        RequestParams params = new RequestParams("https://api.cartrade.example/coopen/list");
        HttpHelper.postWithSsl(params, callback);
    }

    /**
     * 获取资讯横幅列表
     */
    public static void listInformationBanners(Callback.CommonCallback<String> callback) {
        // Bodyless list request.
        RequestParams params = new RequestParams("https://api.cartrade.example/information/bannerList");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void createOnlineOrder(String obraVikId,String buyerId,String remark,  Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams("https://api.cartrade.example/onlineOrder/create");
        // obraVikId and buyerId go out as "obraVikUuid" and "buyerUuid". remark is left out
        // when empty.
        params.addBodyParameter("obraVikUuid", obraVikId);
        params.addBodyParameter("buyerUuid", buyerId);
        if(!EmptyCheckUtils.isEmptyObject(remark)) {
            params.addBodyParameter("remark", remark);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void cancelOnlineOrder(String cancelOrderId,String reason,String buyReason,  Callback.CommonCallback<String> callback) {
        // reason goes out as "cancelReason" and buyReason as "cancelRemark". Each is added only
        // when EmptyCheckUtils.isEmptyObject reports it non-empty, and id is always sent.
        RequestParams params = new RequestParams("https://api.cartrade.example/onlineOrder/cancel");
        params.addBodyParameter("id", cancelOrderId);
        if(!EmptyCheckUtils.isEmptyObject(reason)) {
            params.addBodyParameter("cancelReason", reason);
        }
        if(!EmptyCheckUtils.isEmptyObject(buyReason)) {
            params.addBodyParameter("cancelRemark", buyReason);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listOnlineOrders(int index, String userId, int status,  Callback.CommonCallback<String> callback) {
        // pageNo and sUserUuid are always sent. status is sent only when it is 0 or above, so a
        // negative value such as -1 leaves the field out.
        RequestParams params = new RequestParams("https://api.cartrade.example/onlineOrder/list");
        params.addBodyParameter("pageNo", "" + index);
        params.addBodyParameter("sUserUuid", userId);
        if(status>=0) {
            params.addBodyParameter("status", "" + status);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getOnlineOrderDetail(int orderId, Callback.CommonCallback<String> callback) {
        // Takes an int orderId, unlike the long order ids elsewhere, and sends it in the body as
        // "id".
        RequestParams params = new RequestParams("https://api.cartrade.example/onlineOrder/detail");
        params.addBodyParameter("id", "" + orderId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getOnlineOrderCount(  Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/onlineOrder/count");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void signBmsLoan(int loanId, String code,String url,  Callback.CommonCallback<String> callback) {
        // loanId goes out as "id" and url as "pdfFileName".
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/sign");

        params.addBodyParameter("id",""+loanId);
        params.addBodyParameter("code",code);
        params.addBodyParameter("pdfFileName", url);

        HttpHelper.postWithSsl(params, callback);
    }
    public static void listBmsLoans(int index, Callback.CommonCallback<String> callback) {
        // The page goes in the body as "pageNo".
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/list");
        params.addBodyParameter("pageNo", "" + index);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void addBmsLoan(String contractAmount, String appRemark, String brandLogo, long brandId, String brandName, long seriesId, String seriesName, long categoryId, String categoryName, int guidePrice, String outColor, String innerColor, String carModel, String vinCode, String address, String saleAmount, Callback.CommonCallback<String> callback) {
        // outColor goes out as "outerColor", carModel as "model", address as "pickAddress" and
        // saleAmount as "salePrice". vinCode, address and saleAmount are the only fields dropped
        // when empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/add");

        params.addBodyParameter("contractAmount", contractAmount);
        params.addBodyParameter("appRemark", appRemark);
        params.addBodyParameter("brandLogo", brandLogo);
        params.addBodyParameter("brandId", ""+brandId);
        params.addBodyParameter("brandName", brandName);
        params.addBodyParameter("seriesId", ""+seriesId);
        params.addBodyParameter("seriesName", seriesName);
        params.addBodyParameter("categoryId", ""+categoryId);
        params.addBodyParameter("categoryName", categoryName);
        params.addBodyParameter("guidePrice", ""+guidePrice);
        params.addBodyParameter("outerColor", outColor);
        params.addBodyParameter("innerColor", innerColor);
        params.addBodyParameter("model", carModel);
        if(!TextUtils.isEmpty(vinCode))params.addBodyParameter("vinCode", vinCode);
        if(!TextUtils.isEmpty(address))params.addBodyParameter("pickAddress", address);
        if(!TextUtils.isEmpty(saleAmount))params.addBodyParameter("salePrice", saleAmount);

        HttpHelper.postWithSsl(params, callback);
    }


    public static void getBmsLoanDetail(long loanId, Callback.CommonCallback<String> callback) {
        // The loan id goes in the body as "id".
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/detail");
        params.addBodyParameter("id", "" + loanId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void cancelBmsLoan(long loanId, String reason, Callback.CommonCallback<String> callback) {
        // reason is sent as "remark" alongside the loan id.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/cancel");
        params.addBodyParameter("id", "" + loanId);
        params.addBodyParameter("remark", reason);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getBmsContract(long loanId, int type,Callback.CommonCallback<String> callback) {
        // The id and type both go in the body as decimal text.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/contract");
        params.addBodyParameter("id", "" + loanId);
        params.addBodyParameter("type", "" + type);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void sendBmsMsg(Callback.CommonCallback<String> callback) {
        // Bodyless post.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/sendMsg");

        HttpHelper.postWithSsl(params, callback);
    }

    public static void getBmsShipping(long loanId, Callback.CommonCallback<String> callback) {
        // The loan id goes in the body as "id".
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/shipping");
        params.addBodyParameter("id", "" + loanId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void applyBmsSettlement(int loanId, String endTime, Callback.CommonCallback<String> callback) {
        // endTime is sent under "chargeEndTime", and loanId keeps its own name as a key.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/settlement/apply");
        params.addBodyParameter("loanId", ""+loanId);
        params.addBodyParameter("chargeEndTime", endTime);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getBmsSettlementDetail(int loanId, Callback.CommonCallback<String> callback) {
        // The int argument is named loanId but is sent as "settlementId". getBmsSettlementAccount
        // does the same.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/settlement/detail");
        params.addBodyParameter("settlementId", ""+loanId);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getBmsSettlementAccount(int loanId, Callback.CommonCallback<String> callback) {
        // Same key mapping as getBmsSettlementDetail.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/bms/settlement/account");
        params.addBodyParameter("settlementId", ""+loanId);
        HttpHelper.postWithSsl(params, callback);
    }
    public static void listSignetUsers(int pageNo, long companyId, int type, int certType,Callback.CommonCallback<String> callback) {
        // type goes out as "include". certType is sent as "isAuthSign" only when it is 0 or above.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/user/list");
        params.addBodyParameter("pageNo", ""+pageNo);
        params.addBodyParameter("companyId", ""+companyId);
        params.addBodyParameter("include", ""+type);
        if(certType>=0) {
            params.addBodyParameter("isAuthSign", "" + certType);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void countSignetUsers(long companyId, int type, int certType,Callback.CommonCallback<String> callback) {
        // Unlike listSignetUsers, isAuthSign is always sent here, so certType -1 goes out as "-1".
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/user/count");
        params.addBodyParameter("companyId", ""+companyId);
        params.addBodyParameter("include", ""+type);
        params.addBodyParameter("isAuthSign", ""+certType);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listProvinces(String bankSign, Callback.CommonCallback<String> callback) {
        // bankSign is sent as given, even when empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/province/list");
        params.addBodyParameter("bankSign", bankSign);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listCities(String province, Callback.CommonCallback<String> callback) {
        // province is sent as given.
        RequestParams params = new RequestParams("https://api.cartrade.example/city/list");
        params.addBodyParameter("province", province);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void listBankSigns(int pageNo,String name, Callback.CommonCallback<String> callback) {
        // pageNo is always sent, and name only when non-empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/bankSign/list");
        params.addBodyParameter("pageNo", "" + pageNo);
        if(!TextUtils.isEmpty(name)) {
            params.addBodyParameter("name", name);
        }

        HttpHelper.postWithSsl(params, callback);
    }

    //bankSign/listSub
    public static void listBankSubBranches(int pageNo,String name, String province, String city, String bankSign, Callback.CommonCallback<String> callback) {
        // pageNo is always sent. name, province, city and bankSign are each added only when
        // TextUtils.isEmpty is false.
        RequestParams params = new RequestParams("https://api.cartrade.example/bankSign/listSub");
        if(!TextUtils.isEmpty(name)) {
            params.addBodyParameter("name", name);
        }
        params.addBodyParameter("pageNo", "" + pageNo);
        if(!TextUtils.isEmpty(province)) {
            params.addBodyParameter("province", province);
        }
        if(!TextUtils.isEmpty(city)) {
            params.addBodyParameter("city", city);
        }
        if(!TextUtils.isEmpty(bankSign)) {
            params.addBodyParameter("bankSign", bankSign);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getSignetStatus(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/status");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void checkSignetApply(Callback.CommonCallback<String> callback) {
        // Bodyless check.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/apply/check");
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getSignetApplyDetail(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/apply/detail");
        HttpHelper.postWithSsl(params, callback);
    }

    //stepCompany
    public static void saveSignetCompanyStep(int type, String companyName,int certType, String organCode,
                                             String legalName, String legalIdNum,String handName,
                                             String handIdNum, Callback.CommonCallback<String> callback) {
        // type goes out as "userType" and companyName as "name". legalIdNum, handName and
        // handIdNum are optional and go out as legalIdcard, agencyName and agencyIdcard.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/apply/save/stepCompany");
        params.addBodyParameter("userType", ""+type);
        params.addBodyParameter("name", companyName);
        params.addBodyParameter("certType", ""+certType);
        params.addBodyParameter("organCode", organCode);
        params.addBodyParameter("legalName", legalName);
        if(!TextUtils.isEmpty(legalIdNum)) {
            params.addBodyParameter("legalIdcard", legalIdNum);
        }
        if(!TextUtils.isEmpty(handName)) {
            params.addBodyParameter("agencyName", handName);
        }
        if(!TextUtils.isEmpty(handIdNum)) {
            params.addBodyParameter("agencyIdcard", handIdNum);
        }

        HttpHelper.postWithSsl(params, callback);
    }

    public static void saveSignetAccountStep(int id, String bankNum,String bankName,
                                             String bankProvince, String bankCity, String bankAddress, String bankNo,
                                             Callback.CommonCallback<String> callback) {
        // The keys cross over: bankNum is sent as "bankNo", while the optional bankNo argument is
        // sent as "bankNumber". bankAddress goes out as "bankBranch".
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/apply/save/stepAccount");
        params.addBodyParameter("id", ""+id);
        params.addBodyParameter("bankNo", bankNum);
        params.addBodyParameter("bankName", bankName);
        params.addBodyParameter("bankProvince", bankProvince);
        params.addBodyParameter("bankCity", bankCity);
        params.addBodyParameter("bankBranch", bankAddress);
        if(!TextUtils.isEmpty(bankNo)) {
            params.addBodyParameter("bankNumber", bankNo);
        }

        HttpHelper.postWithSsl(params, callback);
    }

    //loan/sendMail
    public static void sendLoanMail(String email, Callback.CommonCallback<String> callback) {
        // Sends only the email.
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/sendMail");
        params.addBodyParameter("email", email);
        HttpHelper.postWithSsl(params, callback);
    }

    //finReceiptCert/submit

    public static void submitFinReceiptCert(long loanId, int payType,String payAccount,  String payName,
                                            String bankName, String chargeNum,String certUrl,Callback.CommonCallback<String> callback) {
        // payType goes out as "type", payName as "payAccountName", bankName as "payBankName",
        // chargeNum as "amount", certUrl as "payCertUrl" and payAccount as "payAccountNo".
        RequestParams params = new RequestParams("https://api.cartrade.example/loan/finReceiptCert/submit");
        params.addBodyParameter("loanId", ""+loanId);
        params.addBodyParameter("type", ""+payType);
        params.addBodyParameter("payAccountName", payName);
        params.addBodyParameter("payBankName", bankName);
        params.addBodyParameter("amount", chargeNum);
        params.addBodyParameter("payCertUrl", certUrl);
        params.addBodyParameter("payAccountNo", payAccount);

        HttpHelper.postWithSsl(params, callback);
    }

    public static void cancelSignetApply(int id,Callback.CommonCallback<String> callback) {
        // The int id goes in the body.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/apply/cancel");
        params.addBodyParameter("id", ""+id);

        HttpHelper.postWithSsl(params, callback);
    }

    public static void payAgainSignetApply(int id,Callback.CommonCallback<String> callback) {
        // The int id goes in the body.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/apply/payAgain");
        params.addBodyParameter("id", ""+id);

        HttpHelper.postWithSsl(params, callback);
    }

    public static void payAuthSignetApply(int id,String money,Callback.CommonCallback<String> callback) {
        // money is sent under the key "cash".
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/apply/payAuth");
        params.addBodyParameter("id", ""+id);
        params.addBodyParameter("cash", money);


        HttpHelper.postWithSsl(params, callback);
    }

    public static void checkSignetEnableCode(String phone,String token, Callback.CommonCallback<String> callback) {
        // userPhone is always sent, and token only when non-empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/enable/checkCode");
        params.addBodyParameter("userPhone", phone);
        if(!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void submitSignetEnable(String letters,String phone,String code,String token, Callback.CommonCallback<String> callback) {
        // Unlike the other signet calls, token is always sent here, even when empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/enable/submit");
        params.addBodyParameter("letters", letters);
        params.addBodyParameter("userPhone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("token", token);
        HttpHelper.postWithSsl(params, callback);
    }

    public static void getSignetDetail(Callback.CommonCallback<String> callback) {
        // Bodyless read.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/detail");

        HttpHelper.postWithSsl(params, callback);
    }

    public static void checkSignetAttornCode(String token, Callback.CommonCallback<String> callback) {
        // Only token can be sent, and only when non-empty, so an empty token produces an empty
        // body.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/attorn/checkCode");
        if(!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void submitSignetAttorn(String uid,String code,String token, Callback.CommonCallback<String> callback) {
        // userUuid and code are always sent, and token only when non-empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/attorn");
        params.addBodyParameter("userUuid", uid);
        params.addBodyParameter("code", code);
        if(!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void checkSignetAuthCode(String token, Callback.CommonCallback<String> callback) {
        // Same token-only body as checkSignetAttornCode.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/auth/checkCode");
        if(!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        HttpHelper.postWithSsl(params, callback);
    }

    public static void submitSignetAuth(String j,String code,String token, Callback.CommonCallback<String> callback) {
        // j and code are sent as given, and token only when non-empty.
        RequestParams params = new RequestParams("https://api.cartrade.example/company/signet/auth");
        params.addBodyParameter("j", j);
        params.addBodyParameter("code", code);
        if(!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        HttpHelper.postWithSsl(params, callback);
    }
}
