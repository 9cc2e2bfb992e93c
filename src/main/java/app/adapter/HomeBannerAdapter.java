/*
 * Drives a multi-type recycler list of home items: type 15 shows a banner image, and type 10 maps
 * to its own layout, which convert leaves as inflated. Tapping a banner routes by its type and
 * target URL. Type 0 opens a web view. Any other type is matched against substrings of the URL to
 * pick a screen in the app, and some targets carry an id after a colon. The context passed in is
 * used both for image loading and for starting those screens.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import imageloader.ImageLoader;

import com.telvitix.app.R;
import com.telvitix.app.activity.AdviceSetting;
import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SpeciallySCarSearchActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;
import com.telvitix.app.activity.logistics.LogisticsActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.User;
import com.telvitix.app.newbean.MultipleItem;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.LoginDialogManager;

import java.util.List;

import baseadapter.ItemHolder;
import recycler.MultiTypeItemAdapter;

public class HomeBannerAdapter extends MultiTypeItemAdapter<MultipleItem, ItemHolder> {
    private Context context;

    public HomeBannerAdapter(Context context,List<MultipleItem> date){
        super(date);
        this.context = context;
        // Registers one layout per item type, and these numbers must match what
        // MultipleItem.getItemType returns.
        addItemType(15, R.layout.item_hoem_image);
        addItemType(10, R.layout.line_content_long2);

    }

    @Override
    protected void convert(ItemHolder helper, final MultipleItem item) {
        switch (item.getItemType()) {
            case 15:
                ImageView imageView = (ImageView) helper.getConvertView().findViewById(R.id.iv_home);
                ImageLoader.with(context).load(item.getBanner().getPicUrl()).placeholder(R.mipmap.default_750_300)
                        .error(R.mipmap.default_750_300).crossFade().into(imageView);
                final Banner banner = item.getBanner();
                // The listener is set on every bind, so a recycled row opens the banner captured
                // for this item.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty target makes the tap do nothing, whatever the banner
                        // type.
                        if (TextUtils.isEmpty(banner.getTargetUrl())) {
                            return;
                        }
                        if (banner.getType() == 0) {
                            WebViewActivity.startWithBanner(context, banner);
                        } else if (banner.getTargetUrl().contains("searchuser")) {
                            CarDealerSearchActivity.start(context);
                        } else if (banner.getTargetUrl().contains("sourcedetail")) {
                            // The id is the text after the first colon and before any second
                            // colon, so sourcedetail:123 passes 123; a target with no colon throws
                            // ArrayIndexOutOfBoundsException here.
                            ObraVikDetailActivity.launchByUid(context, banner.getTargetUrl().split(":")[1]);
                        } else if (banner.getTargetUrl().contains("searchdetail")) {
                            SeekCarDetailActivity.start(context, banner.getTargetUrl().split(":")[1]);
                        } else if (banner.getTargetUrl().contains("salesourcelist")) {
                            SpecialOfferObraVikListActivity.start(context);
                        } else if (banner.getTargetUrl().contains("urgencysearchlist")) {
                            SpeciallySCarSearchActivity.start(context);
                        } else if (banner.getTargetUrl().contains("logistics")) {
                            LogisticsActivity.start(context);
                        } else if (banner.getTargetUrl().contains("setting_notify")) {
                            AdviceSetting.start(context);
                        }else if (banner.getTargetUrl().contains("vshophome")) {
                            // Needs a signed-in user: with one, the gated shop entry is opened,
                            // and without one, a login dialog is shown.
                            User mUser = BaseApplication.getCurrentUser();
                            if (mUser != null) {
                                UserCertHelper.openSmileShopGated(context, mUser);
                            } else {
                                LoginDialogManager.showLoginDialog(context).show();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
