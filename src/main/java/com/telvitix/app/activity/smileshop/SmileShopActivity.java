/*
 * Shows the signed-in user's shop management screen: the avatar, a blurred copy of it as the
 * background, the name and certification badges, a banner list and four shortcut icons. initView
 * builds the header and an empty banner adapter. initData fetches the shop index, and its callback
 * parses the customer count, the shop record and the banners, then hands them to applyShopState.
 * applyShopState compares the customer count with the one saved in AppPrefs to decide whether the
 * client icon shows a red dot, and tapping that icon hides the dot again. Preview and share both
 * need the shop record kept in vshopInfo, so they do nothing until the index request has
 * succeeded.
 */
package com.telvitix.app.activity.smileshop;

import imageloader.ImageLoader;

import imagetransform.ImageTransformation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.HomeBannerAdapter2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.R;
import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SpeciallySCarSearchActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.bean.ShopIconNumber;
import com.telvitix.app.bean.ShopIconShow;
import com.telvitix.app.bean.User;
import com.telvitix.app.bean.VshopInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.view.HomeIconViewLarge;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.widget.ScollListview;

import transformation.BlurTransformation;
import transformation.CircleCropTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smile_shop)
public class SmileShopActivity extends BaseActivity {
  @ViewInject(R.id.iv_user_avatar)
  ImageView avatarView;

  @ViewInject(R.id.tv_name)
  TextView nameText;

  @ViewInject(R.id.tv_company)
  TextView companyText;

  @ViewInject(R.id.hiv_quote_manage)
  private HomeIconViewLarge quoteManageIcon;

  @ViewInject(R.id.hiv_show_car)
  private HomeIconViewLarge showCarIcon;

  @ViewInject(R.id.hiv_client)
  private HomeIconViewLarge clientIcon;

  @ViewInject(R.id.hiv_shop_setting)
  private HomeIconViewLarge shopSettingIcon;

  @ViewInject(R.id.bt_share)
  private TextView shareButton;

  @ViewInject(R.id.bt_preview)
  private TextView previewButton;

  @ViewInject(R.id.tobview_smile)
  private TobView titleBar;

  @ViewInject(R.id.iv_bg)
  private ImageView backgroundImage;

  @ViewInject(R.id.tv_identity_icon)
  private TextView identityIcon;

  @ViewInject(R.id.tv_add_quote)
  private TextView addQuoteButton;

  @ViewInject(R.id.tv_add_obravik)
  private TextView addObraVikButton;

  /**
   * Signed-in user, read once in initView; when it is null the avatar, background and name views
   * are not filled.
   */
  private User user;

  /**
   * Shop record from the last successful index response; while it is null, preview and share do
   * nothing.
   */
  private VshopInfo vshopInfo;

  /**
   * Customer count from the index response, which applyShopState compares with the count saved in
   * AppPrefs.
   */
  private int customerCount;

  @ViewInject(R.id.slv_shop)
  private ScollListview bannerListView;

  /**
   * Backing list given to the adapter when it is created; later banners reach the adapter through
   * setData, not through this list.
   */
  private List<Banner> bannerList;

  private HomeBannerAdapter2 bannerAdapter;


  /**
   * Bottom sheet opened by showShareSheet; every button in it dismisses it, and each new share
   * request replaces this reference.
   */
  private Dialog shareDialog;

  private boolean shouldRefresh = true;

  @Override
  protected void initView() {
    bannerListView.setFocusable(false);
    user = BaseApplication.getCurrentUser();
    if (user != null) {
      titleBar.setTitle("汽车商城管理中心");
      // The same picture URL is loaded twice: circle-cropped with a placeholder and error image
      // for the avatar, and blurred with radius 25 for the background, which has no placeholder.
      ImageLoader.with(this).load(user.getPicUrl()).transform(new ImageTransformation[]{new CircleCropTransform(this)}).placeholder(R.mipmap.default_diagram_someone_circular)
          .error(R.mipmap.default_diagram_someone_circular).centerCrop().into(avatarView);
      ImageLoader.with(this).load(user.getPicUrl())
          .transform(new ImageTransformation[]{new BlurTransformation(this, 25)}).centerCrop().into(backgroundImage);
      // The helper fills the name, badge and company views together from the user's VIP and
      // certification statuses.
      UserCertHelper.showNameWithVipAndCompany(this, user.getName(), user.getCompany(),
          user.getVip(), user.getUserCertStatus(), user.getCompanyCertStatus(), nameText,
          identityIcon, companyText);
    }
    // Set outside the null check, so the back icon is set even when there is no user.
    titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

    bannerList = new ArrayList<>();
    bannerAdapter = new HomeBannerAdapter2(bannerList);
    bannerListView.setAdapter(bannerAdapter);

  }

  @Override
  protected void initData() {
    // One request returns the customer count, the shop and the banners; onFinished adds nothing to
    // the base callback.
    ApiRequests.getVshopIndex(new HttpCallback() {
      @Override
      public void onSuccess(String json) {
        super.onSuccess(json);
        Gson gson = new Gson();
        try {
          JSONObject jsonObject = new JSONObject(json);
          // The count arrives as a string and is parsed to an int. If any key is missing,
          // getString throws JSONException, the catch below only prints it, and applyShopState is
          // not called, so the banners and the red dot stay as they were.
          String customerCountResult = jsonObject.getString("customerCount");
          customerCount = Integer.valueOf(customerCountResult);
          String vshopInfoStr = jsonObject.getString("vshop");

          // The vshop and bannerList values are read as text and parsed again with Gson; the
          // TypeToken keeps the element type as Banner.
          vshopInfo = gson.fromJson(vshopInfoStr, VshopInfo.class);
          String bannerListStr = jsonObject.getString("bannerList");
          // This local list shadows the field of the same name, which is left untouched.
          List<Banner> bannerList = gson.fromJson(bannerListStr,new TypeToken<List<Banner>>() {
          }.getType());
          applyShopState(vshopInfo, customerCount, bannerList);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFinished() {
        super.onFinished();
      }
    });
    // Sent as soon as the request is started, not after the response arrives.
    submitBury(ResultCodes.SMILE_SHOP_VIEW);
  }


  /**
   * Gives the banners to the adapter, then updates the saved red-dot state. When a ShopIconShow is
   * already stored, the dot is turned on only if the new count is larger than the saved one, and a
   * flag that is already on is never turned off here. For example, saved 3 and new 5 turns the dot
   * on, while saved 5 and new 5 leaves the flag as stored. The vshop argument is not read.
   */
  private void applyShopState(VshopInfo mVshopInfo, int customerCount, List<Banner> list) {

    bannerAdapter.setData(list);

    //Icon状态
    if (AppPrefs.getShopIconShow() != null) {
      ShopIconNumber shopIconNumber = AppPrefs.getShopIconNumber();
      ShopIconShow shopIconShow = AppPrefs.getShopIconShow();
      if (!shopIconShow.isIconCustmenrShow()
          && customerCount > shopIconNumber.getCustomerNumber()) {
        shopIconShow.setIconCustmenrShow(true);
      }
      AppPrefs.saveShopIconShow(shopIconShow);
      // The count is saved after the comparison, so the next response is compared against this
      // one.
      shopIconNumber.setCustomerNumber(customerCount);
      AppPrefs.saveShopIconNumber(shopIconNumber);
      updateIconVisibility(shopIconShow);
    } else {
      // With no saved state, the count becomes the baseline and any count above zero starts the
      // dot on: 2 shows it, 0 does not.
      ShopIconNumber shopIconNumber = new ShopIconNumber();
      shopIconNumber.setCustomerNumber(customerCount);
      AppPrefs.saveShopIconNumber(shopIconNumber);
      ShopIconShow shopIconShow = new ShopIconShow();
      if (shopIconNumber.getCustomerNumber() > 0) {
        shopIconShow.setIconCustmenrShow(true);
      }
      AppPrefs.saveShopIconShow(shopIconShow);
      updateIconVisibility(shopIconShow);
    }

  }


  /**
   * Reflects the stored flag on the client icon's red dot.
   */
  private void updateIconVisibility(ShopIconShow shopIconShow) {
    if (shopIconShow.isIconCustmenrShow()) {
      clientIcon.showRedDot();
    } else {
      clientIcon.hideRedDot();
    }
  }

  @Override
  protected void initListener() {
    // Banner clicks are routed by keywords in the target URL
    bannerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Banners of any other type are routed by the first keyword found in the URL, checked in
        // this order with contains, so a URL holding both searchuser and searchdetail goes to
        // dealer search. The detail routes pass the second colon-separated part, so
        // sourcedetail:abc gives abc. An empty URL, or one with no matching keyword, does nothing.
        Banner banner = (Banner) bannerAdapter.getItem(position);
        if (!TextUtils.isEmpty(((Banner) bannerAdapter.getItem(position)).getTargetUrl())) {
          // Type 0 opens the banner in the web view whatever its URL text.
          if (banner.getType() == 0) {
            WebViewActivity.startWithBanner(SmileShopActivity.this, banner);
          } else if (banner.getTargetUrl().contains("searchuser")) {
            CarDealerSearchActivity.start(SmileShopActivity.this);
          } else if (banner.getTargetUrl().contains("sourcedetail")) {
            ObraVikDetailActivity.launchByUid(SmileShopActivity.this, banner
                .getTargetUrl().split(":")[1]);
          } else if (banner.getTargetUrl().contains("searchdetail")) {
            SeekCarDetailActivity.start(SmileShopActivity.this,
                banner.getTargetUrl().split(":")[1]);
          } else if (banner.getTargetUrl().contains("salesourcelist")) {
            SpecialOfferObraVikListActivity.start(SmileShopActivity.this);
          } else if (banner.getTargetUrl().contains("urgencysearchlist")) {
            SpeciallySCarSearchActivity.start(SmileShopActivity.this);
          } else if (banner.getTargetUrl().contains("vshophome")) {
            // Reads the current user again at click time; if there is none, a login dialog is
            // shown instead.
            User mUser = BaseApplication.getCurrentUser();
            if (mUser != null) {
              UserCertHelper.openSmileShopGated(SmileShopActivity.this, mUser);
            } else {
              LoginDialogManager.createDialog(SmileShopActivity.this).show();
            }
          }
        }
      }
    });

    // Each shortcut logs its own ResultCodes event through submitBury before it navigates.
    addQuoteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBury(ResultCodes.SMILE_SHOP_ADD_QUOTE);
        SmilePubliceQuoteActivity.start(SmileShopActivity.this);
      }
    });

    addObraVikButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBury(ResultCodes.SMILE_SHOP_ADD_CAR_SOURCE);
        // Without a signed-in user the click is only logged.
        User mUser = BaseApplication.getCurrentUser();
        if (mUser != null) {
          UserCertHelper.publishShowCarGated(SmileShopActivity.this, mUser);
        }
      }
    });

    titleBar.setLeftOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestShare();
      }
    });
    previewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBury(ResultCodes.SMILE_SHOP_PREVIEW);
        // Needs the loaded shop and a non-empty preview URL; otherwise only the click is logged.
        // The value 10 and the shop uuid passed here are the same two values requestShare sends.
        if (vshopInfo != null) {
          if (!TextUtils.isEmpty(vshopInfo.getPreviewUrl())) {
            WebViewActivity.startWithShareOptions(SmileShopActivity.this, vshopInfo.getPreviewUrl(),
                R.color.color_1b1a1f, 10, vshopInfo.getUuid());
          }
        }
      }
    });

    quoteManageIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBury(ResultCodes.SMILE_SHOP_QUOTE_MANAGE);
        SmileQuoteManageActivity.start(SmileShopActivity.this);
      }
    });
    showCarIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBury(ResultCodes.SMILE_SHOP_SHOW_CAR);
        SmileShowCarManageActivity.start(SmileShopActivity.this);
      }
    });
    clientIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBury(ResultCodes.SMILE_SHOP_CLIENT);
        // Asks AppPrefs to clear the customer entry, then hides the dot on the view right away,
        // because applyShopState only runs again on the next index response.
        AppPrefs.clearShopRedIcon("customer");
        SmileClienterManageActivity.start(SmileShopActivity.this);
        clientIcon.hideRedDot();
      }
    });
    shopSettingIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitBury(ResultCodes.SMILE_SHOP_SETTING);
        SmileShopSettingActivity.launch(SmileShopActivity.this);
      }
    });
  }


  /**
   * Fetches the share content for the loaded shop and opens the share sheet with it; before
   * vshopInfo is set it does nothing. The whole response body is parsed straight into ShareInfo.
   */
  private void requestShare() {
    if (vshopInfo != null) {
      ApiRequests.getShareIndex(10, vshopInfo.getUuid(), new HttpCallback() {
        @Override
        public void onSuccess(String json) {
          super.onSuccess(json);
          Gson gson = new Gson();
          ShareInfo shareInfo = gson.fromJson(json, ShareInfo.class);
          showShareSheet(shareInfo);
        }

        @Override
        public void onFinished() {
          super.onFinished();
        }
      });
    }
  }

  /**
   * Inflates the share layout, shows it at the bottom through DialogUtils, then wires four
   * buttons: two targets of ShareUtils.shareToWechat, SMS and close. Each share button logs
   * SMILE_SHOP_SHARE with its own shareWay value and dismisses the sheet before acting.
   */
  public void showShareSheet(final ShareInfo shareInfo) {
    View shareView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
    shareDialog = DialogUtils.showViewDialog(this, shareView, Gravity.BOTTOM);
    shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Map<String, String> map = new HashMap<>();
        map.put("shareWay", "wx");
        submitBury(ResultCodes.SMILE_SHOP_SHARE,map);
        shareDialog.dismiss();
        if (shareInfo != null) {
          // A last argument of 0 here and 1 for the circle button selects between the helper's two
          // targets.
          ShareUtils.shareToWechat(SmileShopActivity.this, shareInfo.getTitle(), shareInfo
              .getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
        }
      }
    });
    shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Map<String, String> map = new HashMap<>();
        map.put("shareWay", "circle");
        submitBury(ResultCodes.SMILE_SHOP_SHARE,map);
        shareDialog.dismiss();
        if (shareInfo != null) {
          ShareUtils.shareToWechat(SmileShopActivity.this, shareInfo.getTitle(), shareInfo
              .getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
        }
      }
    });
    shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Map<String, String> map = new HashMap<>();
        map.put("shareWay", "sms");
        submitBury(ResultCodes.SMILE_SHOP_SHARE,map);
        shareDialog.dismiss();
        // Only when hasSmsPermission returns true is the SMS composed; otherwise the sheet simply
        // closes.
        if (hasSmsPermission()) {
          if (shareInfo != null) {
            // smsto: with no recipient leaves the choice of recipient to the messaging app; the
            // body is the title, the message and the link on separate lines.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            String shareMessage = shareInfo.getTitle() + "\n"
                + shareInfo.getMsg() + "\n"
                + shareInfo.getTargetUrl();
            intent.putExtra("sms_body", shareMessage);
            startActivity(intent);
          }
        }
      }
    });
    shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        shareDialog.dismiss();
      }
    });
  }

  /**
   * Opens this screen from any Context without extras; all data is fetched by the screen itself.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, SmileShopActivity.class);
    context.startActivity(intent);
  }
}
