/*
 * Turns a user's VIP level and personal and company certification codes into badge icons on
 * TextViews and ImageViews, and gates the publishing and shop screens behind those same codes.
 * Most badge methods follow one pattern: hide the badge view, and if VIP level is 1 or either
 * certification status is 3, load a left VIP drawable and a right certification drawable, give
 * each its own size as bounds, and attach them as compound drawables. The gate methods check the
 * User's personal status first and then, for vehicle publishing, the company status. Each gate
 * either shows one of the four dialog helpers at the bottom of the class or opens the target
 * Activity. The class keeps no fields, and only the batch publish gate reads and writes a
 * persisted flag through AppPrefs.
 */
package com.telvitix.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.activity.obravik.BathPublishObraVikActivity;
import com.telvitix.app.activity.obravik.BathPublishObraVikListActivity;
import com.telvitix.app.activity.obravik.PublishObraVikActivity;
import com.telvitix.app.activity.certif.CompanyCeritfSeachActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.activity.smileshop.PublishShowCarActivity;
import com.telvitix.app.activity.smileshop.SmileShopActivity;
import com.telvitix.app.bean.User;
import com.telvitix.app.view.DialogUtils;

/**
 * @desc 用户认证状态相关工具类
 */
public class UserCertHelper {

    /**
     * 补充角标和公司名字的显示
     *
     * 1. 用户带有两种角标：a.用户有vip身份； b.用户拥有个人或公司的认证身份。
     * 2. 姓名和公司名分别显示，公司认证通过时才显示公司名。
     */
    public static void showNameWithVipAndCompany(Context context, String userName, String mCompanyName,
                                                 int userVipLevel, int userCertStatus, int companyCertStatus,
                                                 TextView userNameview, TextView identityIcon, TextView companyNameview) {
        // 姓名
        TextViewUtils.setText(userNameview, userName);
        // Both optional views are reset to GONE first so every call starts from a blank state;
        // only the matching branches below turn them back on.
        companyNameview.setVisibility(View.GONE);
        identityIcon.setVisibility(View.GONE);

        // 根据用户类型显示相应角标(标识VIP和个人公司认证)
        if (userVipLevel == 1 || userCertStatus == 3 || companyCertStatus == 3) {
            // Entered when at least one badge applies, e.g. VIP 0, personal 3, company 0 shows
            // only the personal icon in the right slot.
            identityIcon.setVisibility(View.VISIBLE);

            // The left slot holds only the VIP icon and the right slot holds at most one
            // certification icon; a slot left null draws nothing.
            Drawable leftDrawable = null;
            Drawable rightDrawable = null;
            if (userVipLevel == 1) {
                // VIP
                leftDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_vip_blue);
                // setCompoundDrawables draws with the bounds already set on the drawable, and a
                // new drawable's bounds are empty, so each icon is given its minimum width and
                // height here before use.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            }
            // With VIP 1 and personal 3 both slots get filled, which later selects the two-icon
            // layout with a gap.
            if (userCertStatus == 3) {
                // 个人认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_personal);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            // Runs after the personal check, so when personal and company statuses are both 3 the
            // business icon replaces the personal one; the right slot never shows both.
            if (companyCertStatus == 3) {
                // 公司认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_business);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                // 公司认证通过时显示公司名称
                companyNameview.setVisibility(View.VISIBLE);
                TextViewUtils.setText(companyNameview, mCompanyName);
            }
            // Inside the enclosing if this test always holds, because each of its three conditions
            // fills at least one slot.
            if (leftDrawable != null || rightDrawable != null) {
                if (leftDrawable != null && rightDrawable != null) {
                    // Two icons get a 5 dp gap converted to pixels for the device; the single-icon
                    // branches set padding 0 so a gap left by an earlier call does not shift a
                    // lone icon.
                    identityIcon.setCompoundDrawablePadding(DensityUtils2.dp2px(context, 5f));
                    identityIcon.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                } else if (leftDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(leftDrawable, null, null, null);
                } else if (rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(null, null, rightDrawable, null);
                }
            }
        }
    }

    /**
     * 显示用户姓名（公司认证通过时改为显示公司名）和角标信息
     * 具体涉及到的信息有：         1. 个人认证    2. 公司认证    3. VIP
     */
    public static void showNameWithBadges(Context context, String userName, String mCompanyName,
                                          int userVipLevel, int userCertStatus, int companyCertStatus,
                                          TextView userNameview, TextView identityIcon) {
        // Same badge rules as showNameWithVipAndCompany, but there is no separate company view:
        // when company status is 3 the company name overwrites the user name in userNameview.
        TextViewUtils.setText(userNameview, userName);
        identityIcon.setVisibility(View.GONE);

        // 根据用户类型显示相应角标(标识VIP和个人公司认证)
        if (userVipLevel == 1 || userCertStatus == 3 || companyCertStatus == 3) {
            // Reached for VIP 1 or either status 3; otherwise the badge stays hidden and the plain
            // user name remains.
            identityIcon.setVisibility(View.VISIBLE);

            Drawable leftDrawable = null;
            Drawable rightDrawable = null;
            if (userVipLevel == 1) {
                // VIP
                leftDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_vip_blue);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            }
            if (userCertStatus == 3) {
                // 个人认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_personal);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            // This step runs last, so with company status 3 the company name replaces the name
            // written above and the business icon replaces any personal icon.
            if (companyCertStatus == 3) {
                // 公司认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_business);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                // 公司认证通过时改为显示公司名称
                TextViewUtils.setText(userNameview, mCompanyName);
            }
            if (leftDrawable != null || rightDrawable != null) {
                if (leftDrawable != null && rightDrawable != null) {
                    // e.g. VIP 1 and company 3 gives the VIP icon left, the business icon right
                    // with a 5 dp gap, and the company name as the displayed name.
                    identityIcon.setCompoundDrawablePadding(DensityUtils2.dp2px(context, 5f));
                    identityIcon.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                } else if (leftDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(leftDrawable, null, null, null);
                } else if (rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(null, null, rightDrawable, null);
                }
            }
        }
    }

    /**
     * 将用户姓名和角标信息组合在一起显示
     * 具体涉及到的信息有：         1. 个人认证    2. 公司认证   3. VIP
     * 比如：张三（VIP&认证标识）
     */
    public static void showNameWithVipBadges(Context context, String userName,
                                             int userVipLevel, int userCertStatus, int companyCertStatus,
                                             TextView userNameview, TextView identityIcon) {
        // The name view always keeps userName here, as no company name is passed; certification
        // only changes which icon goes in the right slot.
        TextViewUtils.setText(userNameview, userName);
        identityIcon.setVisibility(View.GONE);

        // 根据用户类型显示相应角标(标识VIP和个人公司认证)
        if (userVipLevel == 1 || userCertStatus == 3 || companyCertStatus == 3) {
            // e.g. VIP 0, personal 3, company 3 shows one business icon on the right with padding
            // 0.
            identityIcon.setVisibility(View.VISIBLE);

            Drawable leftDrawable = null;
            Drawable rightDrawable = null;
            if (userVipLevel == 1) {
                // VIP
                leftDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_vip_blue);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            }
            if (userCertStatus == 3) {
                // 个人认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_personal);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            // Same override order as the other badge methods: company 3 wins over personal 3 for
            // the right slot.
            if (companyCertStatus == 3) {
                // 公司认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_business);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            if (leftDrawable != null || rightDrawable != null) {
                if (leftDrawable != null && rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(DensityUtils2.dp2px(context, 5f));
                    identityIcon.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                } else if (leftDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(leftDrawable, null, null, null);
                } else if (rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(null, null, rightDrawable, null);
                }
            }
        }
    }


    /**
     * 显示用户姓名（公司认证通过时改为显示公司名）和认证角标
     * 具体涉及到的信息有：         1. 个人认证    2. 公司认证
     */
    public static void showNameWithCertBadges(Context context, String userName, String mCompanyName,
                                              int userCertStatus, int companyCertStatus,
                                              TextView userNameview, TextView identityIcon) {
        // Certification-only variant: there is no VIP slot, and the single icon goes on the left
        // of identityIcon instead of the right.
        TextViewUtils.setText(userNameview, userName);
        identityIcon.setVisibility(View.GONE);

        // 根据用户类型显示相应角标(标识个人或公司认证)
        if ( userCertStatus == 3 || companyCertStatus == 3) {
            // e.g. personal 3 and company 3 ends with the business icon and the company name shown
            // in place of the user name.
            identityIcon.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            if (userCertStatus == 3) {
                // 个人认证
                drawable = ContextCompat.getDrawable(context, R.mipmap.icon_personal);
            }
            if (companyCertStatus == 3) {
                // 公司认证
                drawable = ContextCompat.getDrawable(context, R.mipmap.icon_business);
                // 公司认证通过时改为显示公司名称
                TextViewUtils.setText(userNameview, mCompanyName);
            }
            // drawable cannot be null here because the enclosing condition ensures one of the two
            // branches ran; bounds are set once for whichever icon was chosen last.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Compound drawable padding is not set in this method, so the view keeps whatever
            // padding it already has.
            identityIcon.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 根据用户类型显示相应角标(标识VIP和个人公司认证)
     * 1. VIP      2. 认证
     */
    public static void showVipAndCertBadges(Context context, int userVipLevel,
                                            int userCertStatus, int companyCertStatus, TextView identityIcon) {
        // Badge-only variant that writes no text; it takes the same inputs as the name methods
        // minus the names and views for them.
        identityIcon.setVisibility(View.GONE);

        // 根据用户类型显示相应角标(标识VIP和个人公司认证)
        if (userVipLevel == 1 || userCertStatus == 3 || companyCertStatus == 3) {
            // e.g. VIP 1, personal 0, company 0 leaves only the left slot filled, so the VIP icon
            // is drawn alone with padding 0.
            identityIcon.setVisibility(View.VISIBLE);

            Drawable leftDrawable = null;
            Drawable rightDrawable = null;
            if (userVipLevel == 1) {
                // VIP
                leftDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_vip_blue);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            }
            if (userCertStatus == 3) {
                // 个人认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_personal);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            if (companyCertStatus == 3) {
                // 公司认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_business);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            // Chooses among three layouts by which slots are filled: both, left only, or right
            // only.
            if (leftDrawable != null || rightDrawable != null) {
                if (leftDrawable != null && rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(DensityUtils2.dp2px(context, 5f));
                    identityIcon.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                } else if (leftDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(leftDrawable, null, null, null);
                } else if (rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(null, null, rightDrawable, null);
                }
            }
        }
    }

    /**
     * 根据用户类型显示相应角标(标识VIP和个人公司认证)
     * 1. VIP      2. 认证      3.自营
     */
    public static void showVipAndCertBadgesForCompany(Context context, int userVipLevel, int userCertStatus,
                                                      int companyCertStatus, TextView identityIcon, long clientId) {

        // Extends showVipAndCertBadges with a clientId check that matters only when company status
        // is 3; VIP and personal handling are unchanged.
        identityIcon.setVisibility(View.GONE);

        // 根据用户类型显示相应角标(标识VIP和个人公司认证)
        if (userVipLevel == 1 || userCertStatus == 3 || companyCertStatus == 3) {
            // clientId has no effect when company status is not 3, e.g. VIP 1 with clientId 10000
            // still shows only the VIP icon.
            identityIcon.setVisibility(View.VISIBLE);

            Drawable leftDrawable = null;
            Drawable rightDrawable = null;
            if (userVipLevel == 1) {
                // VIP
                leftDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_vip_blue);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            }
            if (userCertStatus == 3) {
                // 个人认证
                rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_personal);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            }
            if (companyCertStatus == 3) {
                //如果clientId是自营的clientid, 显示自营图标
                if (clientId == 10000L) {
                    // A clientId of exactly 10000 takes the self-support icon for the right slot,
                    // while every other id gets the business icon; this still replaces a personal
                    // icon set just above.
                    rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_self_support);
                } else {
                    // 公司认证
                    rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_business);
                }
                // Bounds are applied once after the branch because either chosen icon needs them
                // before it can be drawn.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

            }
            if (leftDrawable != null || rightDrawable != null) {
                if (leftDrawable != null && rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(DensityUtils2.dp2px(context, 5f));
                    identityIcon.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                } else if (leftDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(leftDrawable, null, null, null);
                } else if (rightDrawable != null) {
                    identityIcon.setCompoundDrawablePadding(0);
                    identityIcon.setCompoundDrawables(null, null, rightDrawable, null);
                }
            }
        }
    }

    /**
     * 根据用户类型显示自营角标
     */
    public static void showSelfSupportBadge(Context context, TextView tvIcon, long clientId) {
        // Only an exact clientId of 10000 shows the badge; any other id hides the view, so callers
        // need not reset it beforehand.
        if (clientId == 10000L) {
            tvIcon.setVisibility(View.VISIBLE);
            // The icon goes on the left and the view's padding is left as is, since there is only
            // one drawable.
            Drawable leftDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_self_support);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tvIcon.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            // Hiding without clearing the drawable is enough, because a later visible call always
            // sets a new left drawable.
            tvIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示车源类型(普通车源 or 代办车源)，代办车源会标识"代"角标和"平台认证"角标
     */
    public static void showObraVikTypeBadges(Context context, Integer proxy, ImageView ivCSourceType,
                                               int userVipLevel, int userCertStatus, int companyCertStatus,
                                               ImageView ivPlatformIdentyfi, TextView tvIdentityIcon, long clientId) {

        // 代办存在即显示代办
        if (proxy != null && proxy.intValue() == 1) {
            // A proxy of exactly 1 shows the consignment image and the platform badge; null or any
            // other value takes the else branch. In this branch tvIdentityIcon is not touched, so
            // it keeps its previous visibility and icons.
            ivCSourceType.setVisibility(View.VISIBLE);
            ivCSourceType.setImageResource(R.mipmap.icon_consignment);

            // 显示平台认证
            ivPlatformIdentyfi.setVisibility(View.VISIBLE);

        } else {
            ivCSourceType.setVisibility(View.GONE);
            // Both proxy images are hidden in the non-proxy case so that only the identity badge
            // logic below decides what is shown.
            ivPlatformIdentyfi.setVisibility(View.GONE);

            // 显示认证角标
            tvIdentityIcon.setVisibility(View.GONE);

            // 根据用户类型显示相应角标(标识VIP和个人公司认证)
            if (userVipLevel == 1 || userCertStatus == 3 || companyCertStatus == 3) {
                // From here the rules match showVipAndCertBadgesForCompany, applied to
                // tvIdentityIcon, including the clientId 10000 override.
                tvIdentityIcon.setVisibility(View.VISIBLE);

                Drawable leftDrawable = null;
                // e.g. proxy 0, VIP 1, company 3, clientId 10000 shows the VIP icon left and the
                // self-support icon right with a 5 dp gap.
                Drawable rightDrawable = null;
                if (userVipLevel == 1) {
                    // VIP
                    leftDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_vip_blue);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                }
                if (userCertStatus == 3) {
                    // 个人认证
                    rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_personal);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                if (companyCertStatus == 3) {
                    //如果clientId是自营的clientid, 显示自营图标
                    if (clientId == 10000L) {
                        rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_self_support);
                    } else {
                        // 公司认证
                        rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_business);
                    }
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                // The same three-way layout choice as the other badge methods, with padding reset
                // to 0 when only one slot is filled.
                if (leftDrawable != null || rightDrawable != null) {
                    if (leftDrawable != null && rightDrawable != null) {
                        tvIdentityIcon.setCompoundDrawablePadding(DensityUtils2.dp2px(context, 5f));
                        tvIdentityIcon.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                    } else if (leftDrawable != null) {
                        tvIdentityIcon.setCompoundDrawablePadding(0);
                        tvIdentityIcon.setCompoundDrawables(leftDrawable, null, null, null);
                    } else if (rightDrawable != null) {
                        tvIdentityIcon.setCompoundDrawablePadding(0);
                        tvIdentityIcon.setCompoundDrawables(null, null, rightDrawable, null);
                    }
                }
            }
        }
    }


    /**
     * 显示个人公司认证的角标
     */
    public static void showCertStatusIcon(int userType, ImageView ivUserCert) {
        // Takes one userType code instead of separate status codes: 1 shows the personal icon, 2
        // the business icon, and any other value leaves the view hidden.
        ivUserCert.setVisibility(View.GONE);
        if (userType == 1 || userType == 2) {
            ivUserCert.setVisibility(View.VISIBLE);
            // 个人认证
            if (userType == 1) {
                // The two checks are separate ifs, but userType holds one value, so at most one
                // image resource is set.
                ivUserCert.setImageResource(R.mipmap.icon_personal);
            }
            // 公司认证
            if (userType == 2) {
                ivUserCert.setImageResource(R.mipmap.icon_business);
            }
        }
    }


    /**
     * 校验用户车源发布权限
     */
    public static boolean checkCanPublishObraVik(Context mContext, User mUser) {
        // 0 未进行个人认证、个人认证被拒绝可以提示进行认证
        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
            // Checks run in a fixed order: a personal status of 0 or 2 stops here, before the
            // company status is read, and the dialog's button leads to PersonCeritfActivity.
            showCertRequiredDialog(mContext, "您还未完成身份认证，身份认证通过后才可发布车源。");
            return false;
        }
        // 1 身份认证正在审核中--------审核中，不能发布
        if (mUser.getUserCertStatus() == 1) {
            // Personal status 1 gets a dialog whose single button has no listener from this class,
            // so the user can only go back.
            showBackDialog(mContext, "您的身份认证正在审核中，身份认证通过后才可发布车源。");
            return false;
        }

        // 个人认证已通过，再校验公司认证。
        // 0 未上传资料； 2 公司资料审核被拒，不通过
        if (mUser.getCompanyCertStatus() == 0 || mUser.getCompanyCertStatus() == 2) {
            // 公司资料审核被拒，不通过
            showPublishDialog(mContext, "您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉。", PublishObraVikActivity.class);
            // Company status 0 or 2 returns false, yet the dialog offers both continuing to
            // PublishObraVikActivity and opening CompanyCeritfSeachActivity, so publishing is
            // still reachable from it.
            return false;
        }
        // 1 公司资料正在审核中，能发布
        if (mUser.getCompanyCertStatus() == 1) {
            // 公司资料正在审核中，能发布
            showPublishBackDialog(mContext, "您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源。", PublishObraVikActivity.class);
            // Returning false here does not forbid publishing. The dialog's confirm action opens
            // PublishObraVikActivity itself, so a caller that gets false must not open the
            // screen too.
            return false;
        }
        // Reached for any pair where neither status is 0, 1 or 2, e.g. personal 3 and company 3;
        // on true, opening the screen is left to the caller.
        return true;
    }

    /**
     * 发布车源
     */
    public static void publishObraVikGated(Context mContext, User mUser) {
        // 0 未进行个人认证、个人认证被拒绝可以提示进行认证
        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
            // Applies the same checks in the same order as checkCanPublishObraVik, but acts on the
            // outcome itself instead of returning a result.
            showCertRequiredDialog(mContext, "您还未完成身份认证，身份认证通过后才可发布车源。");
            return;
        }
        // 1 身份认证正在审核中--------审核中，不能发布
        if (mUser.getUserCertStatus() == 1) {
            showBackDialog(mContext, "您的身份认证正在审核中，身份认证通过后才可发布车源。");
            return;
        }

        // 个人认证已通过，再校验公司认证。
        // 0 未上传资料； 2 公司资料审核被拒，不通过
        if (mUser.getCompanyCertStatus() == 0 || mUser.getCompanyCertStatus() == 2) {
            // 公司资料审核被拒，不通过
            showPublishDialog(mContext, "您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉。", PublishObraVikActivity.class);
            // Each dialog branch returns, so the direct start at the end runs only when no dialog
            // was shown.
            return;
        }
        // 1 公司资料正在审核中，能发布
        if (mUser.getCompanyCertStatus() == 1) {
            // 公司资料正在审核中，能发布
            showPublishBackDialog(mContext, "您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源。", PublishObraVikActivity.class);
            return;
        }
        // 以下为：3 公司资料认证已经通过
        Intent intent = new Intent(mContext, PublishObraVikActivity.class);
        // Only a company status outside 0, 1 and 2 reaches this direct start; the dialogs above
        // open the same screen only when the user confirms.
        mContext.startActivity(intent);
    }

    /**
     * 发布秀车
     */
    public static void publishShowCarGated(Context mContext, User mUser) {
        // 0 未进行个人认证、个人认证被拒绝可以提示进行认证
        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
            // Mirrors publishObraVikGated with PublishShowCarActivity as the target of both the
            // dialogs' continue action and the direct start; the message texts are the same.
            showCertRequiredDialog(mContext, "您还未完成身份认证，身份认证通过后才可发布车源。");
            return;
        }
        // 1 身份认证正在审核中--------审核中，不能发布
        if (mUser.getUserCertStatus() == 1) {
            showBackDialog(mContext, "您的身份认证正在审核中，身份认证通过后才可发布车源。");
            return;
        }

        // 个人认证已通过，再校验公司认证。
        // 0 未上传资料； 2 公司资料审核被拒，不通过
        if (mUser.getCompanyCertStatus() == 0 || mUser.getCompanyCertStatus() == 2) {
            // 公司资料审核被拒，不通过
            showPublishDialog(mContext, "您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉。", PublishShowCarActivity.class);
            // Company status 0 or 2 still lets the user continue to PublishShowCarActivity from
            // the dialog, or go to company certification instead.
            return;
        }
        // 1 公司资料正在审核中，能发布
        if (mUser.getCompanyCertStatus() == 1) {
            // 公司资料正在审核中，能发布
            showPublishBackDialog(mContext, "您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源。", PublishShowCarActivity.class);
            return;
        }
        // 以下为：3 公司资料认证已经通过
        Intent intent = new Intent(mContext, PublishShowCarActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 通过 BathPublishObraVikActivity 发布车源
     */
    public static void publishBathObraVikGated(Context mContext, User mUser) {

        // 0 未进行个人认证、个人认证被拒绝可以提示进行认证
        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
            // The personal checks match the other gates; only the company branches differ,
            // choosing their target from the saved AppPrefs flag.
            showCertRequiredDialog(mContext, "您还未完成身份认证，身份认证通过后才可发布车源。");
            return;
        }
        // 1 身份认证正在审核中--------审核中，不能发布
        if (mUser.getUserCertStatus() == 1) {
            showBackDialog(mContext, "您的身份认证正在审核中，身份认证通过后才可发布车源。");
            return;
        }

        // 个人认证已通过，再校验公司认证。
        // 0 未上传资料； 2 公司资料审核被拒，不通过
        if (mUser.getCompanyCertStatus() == 0 || mUser.getCompanyCertStatus() == 2) {
            // 公司资料审核被拒，不通过
            if (AppPrefs.isCsourceAutoPublish()) {
                showPublishDialog(mContext, "您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉。", BathPublishObraVikListActivity.class);
                // The saved flag chooses the target for this call and is then flipped. A true flag
                // sends the dialog to BathPublishObraVikListActivity and stores false. A false
                // flag sends it to BathPublishObraVikActivity and stores true. The flag is
                // written as soon as the dialog is shown, whichever button the user presses
                // afterwards.
                AppPrefs.saveCsourceAutoPublish(false);
            } else {
                // The flag is stored right after the dialog is requested, before the user has
                // pressed any button.
                showPublishDialog(mContext, "您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉。", BathPublishObraVikActivity.class);
                AppPrefs.saveCsourceAutoPublish(true);
            }
            return;
        }
        // 1 公司资料正在审核中，能发布
        if (mUser.getCompanyCertStatus() == 1) {
            // 公司资料正在审核中，能发布
            if (!AppPrefs.isCsourceAutoPublish()) {
                // The flag is tested negated here but maps the same way as the branch above; e.g.
                // two calls in a row with company status 1 and the flag starting false offer
                // BathPublishObraVikActivity first, then BathPublishObraVikListActivity.
                showPublishBackDialog(mContext, "您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源。", BathPublishObraVikActivity.class);
                AppPrefs.saveCsourceAutoPublish(true);
            } else {
                showPublishBackDialog(mContext, "您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源。", BathPublishObraVikListActivity.class);
                AppPrefs.saveCsourceAutoPublish(false);
            }
            // The return keeps the direct start below from running after a dialog has been shown.
            return;
        }
        // 以下为：3 公司资料认证已经通过
        BathPublishObraVikActivity.start(mContext);
        // Full company certification opens BathPublishObraVikActivity at once and sets the flag to
        // true, so the next call that ends in a company dialog offers the list screen.
        AppPrefs.saveCsourceAutoPublish(true);
    }


    /**
     * 校验发布求购权限
     */
    public static boolean checkCanPublishSeekCar(Context context, User mUser) {
        // Only personal status matters for posting a seek request; company status is never read,
        // and any value other than 0, 1 or 2 returns true.
        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
            //未完成身份认证
            showCertRequiredDialog(context, "您还未完成身份认证，身份认证通过后才可发布寻车。");

        } else if (mUser.getUserCertStatus() == 1) {
            //个人身份还在审核中
            showBackDialog(context, "您的身份认证正在审核中，身份认证通过后才可发布寻车。");

        } else {
            // 其余状态可以发布。
            return true;
        }
        // Reached only from the two dialog branches, after the dialog has been requested.
        return false;
    }

    /**
     * 发布求购
     */
    public static void publishSeekCarGated(Context context, User mUser) {
        // Same personal-status rule as checkCanPublishSeekCar, but on success it starts
        // PublishSeekCarActivity instead of returning true.
        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
            //未完成身份认证
            showCertRequiredDialog(context, "您还未完成身份认证，身份认证通过后才可发布寻车。");
            return;
        }
        if (mUser.getUserCertStatus() == 1) {
            //个人身份还在审核中
            showBackDialog(context, "您的身份认证正在审核中，身份认证通过后才可发布寻车。");
            return;
        }
        // e.g. personal status 3 with company status 0 opens this screen, unlike the vehicle
        // publish gates, which would show a company dialog.
        Intent intent = new Intent(context, PublishSeekCarActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开微笑小店
     */
    public static void openSmileShopGated(Context context, User mUser) {
        // Gates SmileShopActivity on personal status alone, with shop-specific wording; any status
        // other than 0, 1 and 2 opens the shop.
        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
            //未完成身份认证
            showCertRequiredDialog(context, "该功能仅对已完成身份认证的用户开放哦。");
            return;
        }
        if (mUser.getUserCertStatus() == 1) {
            //个人身份还在审核中
            showBackDialog(context, "您的身份认证正在审核中，身份认证通过后才可使用该功能。");
            return;
        }
        // Company status plays no part here, so a user with personal status 3 and no company data
        // can open the shop.
        Intent intent = new Intent(context, SmileShopActivity.class);
        context.startActivity(intent);
    }

    /**
     * Single-button dialog used whenever personal certification is missing or was rejected; its
     * confirm action opens PersonCeritfActivity.
     */
    public static void showCertRequiredDialog(final Context context, String message) {
        DialogUtils.showSingleButtonDialog(context, message, "去认证", 3, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                // The context is captured by the anonymous listener, so it must still be able to
                // start activities when the button is pressed later.
                Intent intent = new Intent(context, PersonCeritfActivity.class);
                context.startActivity(intent);
            }

            // The second callback is implemented empty, so that event performs no action here.
            @Override
            public void onCancel2() {
            }
        });
    }

    /**
     * Passes a null listener, so the single button carries no action from this class; the cast
     * gives the null argument the DialogClickListener type.
     */
    public static void showBackDialog(Context context, String message) {
        DialogUtils.showSingleButtonDialog(context, message, "返回", 3, (DialogUtils.DialogClickListener) null);
    }

    /**
     * Two-button dialog: onConfirm starts the activityClass passed in, and onCancel2 opens
     * CompanyCeritfSeachActivity; the raw Class lets each gate pass its own publish screen.
     */
    public static void showPublishDialog(final Context context, String message, final Class activityClass) {
        DialogUtils.showTwoButtonDialog(context, message, "继续发布",
                "去认证", 3,
                "#ee7b00", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // A fresh Intent is built on each press, so pressing again later starts
                        // the same screen once more.
                        Intent intent = new Intent(context, activityClass);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel2() {
                        Intent intent = new Intent(context, CompanyCeritfSeachActivity.class);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * Like showPublishDialog, but the second button is wired to an empty callback, so only the
     * continue action opens a screen.
     */
    public static void showPublishBackDialog(final Context context, String message, final Class activityClass) {
        DialogUtils.showTwoButtonDialog(context, message, "继续发布", "返回",
                3,
                "#ee7b00", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Starts whichever screen the gate chose, e.g.
                        // BathPublishObraVikListActivity when the batch flag was true.
                        Intent intent = new Intent(context, activityClass);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel2() {
                    }
                });
    }

}
