/*
 * Drives the account screen. It fills the avatar, name, company or masked phone, certification
 * labels, main brands and order badges from the current User, and sends each tile tap to its own
 * screen. init starts two independent requests: one refreshes the User and the other fetches the
 * self-service order count. A fetched User is stored in BaseApplication and prefs, and then
 * initData repaints the views from BaseApplication.getCurrentUser. Bus events for login, profile
 * updates, brand changes and logout re-run parts of this path, and so does the fragment becoming
 * unhidden.
 */
package app.obravik;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.CompanyMemberActivity;
import com.telvitix.app.activity.ContactListActivity;
import com.telvitix.app.activity.InviteRegisterActivity;
import com.telvitix.app.activity.MemberCenterActivity;
import com.telvitix.app.activity.MyOrderActivity;
import com.telvitix.app.activity.SelfOrderListActivity;
import com.telvitix.app.activity.SettingActivity;
import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.activity.UserInformationActivity;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.activity.wallet.WalletActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.event.LogoutEvent;
import com.telvitix.app.event.MainBrandEvent;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.CenterBtnView;
import com.telvitix.app.view.LoginDialogManager;

import imageloader.ImageLoader;
import imagetransform.ImageTransformation;
import transformation.CircleCropTransform;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_new_me)
public class MeFragment extends BaseFragment {
    @ViewInject(R.id.iv_user_avatar)
    private ImageView ivUserAvatar;
    @ViewInject(R.id.cbv_status_aprove)
    private CenterBtnView cbvCertStatus;
    @ViewInject(R.id.cbv_exhibition_room)
    private CenterBtnView cbvExhibitionRoom;
    @ViewInject(R.id.cbv_member_serve)
    private RelativeLayout cbvMemberServe;
    @ViewInject(R.id.iv_vip)
    private ImageView ivVip;
    @ViewInject(R.id.cbv_wallet)
    private CenterBtnView cbvWallet;
    @ViewInject(R.id.line)
    private View divider;
    @ViewInject(R.id.llyt_self_order)
    private LinearLayout selfOrderLayout;
    @ViewInject(R.id.tv_self_order_num)
    private TextView tvSelfOrderNum;
    @ViewInject(R.id.cbv_my_order)
    private LinearLayout cbvMyOrder;
    @ViewInject(R.id.cbv_company_menber)
    private CenterBtnView cbvCompanyMember;
    @ViewInject(R.id.cbv_share)
    private CenterBtnView cbvShare;
    @ViewInject(R.id.cbv_address_list)
    private CenterBtnView cbvAddressList;
    @ViewInject(R.id.tv_member_name)
    private TextView tvMemberName;
    @ViewInject(R.id.tv_identity_icon)
    private TextView tvIdentityIcon;
    @ViewInject(R.id.tv_company_name)
    private TextView tvCompanyName;
    @ViewInject(R.id.tv_main_brand)
    private TextView tvMainBrand;
    @ViewInject(R.id.order_bar_num)
    private TextView tvOrderBarNum;
    @ViewInject(R.id.ll_main_brand)
    private LinearLayout llMainBrand;
    @ViewInject(R.id.iv_setting)
    private TextView ivSetting;
    @ViewInject(R.id.iv_service)
    private TextView ivService;
    @ViewInject(R.id.cv_user_information)
    private CardView cvUserInformation;

    /**
     * Cached User, set by initData and the brand event and cleared on logout. updateMainBrand
     * reads this field rather than BaseApplication, so it must be assigned before that method
     * runs.
     */
    private User user;

    /**
     * The two requests do not depend on each other. The order count is fetched only here, while
     * user info is fetched again on login, on unhide and on some profile updates.
     */
    @Override
    protected void init() {
        loadUserInfo();
        loadSelfOrderCount();
    }

    @Override
    protected void initListener() {
        // Clears the stored "Order" home red-dot flag before opening the order list.
        cbvMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.CODE_600);
                AppPrefs.clearHomeRedIcon("Order");
                Intent intent = new Intent(getContext(), MyOrderActivity.class);
                startActivity(intent);
            }
        });
        cbvCompanyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.CODE_1204);
                CompanyMemberActivity.start(getContext());
            }
        });
        cbvCertStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CeriftSelectActivity.start(getContext(), false);
            }
        });
        // The showroom needs a logged-in user: if there is one, it is handed to
        // UserCertHelper.openSmileShopGated; if not, the login dialog is shown instead.
        cbvExhibitionRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User mUser = BaseApplication.getCurrentUser();
                if (mUser != null)
                    UserCertHelper.openSmileShopGated(getContext(), mUser);
                else LoginDialogManager.showLoginDialog(getContext()).show();
            }
        });
        cvUserInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInformationActivity.start(getContext());
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.CODE_1202);
                Intent intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
            }
        });
        ivService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(mContext);
            }
        });
        cbvWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.start(getContext());
            }
        });
        cbvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InviteRegisterActivity.class);
                startActivity(intent);
            }
        });
        cbvAddressList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.CODE_1206);
                ContactListActivity.start(getContext());
            }
        });
        llMainBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMainProducts.start(getContext());
            }
        });
        cbvMemberServe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberCenterActivity.start(mContext);
            }
        });
        selfOrderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelfOrderListActivity.start(mContext);
            }
        });
    }

    /**
     * Repaints the profile views from the User held by BaseApplication. When isEmptyObject reports
     * no user, nothing is touched and the views keep their previous contents.
     */
    @Override
    protected void initData() {
        user = BaseApplication.getCurrentUser();
        if (!EmptyCheckUtils.isEmptyObject(user)) {
            ImageLoader.with(mContext.getApplicationContext())
                    .load(user.getPicUrl())
                    .transform(new ImageTransformation[]{new CircleCropTransform(getContext())})
                    .placeholder(R.mipmap.default_diagram_someone_circular)
                    .error(R.mipmap.default_diagram_someone_circular)
                    .dontAnimate()
                    .into(ivUserAvatar);
            // Runs after the field assignment above because updateMainBrand reads that field.
            updateMainBrand();
            tvMemberName.setText(user.getName());
            // The company name is shown only when it is non-empty and the company certification
            // status is 3. Otherwise the phone keeps characters 0 to 2 and 7 onward, so
            // 12345678901 becomes 123****8901, which needs a number of at least seven characters.
            if (!EmptyCheckUtils.isEmptyObject(user.getCompany())
                    && user.getCompanyCertStatus() == 3) {
                tvCompanyName.setText(user.getCompany());
            } else {
                // Phone number with its middle digits masked
                tvCompanyName.setText(BaseApplication.getPhoneNumber().substring(0, 3) + "****"
                        + BaseApplication.getPhoneNumber().substring(7, BaseApplication.getPhoneNumber().length()));
            }
            // Shows the user's invite code on the right of the share tile.
            cbvShare.setTvRight(user.getInviteCode());
            UserCertHelper.showVipAndCertBadges(mContext.getApplicationContext(),
                    user.getVip(), user.getUserCertStatus(), user.getCompanyCertStatus(), tvIdentityIcon);
            if(!EmptyCheckUtils.isEmptyObject(user.getPicUrl())) {
                ImageLoader.with(mContext.getApplicationContext())
                        .load(user.getPicUrl())
                        .transform(new ImageTransformation[]{new CircleCropTransform(mContext.getApplicationContext())})
                        .placeholder(R.mipmap.default_diagram_someone_circular)
                        .error(R.mipmap.default_diagram_someone_circular)
                        .dontAnimate()
                        .into(ivUserAvatar);

            }
            // The checks run in order, so status 1 on either certification wins over 3. For
            // example, company 1 with personal 3 still shows the in-review label. A 3 on either
            // side with no 1 clears the label, and any other pair shows the not-certified label.
            if (user.getCompanyCertStatus() == 1
                    || user.getUserCertStatus() == 1) {
                cbvCertStatus.setTvRight("认证中");
            } else if (user.getCompanyCertStatus() == 3
                    || user.getUserCertStatus() == 3) {
                cbvCertStatus.setTvRight("");
            } else {
                cbvCertStatus.setTvRight("未认证");
            }
            // The company member row and its divider appear only for company certification status
            // 3, the same rule used for the company name.
            if (user.getCompanyCertStatus() == 3) {
                cbvCompanyMember.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                cbvCompanyMember.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so each drawable
            // is first sized to its minimum width and height. Flag 1 adds the red point to the
            // left of the arrow.
            if (user.getCompanyMemberFlag() == 1) {
                Drawable leftDrawable = ContextCompat.getDrawable(mContext.getApplicationContext(), R.mipmap.red_point);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                Drawable rightDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.btn_into);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                cbvCompanyMember.getTvRight().setCompoundDrawables(leftDrawable, null, rightDrawable, null);
            } else {
                Drawable rightDrawable = ContextCompat.getDrawable(mContext.getApplicationContext(), R.mipmap.btn_into);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                cbvCompanyMember.getTvRight().setCompoundDrawables(null, null, rightDrawable, null);
            }
            // The order badge shows the count held by BaseApplication and is hidden for zero or
            // below.
            if (BaseApplication.getOrderNumber() > 0) {
                tvOrderBarNum.setVisibility(View.VISIBLE);
                tvOrderBarNum.setText(BaseApplication.getOrderNumber() + "");
            } else {
                tvOrderBarNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads the field from BaseApplication because updateMainBrand reads the field, not the
     * application state. Only the brand text is refreshed, and no request is made.
     */
    public void onEventMainThread(MainBrandEvent event) {
        user = BaseApplication.getCurrentUser();
        updateMainBrand();

    }

    /**
     * Runs when the fragment is switched by show/hide, so the profile is fetched again each time
     * the screen comes back into view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUserInfo();
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        loadUserInfo();
    }

    /**
     * When isUserDataUploaded is true, the profile is fetched again from the server. Otherwise the
     * views are repainted from the locally held User without a request.
     */
    public void onEventMainThread(UpdateUserInfoEvent event) {
        if (BaseApplication.isUserDataUploaded()) {
            loadUserInfo();
        } else {
            initData();
        }
    }

    /**
     * Drops the cached User; the views are repopulated only by a later fetch or initData call.
     */
    public void onEventMainThread(LogoutEvent event) {
        user = null;
        clearUserViews();
    }

    /**
     * Joins the trimmed brand names with the 、 separator and adds none after the last, so the
     * names " A " and "B" give "A、B". A null user, a null brand list or an empty brand list shows
     * "--" instead.
     */
    public void updateMainBrand() {
        if (user != null && user.getMainBrand() != null && user.getMainBrand().size() != 0) {
            String mainCarbrand = "";
            for (int i = 0; i < user.getMainBrand().size(); i++) {
                if (i == user.getMainBrand().size() - 1) {
                    mainCarbrand = mainCarbrand + user.getMainBrand().get(i).getName().trim();
                } else {
                    mainCarbrand = mainCarbrand + user.getMainBrand().get(i).getName().trim() + "、";
                }
            }
            tvMainBrand.setText(mainCarbrand);
        } else {
            tvMainBrand.setText("--");
        }
    }

    public void clearUserViews() {

    }

    /**
     * An empty body is ignored. Otherwise the parsed User is set on BaseApplication and the raw
     * JSON is saved to prefs before initData runs, since initData reads the user back through
     * BaseApplication.getCurrentUser. The local user shadows the field, which changes only inside
     * initData.
     */
    private void loadUserInfo() {
        ApiRequests.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    User user = gson.fromJson(s, User.class);
                    BaseApplication.setUser(user);
                    AppPrefs.saveUser(s);
                    initData();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * The body must be a bare integer string, because Integer.parseInt throws
     * NumberFormatException for anything else. A positive count is shown as text; zero or below
     * makes the badge INVISIBLE, which, unlike GONE, keeps its layout space.
     */
    private void loadSelfOrderCount() {
        ApiRequests.getOnlineOrderCount(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (Integer.parseInt(s) > 0 ) {
                    tvSelfOrderNum.setVisibility(View.VISIBLE);
                    tvSelfOrderNum.setText(s);
                } else {
                    tvSelfOrderNum.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
