/*
 * Drives the profile tab: it builds a pull-to-zoom scroll view from three inflated layouts, fills
 * it from the current User, and routes taps on its rows to other screens, or to a login dialog
 * when no user is held. User data flows from ApiRequests.getUserInfo in loadUserInfo, which parses
 * the JSON with Gson, stores it in BaseApplication and AppPrefs, and then calls initData to
 * repaint the views. The user field is the shared state: initData and the MainBrandEvent handler
 * reload it from BaseApplication, the LogoutEvent handler clears it, and the click handlers read
 * it only when a tap happens. Login, logout, profile-update and brand events, network reconnection
 * and unhiding all trigger these refreshes.
 */
package app.obravik;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.CompanyMemberActivity;
import com.telvitix.app.activity.CouponActivity;
import com.telvitix.app.activity.InviteRegisterActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.SettingActivity;
import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.activity.certif.CeritCreatCompanyfActivity;
import com.telvitix.app.activity.certif.CompanyCeritfSeachActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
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
import com.telvitix.app.im.ConversationListActivity;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.view.LoginDialog;
import com.telvitix.app.view.pulltozoomview.PullToZoomScrollViewEx;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.Transformation;
import transformation.CircleCropTransform;
import transformation.BlurTransformation;

/**
 * The fragment's root layout comes from this annotation, and scrollView is injected from it, so
 * scrollView is already set when init runs initHeaderViews. Every other view field is looked up by
 * hand from layouts inflated in initHeaderViews.
 */
@ContentView(R.layout.fragment_my)
public class ProfileFragment extends BaseFragment {

    /**
     * Injected from fragment_my. It hosts the header, zoom and content views, so those views only
     * appear after initHeaderViews hands them over.
     */
    @ViewInject(R.id.scrollView)
    private PullToZoomScrollViewEx scrollView;

    private ImageView blurBackground;
    private RelativeLayout userInfoLayout;
    private ImageView settingButton;
    private ImageView avatarView;
    private TextView nameText;
    private TextView companyText;
    private TextView personCertText;
    private ImageView certIcon;


    private RelativeLayout shareLayout;
    private RelativeLayout certStatusLayout;
    private RelativeLayout memberLayout;
    private TextView companyCertText;
    private ImageView homeButton;
    private TextView balanceText;
    private RelativeLayout balanceLayout;
    private TextView orderText;
    private TextView couponText;
    private TextView serviceText;
    private TextView contactText;
    private TextView inviteCodeText;
    private RelativeLayout mainProductLayout;
    private TextView mainProductText;
    /**
     * Cached copy of the current user, with null meaning logged out. Click handlers read it when
     * the tap happens, not when the listener is set, so a later refresh or logout changes what a
     * tap does without re-registering listeners.
     */
    private User user;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        initHeaderViews();
        user = BaseApplication.getCurrentUser();
        if (BaseApplication.isLoggedIn()) {
            loadUserInfo();
        }
    }

    private void initHeaderViews() {
        // Inflated with a null parent because the scroll view becomes the parent through
        // setHeaderView. Layout params in the root of profile_head_view are therefore not resolved
        // against a parent here.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.profile_head_view, null);
        blurBackground = (ImageView) headView.findViewById(R.id.iv_gaussian);
        settingButton = (ImageView) headView.findViewById(R.id.iv_setting);
        userInfoLayout = (RelativeLayout) headView.findViewById(R.id.rlyt_user_basic_info);
        avatarView = (ImageView) headView.findViewById(R.id.iv_user_avatar);
        nameText = (TextView) headView.findViewById(R.id.tv_name);
        companyText = (TextView) headView.findViewById(R.id.tv_company);
        personCertText = (TextView) headView.findViewById(R.id.tv_cert_status);//个人
        certIcon = (ImageView) headView.findViewById(R.id.iv_cert_status);
        homeButton = (ImageView) headView.findViewById(R.id.iv_user_home);


        // Handed to the scroll view as the part that zooms on over-scroll. No child of it is kept
        // in a field, so nothing in this class changes it after setup.
        View zoomView = LayoutInflater.from(mContext).inflate(R.layout.profile_zoom_view, null, false);


        View contentView = LayoutInflater.from(mContext).inflate(R.layout.profile_content_view, null, false);
        balanceLayout = (RelativeLayout) contentView.findViewById(R.id.rlyt_balance);
        balanceText = (TextView) contentView.findViewById(R.id.tv_balance);
        certStatusLayout = (RelativeLayout) contentView.findViewById(R.id.rlyt_user_cert_status);
        shareLayout = (RelativeLayout) contentView.findViewById(R.id.rlyt_share_app);
        inviteCodeText = (TextView) contentView.findViewById(R.id.tv_invite_code);
        mainProductLayout = (RelativeLayout) contentView.findViewById(R.id.rl_main_product);
        mainProductText = (TextView) contentView.findViewById(R.id.tv_main_product);
        companyCertText = (TextView) contentView.findViewById(R.id.tv_company_cert_status);
        memberLayout = (RelativeLayout) contentView.findViewById(R.id.rlyt_menber);
        orderText = (TextView) contentView.findViewById(R.id.tv_my_order);
        couponText = (TextView) contentView.findViewById(R.id.tv_my_coupon);
        contactText = (TextView) contentView.findViewById(R.id.tv_contact);
        serviceText = (TextView) contentView.findViewById(R.id.tv_customer_service);


        // The three views are attached only after every findViewById call above has run, so all
        // fields are set before any listener or data method touches them.
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        scrollView.setZoomEnabled(true);
    }

    @Override
    protected void initListener() {

        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletActivity.start(getContext());
            }
        });

        mainProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged out, the tap opens the login dialog instead of the product settings
                // screen. Several handlers below use the same null check.
                if (user == null) {
                    LoginDialog.show(mContext);
                } else {
                    SettingMainProducts.start(getContext());
                }
            }
        });

        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submitBury is called with a different ResultCodes constant per entry, recording
                // which entry was tapped before the screen opens. Here it is recorded even though
                // no login check follows.
                submitBury(ResultCodes.CODE_1204);
                CompanyMemberActivity.start(getContext());
            }

        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBury(ResultCodes.CODE_1202);
                Intent intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is recorded before the login check, so taps are counted whether the
                // user is logged in or not.
                submitBury(ResultCodes.CODE_1201);
                if (user == null) {
                    LoginDialog.show(mContext);
                } else {
                    Intent intent = new Intent(mActivity, PersonCeritfActivity.class);
                    startActivity(intent);
                }
            }
        });

        certStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    // Company status 1 or 3 opens the company page, while 0 or 2 opens the company
                    // search screen. Any other value matches neither branch, so the tap does
                    // nothing.
                    if (user.getCompanyCertStatus() == 1 || user.getCompanyCertStatus() == 3) {  //审核中或者已认证的时候
                        Intent intent = new Intent(mActivity, CeritCreatCompanyfActivity.class);
                        startActivity(intent);

                    } else if (user.getCompanyCertStatus() == 0 || user.getCompanyCertStatus() == 2) {    //未认证或者认证失败的时候，跳转到认证界面
                        Intent intent = new Intent(mActivity, CompanyCeritfSeachActivity.class);
                        startActivity(intent);
                    }

                } else {      //未登录的时候
                    LoginDialog.show(mContext);
                }
            }
        });

        orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextMessage myTextMessage = TextMessage.obtain("我是系统消息");

                //生成 Message 对象，Conversationype.PRIVATE 为单聊类型
                Message myMessage = Message.obtain("10efec3bd7f242cd8cdfd7d14a23a4d1", Conversation.ConversationType.PRIVATE, myTextMessage);
                //调用发送消息接口，先注意，这里没有考虑此方法的线程，没有新建异步线程，实际使用的时候，注意这个问题
                RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

                    //消息自动插入本地数据库成功
                    @Override
                    public void onAttached(Message message) {

                    }

                    //消息发送成功
                    @Override
                    public void onSuccess(Message message) {

                    }

                    //消息发送失败
                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }

                });

            }
        });

        couponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    LoginDialog.show(mContext);
                } else {
                    CouponActivity.start(mContext);
                }

            }
        });


        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBury(ResultCodes.CODE_1203);
                Intent intent = new Intent(getContext(), InviteRegisterActivity.class);
                startActivity(intent);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBury(ResultCodes.CODE_1200);
                // Unlike the other guarded rows, a logged-out tap here shows no login dialog. The
                // tap is still recorded by the submitBury call above.
                if (user != null) {
                    MemberDetailActivity.start(mContext, user.getUid());
                }
            }
        });

        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ConversationListActivity.class);
                startActivity(intent);
            }
        });

        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextMessage myTextMessage = TextMessage.obtain("我是消息内容");

                //生成 Message 对象，Conversationype.PRIVATE 为单聊类型
                Message myMessage = Message.obtain("ad2c6c5ec8774bd9afdb031f05ec9832", Conversation.ConversationType.PRIVATE, myTextMessage);
                //调用发送消息接口，先注意，这里没有考虑此方法的线程，没有新建异步线程，实际使用的时候，注意这个问题
                RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

                    //消息自动插入本地数据库成功
                    @Override
                    public void onAttached(Message message) {

                    }

                    //消息发送成功
                    @Override
                    public void onSuccess(Message message) {

                    }

                    //消息发送失败
                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }

                });
            }
        });
    }

    @Override
    @TargetApi(16)
    protected void initData() {
        // Reloaded here so the field matches what loadUserInfo just stored. The click handlers
        // then act on the fresh data.
        user = BaseApplication.getCurrentUser();
        if (user != null) {
            // The same picture URL is loaded twice: once with a 25-radius blur for the header
            // background, once with a circle crop for the avatar. Each goes into its own target.
            Glide.with(mContext)
                    .load(user.getPicUrl())
                    .bitmapTransform(new Transformation[]{new BlurTransformation(mContext, 25)})
                    .placeholder(R.mipmap.default_diagram_someone_circular)
                    .error(R.mipmap.default_diagram_someone_circular)
                    .crossFade()
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The blurred result is copied into a plain bitmap via
                            // drawableToBitmap, so the background holds a fixed image rather than
                            // Glide's drawable. The setting and home icons switch to the variants
                            // drawn over a picture; resetToLoggedOut switches them back.
                            Bitmap bitmap = drawableToBitmap(resource);
                            Drawable drawable = new BitmapDrawable(bitmap);
                            blurBackground.setImageDrawable(drawable);
                            settingButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_setting2));
                            homeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_home_orange));
                        }
                    });


            Glide.with(mContext)
                    .load(user.getPicUrl())
                    .bitmapTransform(new Transformation[]{new CircleCropTransform(mContext)})
                    .placeholder(R.mipmap.default_diagram_someone_circular)
                    .error(R.mipmap.default_diagram_someone_circular)
                    .crossFade()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            avatarView.setImageDrawable(resource);
                        }
                    });

            // companyText loses its logged-out background and padding here, which the logged-out
            // branch below sets again. Switching between states therefore leaves no leftover
            // styling.
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
            TextViewUtils.setText(nameText, user.getName());
            companyText.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
            companyText.setBackground(null);
            companyText.setPadding(0, 0, 0, 0);
            companyText.setText(user.getCompany());

            // Personal status 3 shows the personal icon and hides the text; 0 to 2 show a status
            // text and hide the icon. Any other value leaves both views as they were.
            switch (user.getUserCertStatus()) {
                case 0:
                    personCertText.setVisibility(View.VISIBLE);
                    personCertText.setText("(身份未认证)");
                    certIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    personCertText.setVisibility(View.VISIBLE);
                    personCertText.setText("(身份审核中)");
                    certIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    personCertText.setVisibility(View.VISIBLE);
                    personCertText.setText("(身份认证失败)");
                    certIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    personCertText.setVisibility(View.GONE);
                    certIcon.setVisibility(View.VISIBLE);
                    certIcon.setImageResource(R.mipmap.icon_personal);
                    break;
            }


            // This switch runs after the personal one, so company status 3 wins the shared icon.
            // For example, personal 0 with company 3 first shows the text, then hides it and shows
            // the business icon.
            switch (user.getCompanyCertStatus()) {
                case 0:
                    companyCertText.setText("未认证");
                    break;
                case 1:
                    companyCertText.setText("审核中");
                    break;
                case 2:
                    companyCertText.setText("认证失败");
                    break;
                case 3:
                    companyCertText.setText("已认证");
                    personCertText.setVisibility(View.GONE);
                    certIcon.setVisibility(View.VISIBLE);
                    certIcon.setImageResource(R.mipmap.icon_business);
                    break;
            }

            // Brands come from the user field set at the top of this method. The invite code is
            // appended to a fixed label, so a null code would show as the text "null".
            updateMainProducts();
            inviteCodeText.setText("我的邀请码：" + user.getInviteCode());
        } else {
            //用户没有登录
            nameText.setTextColor(Color.parseColor("#ffffff"));
            companyText.setTextColor(Color.parseColor("#ffffff"));
            companyText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.txt_white_bg));
            nameText.setText("您还没有登录");
            companyText.setText("请点击登录");
        }

    }

    /**
     * Views go back to their logged-out look without a network call. avatarView is set twice to
     * the same image, and companyText keeps whatever background it last had, unlike the logged-out
     * branch of initData.
     */
    public void resetToLoggedOut() {
        avatarView.setImageResource(R.mipmap.user_btn_photo1);
        nameText.setText("您还没有登录");
        companyText.setText("请点击登录");
        nameText.setTextColor(Color.parseColor("#ffffff"));
        companyText.setTextColor(Color.parseColor("#ffffff"));
        // The company status text is emptied and both personal-status views are hidden, so no
        // status stays on screen after logout.
        companyCertText.setText("");
        personCertText.setVisibility(View.GONE);
        certIcon.setVisibility(View.GONE);
        avatarView.setImageResource(R.mipmap.user_btn_photo1);
        blurBackground.setImageDrawable(null);
        settingButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_setting));
        homeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_home_white));
        mainProductText.setText("");
    }

    public void onEventMainThread(UpdateUserInfoEvent event) {
        // Logged in, a fresh copy is fetched and initData runs when it arrives. Otherwise initData
        // repaints at once from whatever getCurrentUser returns.
        if (BaseApplication.isLoggedIn()) {
            loadUserInfo();
        } else {
            initData();
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Always refetches, since the event means a new session whose data the cached user may not
        // hold.
        loadUserInfo();
    }

    public void onEventMainThread(MainBrandEvent event) {
        // The field is reloaded first because updateMainProducts reads only the field. Without
        // this it would show the brands from before the change.
        user = BaseApplication.getCurrentUser();
        updateMainProducts();
    }

    public void updateMainProducts() {
        // A null user, a null list or an empty list all show "--". Otherwise names are trimmed and
        // joined with "、" and no trailing separator: names " A " and "B" give "A、B", and a single
        // "C" gives "C".
        if (user != null && user.getMainBrand() != null && user.getMainBrand().size() != 0) {
            String mainCarbrand = "";
            for (int i = 0; i < user.getMainBrand().size(); i++) {
                if (i == user.getMainBrand().size() - 1) {
                    mainCarbrand += user.getMainBrand().get(i).getName().trim();
                } else {
                    mainCarbrand += user.getMainBrand().get(i).getName().trim() + "、";
                }
            }
            mainProductText.setText(mainCarbrand);
        } else {
            mainProductText.setText("--");
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        // Clearing the field first makes every guarded click handler show the login dialog from
        // now on. resetToLoggedOut then clears the views.
        user = null;
        resetToLoggedOut();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // After connectivity returns the profile is fetched again, so data that failed to load
        // earlier gets a new try.
        loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the profile is refetched so edits made on other
        // screens appear. Hiding it triggers nothing.
        if (!hidden) {
            loadUserInfo();
        }
    }

    //获取用户的信息
    private void loadUserInfo() {
        ApiRequests.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("SeekCarInformationFragm", s);
                // An empty body is ignored, leaving the stored user and the views unchanged. A
                // non-empty body replaces the application's user, is saved raw to AppPrefs, then
                // repaints through initData, which reads it back via getCurrentUser. The local
                // variable shadows the field, so the field is only updated inside initData.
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
     * The output bitmap has the input's size in ARGB_8888. A blur at the maximum radius of 25 runs
     * from allIn into allOut, and the result is copied back into outBitmap. The input bitmap is
     * recycled at the end, so callers must not draw or reuse it afterwards. The RenderScript
     * context is created and destroyed on each call.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {

        //用需要创建高斯模糊bitmap创建一个空的bitmap
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 初始化Renderscript，该类提供了RenderScript context，创建其他RS类之前必须先创建这个类，其控制RenderScript的初始化，资源管理，释放
        RenderScript rs = RenderScript.create(getContext());

        // 创建高斯模糊对象
        ScriptIntrinsicBlur gaussianBlue = null;
        // ScriptIntrinsicBlur exists from API 17 (JELLY_BEAN_MR1), so the script is only created,
        // and later run, behind this check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            gaussianBlue = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        }
        // 创建Allocations，此类是将数据传递给RenderScript内核的主要方法，并制定一个后备类型存储给定类型
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);


        //设定模糊度(注：Radius最大只能设置25.f)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            gaussianBlue.setRadius(25.f);
            // Perform the Renderscript
            gaussianBlue.setInput(allIn);
            gaussianBlue.forEach(allOut);
        }
        // Copy the output to the blurred bitmap
        allOut.copyTo(outBitmap);
        // Recycling the input frees its pixels at once instead of waiting for garbage collection.
        // The caller's reference becomes unusable from here on.
        bitmap.recycle();
        rs.destroy();
        return outBitmap;
    }


    /**
     * Renders any drawable into a new bitmap at its intrinsic size. A drawable without one reports
     * -1, and Bitmap.createBitmap rejects sizes at or below zero. Opaque drawables use RGB_565, at
     * two bytes per pixel instead of four; anything with transparency keeps ARGB_8888 so alpha is
     * preserved.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        //取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        //取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        //建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds draw would use the drawable's current bounds, which may be empty or
        // a different size. Setting them to the full bitmap makes the content fill it exactly.
        drawable.setBounds(0, 0, w, h);
        //把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
