/*
 * Shows the full detail of one car-source listing and the actions a viewer can take on it. The
 * listing is loaded by the id from the launching intent. Whenever initData runs with no detail
 * held, it calls refreshDetail, which fetches and parses the JSON and then calls initData again to
 * fill every view. For a listing posted by someone else, refreshDetail also records a browse. The
 * layout branches on whether the signed-in user owns the listing: owners get edit, delete and
 * match info, while others get the seller header, phone, chat and order buttons. EventBus events
 * from elsewhere trigger a reload or the evaluation dialog.
 */
package com.telvitix.app.activity.obravik;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.Transformation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.CreateOrderActivity;
import com.telvitix.app.activity.CreateSelfOrderActivity;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.activity.MatchCarSearchInformationActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.certif.CompanyCeritfSeachActivity;
import com.telvitix.app.activity.smileshop.PublishShowCarActivity;
import com.telvitix.app.activity.smileshop.SmilePubliceQuoteActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CSourceEvent;
import com.telvitix.app.event.EvaluateCSourceEvent;
import com.telvitix.app.event.UpdateBrowseCountEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.im.ChatRichMsgFactory;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.CopyOnLongClickUtils;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.utils.AnimUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.DropDownPopup;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import transformation.CircleCropTransform;

/**
 * Every field marked ViewInject is looked up by id in this layout by the xUtils injector.
 */
@ContentView(R.layout.activity_car_source_detail)
public class ObraVikDetailActivity extends BaseActivity {


    @ViewInject(R.id.tobview)
    private TobView titleBar;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    //上半部分
    @ViewInject(R.id.scrollview)
    private ScrollView detailScrollView;
    @ViewInject(R.id.rlyt_user_basic_info)
    private RelativeLayout userBasicInfoLayout;
    @ViewInject(R.id.iv_user_avatar)
    private ImageView userAvatarImage;
    @ViewInject(R.id.tv_user_name)
    private TextView userNameText;
    @ViewInject(R.id.tv_identity_icon)
    private TextView identityIconText;
    @ViewInject(R.id.tv_company)
    private TextView companyText;
    @ViewInject(R.id.tv_evaluate_number)
    private TextView evaluateCountText;
    @ViewInject(R.id.tv_browse_number)
    private TextView browseCountText;
    @ViewInject(R.id.iv_car_brand)
    private ImageView carBrandImage;
    @ViewInject(R.id.tv_car_series)
    private TextView carSeriesText;
    @ViewInject(R.id.tv_car_category)
    private TextView carCategoryText;
    @ViewInject(R.id.tv_guide_price)
    private TextView guidePriceText;
    @ViewInject(R.id.tv_naked_car_price)
    private TextView nakedCarPriceText;
    @ViewInject(R.id.rlyt_match_for_car)
    private RelativeLayout matchForCarLayout;
    @ViewInject(R.id.tv_match_car_num)
    private TextView matchCarNumText;
    @ViewInject(R.id.tv_color)
    private TextView colorText;
    @ViewInject(R.id.tv_car_region)
    private TextView carRegionText;
    @ViewInject(R.id.tv_source_status)
    private TextView sourceStatusText;
    @ViewInject(R.id.tv_take_car_time)
    private TextView takeCarTimeText;
    @ViewInject(R.id.tv_formalitie_time)
    private TextView formalitiesTimeText;
    @ViewInject(R.id.tv_release_time)
    private TextView releaseTimeText;
    @ViewInject(R.id.tv_sale_area)
    private TextView saleAreaText;
    @ViewInject(R.id.tv_remark)
    private TextView remarkText;
    @ViewInject(R.id.rlyt_available_period)
    private RelativeLayout availablePeriodLayout;
    @ViewInject(R.id.tv_available_period)
    private TextView availablePeriodText;
    @ViewInject(R.id.tv_car_source_id)
    private TextView obraVikIdText;
    @ViewInject(R.id.tv_configuration)
    private TextView configurationText;
    @ViewInject(R.id.tv_report)
    private TextView reportText;
    @ViewInject(R.id.tv_warm_prompt)
    private TextView warmPromptText;
    @ViewInject(R.id.tv_discount)
    private TextView discountText;
    @ViewInject(R.id.llyt_configuration)
    private LinearLayout configurationLayout;

    /**
     * Holds the last response from the seller-contact request; fetchMemberProfile overwrites it on
     * each call and hands it to PhoneUtils.
     */
    private String memberProfileData;
    //顶部用户信息栏动画状态
    private int bottomBarStateHidden = 0;
    private int bottomBarStateShown = 1;
    private int bottomBarStateUnset = -1;
    /**
     * Starts as Unset so that the first scroll gesture in either direction runs an animation;
     * after that the value flips only between Hidden and Shown.
     */
    private int bottomBarState = bottomBarStateUnset;
    /**
     * The Y position of the latest ACTION_DOWN on the scroll view; each ACTION_MOVE compares
     * against it to find the drag direction.
     */
    private float touchDownY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Null until refreshDetail parses a server response; initData uses this null check to choose
     * between rendering and fetching.
     */
    private CSourceInfo obraVikInfo;

    /**
     * Filled at the start of each initData run, so it is set before refreshDetail compares it with
     * the listing owner.
     */
    private String currentUserUid;
    /**
     * The id from the intent. It drives the detail fetch, browse recording, sharing and reporting,
     * while other actions use the uid inside the parsed obraVikInfo.
     */
    private String obraVikUid;
    //车源照片
    @ViewInject(R.id.llyt_car_source_pics)
    private LinearLayout obraVikPicsLayout;
    @ViewInject(R.id.llyt_horizontal_scrollview)
    private LinearLayout horizontalScrollLayout;
    @ViewInject(R.id.tv_vin_code)
    private TextView vinCodeText;
    //----------------------------分割线------------------------//

    //保证金
    @ViewInject(R.id.rlyt_deposit)
    private RelativeLayout depositLayout;
    @ViewInject(R.id.tv_deposit)
    private TextView depositText;
    //仓储保险情况
    @ViewInject(R.id.rlyt_store_insurance_situation)
    private RelativeLayout storeInsuranceLayout;
    @ViewInject(R.id.tv_store_insurance_situation)
    private TextView storeInsuranceText;

    //寄售车源图标
    @ViewInject(R.id.iv_car_source_type)
    private ImageView obraVikTypeImage;

    //交易流程
    @ViewInject(R.id.llyt_transaction_process)
    private LinearLayout transactionProcessLayout;
    //自营标识
    @ViewInject(R.id.ll_self_car)
    private LinearLayout selfCarLayout;
    @ViewInject(R.id.tv_self_icon)
    private TextView selfIconText;

    //----------------------------------分割线-----------------------------//

    //底部状态判断
    @ViewInject(R.id.llyt_other_person_operation)
    private LinearLayout otherPersonOperationLayout;
    @ViewInject(R.id.btn_to_phone)
    private Button toPhoneButton;
    @ViewInject(R.id.btn_send_msg)
    private Button sendMsgButton;
    @ViewInject(R.id.btn_create_order)
    private Button createOrderButton;

    //编辑/删除 部分
    @ViewInject(R.id.llyt_myself_operation)
    private LinearLayout myselfOperationLayout;
    @ViewInject(R.id.rlyt_edit_car_source)
    private RelativeLayout editObraVikLayout;
    @ViewInject(R.id.rlyt_delete_car_source)
    private RelativeLayout deleteObraVikLayout;

    /**
     * A missing "obraVikId" extra leaves obraVikUid null. Every launcher below writes the id
     * under this key as a String.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            obraVikUid = getIntent().getStringExtra("obraVikId");
        }

    }

    @Override
    protected void initView() {

        titleBar.setTitle("车源详情");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this,R.color.white1));
        //为文字赋icon
        Drawable drawable = ContextCompat.getDrawable(this,R.mipmap.icon_edit);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the edit icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Re-read on every call, so a change of signed-in user is picked up on the next refresh.
        currentUserUid = BaseApplication.getUid();

        // With no parsed detail yet, this method only starts a fetch in the else branch below. A
        // company id of exactly 10000 selects the layout that shows deposit, insurance, self badge
        // and transaction process, and the button text used here.
        if (obraVikInfo != null) {
            //判断车源类型
            if(obraVikInfo.getCompanyId() == 10000){
                //表示自营

                //仓储保险
                storeInsuranceText.setVisibility(View.VISIBLE);
                // Insurance codes 0, 1 and 2 each map to a fixed label. Any other value leaves the
                // text as it was, so a stale label can remain after a refresh.
                switch (obraVikInfo.getInsurance()){
                    case 0:
                        storeInsuranceText.setText("否");
                        break;
                    case 1:
                        storeInsuranceText.setText("交强险");
                        break;
                    case 2:
                        storeInsuranceText.setText("交强险和商业险");
                        break;
                    default:
                        break;
                }

                //保证金
                depositText.setVisibility(View.VISIBLE);
                // The deposit is shown as the raw value with the yuan unit appended, e.g. 500
                // becomes "500元".
                depositText.setText(obraVikInfo.getBuyerDeposit() + "元");

                selfCarLayout.setVisibility(View.VISIBLE);
                depositLayout.setVisibility(View.VISIBLE);
                storeInsuranceLayout.setVisibility(View.VISIBLE);
                transactionProcessLayout.setVisibility(View.VISIBLE);

                // The same button later runs createOrder. That method again checks company id
                // 10000 to pick which order screen opens, so the label and the target stay in
                // step.
                createOrderButton.setText("一键下单");

            }else{
                //非自营

                storeInsuranceText.setVisibility(View.GONE);
                depositText.setVisibility(View.GONE);
                selfCarLayout.setVisibility(View.GONE);
                depositLayout.setVisibility(View.GONE);
                storeInsuranceLayout.setVisibility(View.GONE);
                transactionProcessLayout.setVisibility(View.GONE);
                // Every section shown in the branch above is hidden here, so a reload that
                // switches branch leaves no stale rows visible.
                createOrderButton.setText("发起担保交易");

            }
            //显示自营图标
            UserCertHelper.showSelfSupportBadge(this,selfIconText,obraVikInfo.getCompanyId());

            // The scroll view is made visible only once a detail is present, so the page body
            // stays hidden while the first fetch is pending.
            detailScrollView.setVisibility(View.VISIBLE);
            // getIsProxy returns a boxed value; the null check comes first so a missing field
            // hides the icon instead of failing on unboxing.
            if (obraVikInfo.getIsProxy()!= null && obraVikInfo.getIsProxy() == 1) {
                obraVikTypeImage.setVisibility(View.VISIBLE);
                obraVikTypeImage.setImageResource(R.mipmap.icon_consignment);
            } else {
                obraVikTypeImage.setVisibility(View.GONE);
            }



            ((ViewGroup.MarginLayoutParams) userBasicInfoLayout.getLayoutParams()).setMargins(0, DensityUtils2.getScreenHeight(ObraVikDetailActivity.this) / 2 - 100, 0, 0);

            // The header's top margin has just been set to half the screen height minus 100
            // pixels; for example, a 1920 px screen gives 1920 / 2 - 100 = 860. An empty company
            // name hides the company text entirely, not just blanks it.
            if (!TextUtils.isEmpty(obraVikInfo.getUserCompany())) {
                companyText.setText(obraVikInfo.getUserCompany());
            } else {
                companyText.setVisibility(View.GONE);
            }

            // Name, VIP flag and both certification statuses go to one helper, which fills both
            // the name text and the identity icon text.
            UserCertHelper.showNameWithVipBadges(this,obraVikInfo.getUserName(),obraVikInfo.getVip(),obraVikInfo.getUserCertStatus(),obraVikInfo.getCompanyCertStatus(),userNameText,identityIconText);

            // The other-user layout applies only when a uid is present and differs from the
            // listing owner. An empty current uid falls through to the owner layout.
            if (!TextUtils.isEmpty(currentUserUid) && !currentUserUid.equals(obraVikInfo.getUserUid())) {
                //不是自己的车源
                userBasicInfoLayout.setVisibility(View.VISIBLE);
                matchForCarLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(obraVikInfo.getUserPicUrl())) {
                    Glide.with(ObraVikDetailActivity.this).load(obraVikInfo.getUserPicUrl()).bitmapTransform(new Transformation[]{new CircleCropTransform(this)}).placeholder(R.mipmap.default_diagram_someone_circular).error(R.mipmap.default_diagram_someone_circular).crossFade().into(userAvatarImage);

                }

                sendMsgButton.setVisibility(View.VISIBLE);
                availablePeriodLayout.setVisibility(View.GONE);
                otherPersonOperationLayout.setVisibility(View.VISIBLE);
                myselfOperationLayout.setVisibility(View.GONE);

                // The listener reads and writes bottomBarState and touchDownY, fields of the
                // activity, so the animation state persists across gestures. It is attached only
                // in the other-user branch.
                detailScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                touchDownY = event.getY();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {

                                // A positive difference means the finger moved up since
                                // ACTION_DOWN. For example, down at 800 and move to 750 gives 50,
                                // which runs slideUp. The state check lets each direction animate
                                // once until the direction reverses, instead of on every move
                                // event.
                                if (touchDownY - event.getY() > 0) {
                                    if (bottomBarState == bottomBarStateHidden || bottomBarState == bottomBarStateUnset) {
                                        bottomBarState = bottomBarStateShown;
                                        AnimUtils.slideUp(userBasicInfoLayout);
                                    }
                                } else if (touchDownY - event.getY() < 0) {
                                    if (bottomBarState == bottomBarStateShown || bottomBarState == bottomBarStateUnset) {
                                        bottomBarState = bottomBarStateHidden;
                                        AnimUtils.slideDown(userBasicInfoLayout);
                                    }
                                }

                                break;
                            }
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the ScrollView still
                        // scrolls under the finger.
                        return false;
                    }

                });
            } else {
                //是自己的车源
                userBasicInfoLayout.setVisibility(View.GONE);
                // The match-count row is hidden when getIsInputCar is true. Otherwise it shows
                // getMatchCount with a unit suffix, e.g. 3 becomes "3条".
                if (obraVikInfo.getIsInputCar()) {
                    //手动录入车源
                    matchForCarLayout.setVisibility(View.GONE);
                } else {
                    matchForCarLayout.setVisibility(View.VISIBLE);
                    matchCarNumText.setText(obraVikInfo.getMatchCount() + "条");
                }
                otherPersonOperationLayout.setVisibility(View.GONE);
                myselfOperationLayout.setVisibility(View.VISIBLE);
                availablePeriodLayout.setVisibility(View.VISIBLE);
                // The available period shows the raw day count with a day suffix; this row appears
                // only for the owner.
                TextViewUtils.setText(availablePeriodText, obraVikInfo.getAvailablePeriod() + "天");
            }

            TextViewUtils.setText(carSeriesText, obraVikInfo.getSeriesName());

            Glide.with(ObraVikDetailActivity.this).load(obraVikInfo.getBrandPicUrl()).crossFade().placeholder(R.mipmap.default_diagram).error(R.mipmap.default_diagram).into(carBrandImage);

            TextViewUtils.setText(carCategoryText, obraVikInfo.getCarName());
            // One helper fills the guide price, discount, naked price and configuration area from
            // the whole info object.
            PriceDisplayUtils.bindCSourceInfoWithConfig(guidePriceText, discountText, nakedCarPriceText, configurationLayout,obraVikInfo);
            // loadPictures clears and rebuilds the thumbnail strip each time, so it can run on
            // every refresh.
            loadPictures();

            // Exterior and interior colour are joined with a slash; a null part is written as
            // "null" by string concatenation.
            TextViewUtils.setText(colorText, obraVikInfo.getOutColor() + "/" + obraVikInfo.getInnerColor());
            //东南西北区
            switch (obraVikInfo.getCarRegion()) {
                // Region codes 1 to 4 each show a region label, with the province name added after
                // two spaces when it is not empty. Code 5 shows nationwide with no province. Any
                // other code leaves the previous text.
                case 1:
                    if(EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        carRegionText.setText("东区");
                    else
                        carRegionText.setText("东区"+"  "+ obraVikInfo.getProvinceName());
                    break;
                case 2:
                    if(EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        carRegionText.setText("南区");
                    else
                        carRegionText.setText("南区"+"  "+ obraVikInfo.getProvinceName());
                    break;
                case 3:
                    if(EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        carRegionText.setText("西区");
                    else
                        carRegionText.setText("西区"+"  "+ obraVikInfo.getProvinceName());
                    break;
                case 4:
                    if(EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        carRegionText.setText("北区");
                    else
                        carRegionText.setText("北区"+"  "+ obraVikInfo.getProvinceName());
                    break;
                case 5:
                    carRegionText.setText("全国");
                    break;
                default:
                    break;
            }

            // Only status 1 shows the in-stock label; every other value, including 0, shows the
            // futures label.
            if (obraVikInfo.getCarStatus() == 1) {
                sourceStatusText.setText("现车");
            } else {
                sourceStatusText.setText("期货");
            }

            TextViewUtils.setText(takeCarTimeText, obraVikInfo.getPickupPeriod() + "天以内");
            // An invoice period of 0 shows the with-car text. Any other value shows a day count,
            // e.g. 7 becomes "7天以内".
            if (obraVikInfo.getInvoicePeriod() == 0) {
                TextViewUtils.setText(formalitiesTimeText, "手续随车");
            } else {
                TextViewUtils.setText(formalitiesTimeText, obraVikInfo.getInvoicePeriod() + "天以内");
            }

            // The release time displayed is the listing's update time, formatted by DateUtils2.
            TextViewUtils.setText(releaseTimeText, DateUtils2.formatDateTime(obraVikInfo.getUpdateTime()));
            obraVikIdText.setText(obraVikInfo.getObraVikCode());

            vinCodeText.setText(obraVikInfo.getVinCode());


            saleAreaText.setText(obraVikInfo.getAreaRemark());
            remarkText.setText(obraVikInfo.getRemark());

            // The shown count is the server count plus one, so it includes the current view, and a
            // null count shows 1. Anything above 99 collapses: a server value of 98 shows "99",
            // while 99 gives 100 and shows "99+".
            int browseCount = 0;

            if (obraVikInfo.getBrowseCount() != null) {
                browseCount = obraVikInfo.getBrowseCount() + 1;
            }else{
                browseCount ++;
            }
            if (browseCount > 99) {
                browseCountText.setText("99+");
            } else {
                browseCountText.setText("" + browseCount);
            }

            // A comment count is capped the same way, but without the extra one; an empty count
            // shows "0".
            if (!EmptyCheckUtils.isEmptyObject(obraVikInfo.getCommentCount())) {
                if (obraVikInfo.getCommentCount() > 99) {
                    evaluateCountText.setText("99+");
                } else {
                    evaluateCountText.setText(obraVikInfo.getCommentCount() + "");
                }
            } else {
                evaluateCountText.setText("0");
            }
            configurationText.setText(obraVikInfo.getConfigRemark());


            // Sends analytics event CODE_202 with brand, series, category and listing uid. It is
            // sent on every render, so each refresh sends it again.
            Map<String, String> map = new HashMap<String, String>();
            map.put("brandName", obraVikInfo.getBrandName());
            map.put("seriesName", obraVikInfo.getSeriesName());
            map.put("categoryName", obraVikInfo.getCategoryName());
            map.put("categoryId", String.valueOf(obraVikInfo.getCategoryId()));
            map.put("obraVikId", obraVikInfo.getUid());
            submitBury(ResultCodes.CODE_202, map);


        } else {
            // The fetch calls initData again when it succeeds, which renders through the branch
            // above.
            refreshDetail();
        }

    }

    /**
     * Builds a horizontal strip with one thumbnail per picture, each of which opens a full-screen
     * pager at its index. The strip is hidden when the picture list is null or empty.
     */
    private void loadPictures() {
        if (obraVikInfo.getPics() != null && obraVikInfo.getPics().size() > 0) {
            obraVikPicsLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated refreshes from appending a second copy of every
            // thumbnail.
            horizontalScrollLayout.removeAllViews();

            // Holds the plain URLs without the style suffix, so the pager opens the source images
            // while the strip loads resized ones.
            final ArrayList<String> picList = new ArrayList<String>();//保存图片地址
            for (int i = 0; i < obraVikInfo.getPics().size(); i++) {

                View view = LayoutInflater.from(ObraVikDetailActivity.this).inflate(R.layout.item_pic_car_source_detail, null);
                ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                //load pic url
                Glide.with(ObraVikDetailActivity.this).load(obraVikInfo.getPics().get(i).getUrl()+"?x-oss-process=style/zf_200").placeholder(R.mipmap.default_load_car).error(R.mipmap.default_load_car).into(ivPic);
                // The view is inflated with a null parent and has no layout params until it is
                // added here. That is why the margin below is read only after addView.
                horizontalScrollLayout.addView(view);
                picList.add(obraVikInfo.getPics().get(i).getUrl());
                // Every thumbnail except the last gets a 10 dp right margin; with three pictures,
                // the first two get it and the third does not.
                if (i < obraVikInfo.getPics().size() - 1) {
                    //最后一张图片不添加分割
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    p.setMargins(0, 0, DensityUtils2.dip2px(ObraVikDetailActivity.this, 10), 0);
                }
            }
            // Children are bound in a second pass. Each listener captures its own final position
            // and the shared picList, so tapping the second thumbnail opens the pager at index 1.
            for (int i = 0; i < horizontalScrollLayout.getChildCount(); i++) {
                final int position = i;
                View view = horizontalScrollLayout.getChildAt(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ObraVikDetailActivity.this, ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_list", picList);
                        intent.putExtra("image_position", position);
                        intent.putExtra("title", "车源图片");
                        startActivity(intent);
                    }
                });

            }


        } else {
            obraVikPicsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the title bar's right view to an icon-only button that opens a popup with share, copy,
     * convert-to-show-car and convert-to-retail-quote entries. The entries read obraVikInfo when
     * clicked, not when built.
     */
    private void initMoreMenu() {
        titleBar.getRightView().setText("");
        Drawable drawable = ContextCompat.getDrawable(this,R.mipmap.icon_edit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
        // Built once per call, and the click handlers below all reference this same popup
        // instance.
        final DropDownPopup morePopupWindow = new DropDownPopup(this, R.layout.popup_window_obravik_more);

        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.showAtAnchor(titleBar.getRightView(), 90);
            }
        });

        TextView tvShareObraVik = (TextView) morePopupWindow.getPopupView().findViewById(R.id.tv_share_car_source);
        TextView tvCopyObraVik = (TextView) morePopupWindow.getPopupView().findViewById(R.id.tv_copy_car_source);
        TextView tvTurnShowCar = (TextView) morePopupWindow.getPopupView().findViewById(R.id.tv_turn_show_car);
        TextView tvTurnRetailQuote = (TextView) morePopupWindow.getPopupView().findViewById(R.id.tv_turn_retail_quote);

        tvShareObraVik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs only the intent id, so it works even before the detail has loaded.
                // An empty id does nothing, and this entry leaves the popup open.
                if (!TextUtils.isEmpty(obraVikUid)) {
                    shareObraVik(1, obraVikUid);
                }
            }
        });

        tvCopyObraVik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event and the dismissal happen before any checks, so they run even
                // when no user or detail is present.
                submitBury(ResultCodes.CODE_205);
                morePopupWindow.dismiss();
                User mUser = BaseApplication.getCurrentUser();
                if (mUser != null && obraVikInfo != null) {
                    // Checks run in order: user cert 0 or 2, then 1, then company cert 0 or 2,
                    // then 1. Only a user who passes every check publishes directly. The two
                    // company-cert prompts still let the user continue publishing.
                    if ((mUser.getUserCertStatus() == 0) || (mUser.getUserCertStatus() == 2)) {
                        UserCertHelper.showCertRequiredDialog(ObraVikDetailActivity.this, "您还未完成身份认证，身份认证通过后才可发布车源");
                    } else if (mUser.getUserCertStatus() == 1) {
                        UserCertHelper.showBackDialog(ObraVikDetailActivity.this, "您的身份认证正在审核中，身份认证通过后才可发布车源");
                    } else if (mUser.getCompanyCertStatus() == 0 || mUser.getCompanyCertStatus() == 2) {
                        showCertifyPrompt("您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉");
                    } else if (mUser.getCompanyCertStatus() == 1) {
                        showPublishPrompt("您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源");
                    } else {
                        PublishObraVikActivity.startByUid(ObraVikDetailActivity.this, obraVikInfo.getUid());
                    }
                }
            }
        });
        tvTurnShowCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.CODE_206);
                // Passes the whole parsed info object to the show-car publisher.
                PublishShowCarActivity.launchWithSourceInfo(ObraVikDetailActivity.this, obraVikInfo);
                morePopupWindow.dismiss();
            }
        });

        tvTurnRetailQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.CODE_207);
                SmilePubliceQuoteActivity.startWithSourceInfo(ObraVikDetailActivity.this, obraVikInfo);
                morePopupWindow.dismiss();
            }
        });
    }

    @Override
    protected void initListener() {

        // Long-pressing the listing id copies it.
        CopyOnLongClickUtils.bindCopy(obraVikIdText, this);

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button and the hardware back key both go through backJudge.
                backJudge();

            }
        });
        userBasicInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.CODE_203);
                // Opens the seller's member page using the owner uid from the loaded detail.
                MemberDetailActivity.start(ObraVikDetailActivity.this, obraVikInfo.getUserUid());
            }
        });

        matchForCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchCarSearchInformationActivity.launchWithStringId(ObraVikDetailActivity.this, obraVikInfo.getUid());
            }
        });

        toPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> map = new HashMap<String, String>();
                map.put("brandName", obraVikInfo.getBrandName());
                map.put("seriesName", obraVikInfo.getSeriesName());
                map.put("categoryName", obraVikInfo.getCategoryName());
                map.put("categoryId", String.valueOf(obraVikInfo.getCategoryId()));
                map.put("obraVikId", obraVikInfo.getUid());
                submitBury(ResultCodes.CODE_204, map);
                // The analytics map above reads obraVikInfo before this null check. Any company
                // cert status other than 3 shows a warning first, and confirming it leads to the
                // same fetchMemberProfile as the direct path.
                if (obraVikInfo != null && obraVikInfo.getCompanyCertStatus() != 3) {
                    showCallWarning();
                } else {
                    fetchMemberProfile();
                }
            }
        });


        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat();
            }
        });
        createOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> map = new HashMap<String, String>();
                map.put("brandName", obraVikInfo.getBrandName());
                map.put("seriesName", obraVikInfo.getSeriesName());
                map.put("categoryName", obraVikInfo.getCategoryName());
                map.put("categoryId", String.valueOf(obraVikInfo.getCategoryId()));
                map.put("obraVikId", obraVikInfo.getUid());
                submitBury(ResultCodes.CODE_305, map);

                // Same gating as the phone button: a company cert status other than 3 passes
                // through showCreateOrderWarning, whose confirm calls createOrder.
                if (obraVikInfo != null && obraVikInfo.getCompanyCertStatus() != 3) {
                    showCreateOrderWarning();
                } else {
                    createOrder();
                }
            }
        });

        editObraVikLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditObraVikActivity.launchWithUid(ObraVikDetailActivity.this, obraVikInfo.getUid());
            }
        });
        deleteObraVikLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first; deleteObraVik runs only from that dialog's
                // confirm.
                showDeleteConfirm();
            }
        });

        // 举报车源
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting uses the intent id, not the uid from the loaded detail.
                ReportObraVikActivity.start(ObraVikDetailActivity.this, obraVikUid);

            }
        });

        evaluateCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.EVALUATE_LIST_CLICK);
                // Opens the evaluation list for this listing's uid.
                CSourceEvaluateListActivity.start(ObraVikDetailActivity.this, obraVikInfo.getUid());
            }
        });

        browseCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.BROWSE_LIST_CLICK);

                CSourceBrowseListActivity.start(ObraVikDetailActivity.this, obraVikInfo.getUid());
            }
        });
        // The overflow menu is wired here, after the other listeners, and it relies on
        // obraVikInfo only at click time.
        initMoreMenu();

        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat();
            }
        });

        selfCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the self badge opens an explanatory dialog.
                DialogUtils.showObraVikDialog(ObraVikDetailActivity.this);
            }
        });
    }

    /**
     * 创建订单
     */
    public void createOrder() {


        // A null current user skips both identity checks and goes straight to an order screen.
        // User cert 0 or 2 shows the cert-required dialog, 1 shows the pending dialog, and each
        // returns without opening an order.
        User user = BaseApplication.getCurrentUser();
        if (user != null) {
            if ((user.getUserCertStatus() == 0) || (user.getUserCertStatus() == 2)) {
                UserCertHelper.showCertRequiredDialog(this, "您还未完成身份认证，身份认证通过后才可创建订单");
                return;
            } else if (user.getUserCertStatus() == 1) {
                UserCertHelper.showBackDialog(this, "您的身份认证正在审核中，身份认证通过后才可创建订单");
                return;
            }

        }
        // Company id 10000 opens the self-order screen; every other id opens the general order
        // screen.
        if (obraVikInfo.getCompanyId() == 10000) {
            CreateSelfOrderActivity.start(this, obraVikInfo);
        } else {
            CreateOrderActivity.startWithObraVik(ObraVikDetailActivity.this, obraVikInfo);
        }

    }

    public void startChat() {

        // The loading state stays until the second send below reports back. The first send's
        // callbacks are empty, so its outcome changes nothing on screen.
        statusView.showLoading();
        RichContentMessage msg = ChatRichMsgFactory.createCarSoucreRichMsg(obraVikInfo);


        // Sends a rich card for this listing to the owner in a private conversation, before the
        // greeting text.
        RongIM.getInstance().sendMessage(Message.obtain(obraVikInfo.getUserUid(), Conversation.ConversationType.PRIVATE, msg), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });

        TextMessage myMessage = TextMessage.obtain("您好！我对这个车源感兴趣，方便谈谈吗？");

        // The greeting is sent next. Its success hides loading and opens the private chat with the
        // owner, titled with the owner's name. Its failure hides loading and shows a send-failed
        // toast.
        RongIM.getInstance().sendMessage(Message.obtain(obraVikInfo.getUserUid(), Conversation.ConversationType.PRIVATE, myMessage), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                statusView.showContent();
                RongIM.getInstance().startPrivateChat(ObraVikDetailActivity.this, obraVikInfo.getUserUid(), obraVikInfo.getUserName());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                statusView.showContent();
                ToastHelper.getInstance().showCustomToast("消息发送失败");
            }
        });
    }

    public void showCallWarning() {
        // Confirming with the dial button fetches the seller's contact; the back button only
        // closes the dialog.
        DialogUtils.showTitledSelectDialog(ObraVikDetailActivity.this, "温馨提示", "该车源未得到平台核实真实性，请注意交易安全！", "拨打电话","返回", Gravity.LEFT, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {

                fetchMemberProfile();

            }

            @Override
            public void onCancel2() {

            }
        });
    }

    public void showCreateOrderWarning() {
        // Confirming calls createOrder, which still applies the user identity checks.
        DialogUtils.showTitledSelectDialog(ObraVikDetailActivity.this, "温馨提示", "该公司还未经过公司认证，请谨慎交易！", "创建订单","返回" , Gravity.LEFT, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {


                createOrder();

            }

            @Override
            public void onCancel2() {
                //返回
            }
        });
    }

    //车源更新事件
    public void onEventMainThread(CSourceEvent event) {
        // Only updateSingleData reloads; other actions, such as the updateAllData posted by
        // deleteObraVik, are ignored here.
        if (event.getAction() == CSourceEvent.ACTION.updateSingleData) {
            //更新车源 信息
            refreshDetail();
        }
    }

    public void showDeleteConfirm() {
        // Only the confirm button deletes; cancel closes the dialog with no action.
        DialogUtils.showTitledSelectDialog(ObraVikDetailActivity.this, "提示", "是否删除车源？", "确定", "取消", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                //删除车源

                deleteObraVik();
            }

            @Override
            public void onCancel2() {

            }
        });
    }

    public void onEventMainThread(EvaluateCSourceEvent event) {
        // Any EvaluateCSourceEvent received here opens the evaluation dialog, whatever the event
        // holds.
        showEvaluateDialog();
    }

    public void showEvaluateDialog() {
        // The five tag labels are passed to the dialog. The listener gets the chosen type, free
        // text and the dialog itself, so it can close the dialog only after the server accepts.
        DialogUtils.showEvaluateObraVikDialog(this, new String[]{"靠谱车源", "价格优惠", "虚假", "联系不上", "价格不符"}, new DialogUtils.EvaluateObraVikListener() {
            @Override
            public void onEvaluate(String type, String content, final Dialog dialog) {
                Log.d("ObraVikDetailActivity", content);
                // Posts the evaluation against the loaded listing's uid.
                ApiRequests.addObraVikComment(obraVikInfo.getUid(), type, content, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        dialog.dismiss();
                        ToastHelper.getInstance().showCustomToast("车源评价成功");
                        // Reloading the detail refreshes the comment count shown on this page.
                        refreshDetail();
                    }

                    // On failure the dialog stays open and no message is shown.
                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });
            }
        });
    }

    public void fetchMemberProfile() {
        // Asks the server for the owner's contact for this listing. A non-empty response goes to
        // PhoneUtils, which confirms the dial; an empty one shows a toast saying the member's
        // profile is incomplete.
        statusView.showLoading();
        ApiRequests.getObraVikUserPhone(obraVikInfo.getUid(), obraVikInfo.getUserUid(), new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                memberProfileData = s;
                if (!TextUtils.isEmpty(memberProfileData)) {
                    PhoneUtils.confirmDialAndEvaluate(ObraVikDetailActivity.this, memberProfileData);
                } else {
                    ToastHelper.getInstance().showCustomToast("该会员还未完善资料!");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onFinished() {
                super.onFinished();

                // onFinished hides the loading state after either outcome.
                statusView.showContent();
            }
        });
    }

    public void recordBrowse() {
        // Tells the server this listing was viewed and posts UpdateBrowseCountEvent with the id so
        // other screens showing it can update.
        statusView.showLoading();
        ApiRequests.addObraVikBrowse(obraVikUid, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                //广播事件 更新所有相同id信息
                EventBus.getDefault().post(new UpdateBrowseCountEvent(obraVikUid));

                // Recomputes the count from the same parsed object as initData, so it shows the
                // same number; for a server count of 5 both show "6".
                int browseCount = 0;

                if (obraVikInfo.getBrowseCount() != null) {
                    browseCount = obraVikInfo.getBrowseCount() + 1;
                }else{
                    browseCount++;
                }
                if (browseCount > 99) {
                    browseCountText.setText("99+");
                } else {

                    browseCountText.setText("" + browseCount);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    public void deleteObraVik() {
        statusView.showLoading();
        // Deletes by the loaded uid. On success it posts updateAllData so list screens reload,
        // then closes this page.
        ApiRequests.deleteObraVik(obraVikInfo.getUid(), new HttpCallback() {
            @Override
            public void onSuccess(String s) {


                // Posted before finish so receivers get the event while this activity is still
                // open.
                EventBus.getDefault().post(new CSourceEvent(CSourceEvent.ACTION.updateAllData));
                ObraVikDetailActivity.this.finish();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads the detail from the id in the intent. The parsed object replaces obraVikInfo
     * wholesale before the view is rebuilt.
     */
    public void refreshDetail() {
        // Loading shows until onFinished, which runs whether parsing succeeds or not.
        statusView.showLoading();
        ApiRequests.getObraVikDetail(obraVikUid, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                // A parse failure or null body leaves obraVikInfo null, so initData is not called
                // and the view is not rebuilt.
                obraVikInfo = gson.fromJson(s, CSourceInfo.class);
                if (obraVikInfo != null) {
                    initData();
                    // initData runs first because it sets currentUserUid, which this comparison
                    // needs. Only a listing owned by someone else records a browse.
                    if (!currentUserUid.equals(obraVikInfo.getUserUid())) {
                        //不是本人信息，记录浏览

                        recordBrowse();
                    }

                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // recordBrowse shows its own loading state, which this call may hide before that
                // request completes.
                statusView.showContent();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }


    /**
     * 分享车源
     */
    public void shareObraVik(int type, String uuid) {

        // Fetches share text, picture and link for the given type and id. Type 1 is what the
        // overflow menu passes.
        ApiRequests.getShareIndex(type, uuid, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                // Malformed JSON is caught and logged, so no share dialog appears. A null parse
                // result also shows nothing.
                try {
                    Gson gson = new Gson();
                    ShareInfo shareInfo = gson.fromJson(response, ShareInfo.class);
                    if (shareInfo != null) {
                        showShareDialog(shareInfo);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });

    }

    public void showShareDialog(final ShareInfo shareInfo) {
        View shareView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        // The dialog is shown at the bottom right away; the click handlers below then attach to
        // views in the inflated layout.
        final Dialog mDialog = DialogUtils.showViewDialog(ObraVikDetailActivity.this, shareView, Gravity.BOTTOM);
        shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The WeChat icon passes 0 as the last argument to ShareUtils, while the circle
                // icon below passes 1; the other arguments are the same.
                ShareUtils.shareToWeChat(context, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareUtils.shareToWeChat(context, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without SMS permission the dialog just closes. With it, the SMS app opens with
                // no recipient and with the title and message joined with no separator as the
                // body.
                if (hasSmsPermission()) {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    String smsBody = shareInfo.getTitle() + shareInfo.getMsg();
                    sendIntent.putExtra("sms_body", smsBody);
                    startActivity(sendIntent);
                }
                mDialog.dismiss();

            }
        });

        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
            }
        });
    }

    /**
     * 认证操作判断
     *
     * @param hint
     */
    public void showCertifyPrompt(String hint) {
        // Confirm continues publishing a copy of this listing. The other button opens the company
        // certification search.
        DialogUtils.showSelectDialogWithColorNoTitle(this, hint, "继续发布", "去认证", Gravity.LEFT, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                PublishObraVikActivity.startByUid(ObraVikDetailActivity.this, obraVikInfo.getUid());
            }

            @Override
            public void onCancel2() {
                Intent intent = new Intent(ObraVikDetailActivity.this, CompanyCeritfSeachActivity.class);
                startActivity(intent);
            }
        });
    }

    public void showPublishPrompt(String hint) {
        // Confirm continues publishing; the back button does nothing more than close the dialog.
        DialogUtils.showSelectDialogWithColorNoTitle(this, hint, "继续发布", "返回", Gravity.LEFT, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                PublishObraVikActivity.startByUid(ObraVikDetailActivity.this, obraVikInfo.getUid());
            }

            @Override
            public void onCancel2() {

            }
        });

    }

    /**
     * Each launcher below sends the id under the same "obraVikId" key that getIntentData reads.
     */
    public static void launchById(Context mContext, long obraVikId) {
        Intent intent = new Intent(mContext, ObraVikDetailActivity.class);
        // getIntentData reads the id as a String extra
        intent.putExtra("obraVikId", String.valueOf(obraVikId));
        mContext.startActivity(intent);
    }

    public static void launchByUid(Context mContext, String obraVikId) {
        Intent intent = new Intent(mContext, ObraVikDetailActivity.class);
        intent.putExtra("obraVikId", obraVikId);
        mContext.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as a
     * service or the application context.
     */
    public static void launchInNewTask(Context mContext, String obraVikId) {

        Intent intent = new Intent(mContext, ObraVikDetailActivity.class);
        intent.putExtra("obraVikId", obraVikId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Same as launchByUid.
     */
    public static void launchSimple(Context context, String uid) {

        Intent intent = new Intent(context, ObraVikDetailActivity.class);
        intent.putExtra("obraVikId", uid);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack;
        // The back key is always consumed and handled by backJudge. Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

}
