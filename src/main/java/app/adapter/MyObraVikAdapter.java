/*
 * Binds the user's own vehicle listings into checkable rows and routes each row's buttons to
 * listeners or screens. The type passed to the constructor picks one of two modes for every row.
 * Type 0 shows active listings with dark text, a remaining-time note and an off-shelf action; type
 * 1 shows grayed listings with share hidden and an on-shelf action. Checkbox changes write back to
 * the row's item and report to OnAllCheckListener whether every item is now checked. The copy
 * button runs login and certification checks before opening the publish screen, using
 * showPublishConfirm or showPublishReturn when company certification is missing or pending.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.obravik.EditObraVikActivity;
import com.telvitix.app.activity.obravik.PublishObraVikActivity;
import com.telvitix.app.activity.certif.CompanyCeritfSeachActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.User;
import com.telvitix.app.newbean.CheckMyCSourceListInfo;
import com.telvitix.app.newbean.MyCSourceListInfo;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoginDialogManager;

import java.util.List;

public class MyObraVikAdapter extends DataListAdapter<CheckMyCSourceListInfo> {
    /**
     * Used for resources, colors and starting activities; the identity-certification dialogs
     * instead use the parent view's context.
     */
    private Context context;
    /**
     * The three callbacks stay null until their setters run. Every call site checks for null, so
     * an unset listener simply drops the event.
     */
    private OnShareListener shareListener;
    private OnSaleAndOffSaleListener saleListener;
    private OnAllCheckListener allCheckListener;
    /**
     * Only the constructor assigns this, so all rows of one adapter take the same branch. Values
     * other than 0 and 1 leave the styling, the expiry note and the click handlers unbound.
     */
    private int type = 1;


    public MyObraVikAdapter(Context mContext, List<CheckMyCSourceListInfo> datas, int type) {
        super(datas);
        context = mContext;
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Log.e("position", position + "");
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_car_source, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.seriesText = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.matchCountText = (TextView) convertView.findViewById(R.id.tv_match_car_num);
            holder.categoryText = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.colorText = (TextView) convertView.findViewById(R.id.tv_color);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.guidePriceText = (TextView) convertView.findViewById(R.id.tv_guide_price);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.expirationText = (TextView) convertView.findViewById(R.id.tv_expiration_time);
            holder.offShelfLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_off_shelf);
            holder.offShelfText = (TextView) convertView.findViewById(R.id.tv_off_shelf);
            holder.copyLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_copy);
            holder.copyText = (TextView) convertView.findViewById(R.id.tv_copy);
            holder.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_modify);
            holder.modifyText = (TextView) convertView.findViewById(R.id.tv_modify);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_share);
            holder.shareText = (TextView) convertView.findViewById(R.id.tv_share);
            holder.discountText = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.browseText = (TextView) convertView.findViewById(R.id.tv_browse_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each row wraps a MyCSourceListInfo, and every field shown below comes from it. The final
        // locals let the click listeners created below read this row's data.
        final CheckMyCSourceListInfo item = items.get(position);
         final MyCSourceListInfo myCSourceListInfo = item.getMyCSourceListInfo();

        // A null browse count leaves the view untouched, so a recycled row keeps its earlier text.
        // Counts above 99 are capped: 150 shows 99+, while 42 shows 42.
        if(myCSourceListInfo.getBrowseCount() != null) {
            if (myCSourceListInfo.getBrowseCount() > 99) {
                holder.browseText.setText("99+");
            } else {
                holder.browseText.setText(String.valueOf(myCSourceListInfo.getBrowseCount()));
            }
        }
        // The listener is replaced before setChecked below; otherwise a recycled row's old
        // listener would fire and write the new state into the previous row's item. With this
        // order, setChecked only triggers the new listener if the state actually changes, and then
        // it writes back the same value and re-reports the all-checked state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                boolean isAllCheck = true;
                // Stops at the first unchecked item, since an all-checked answer needs every item
                // checked. For three items where the second is unchecked, the loop exits at i = 1
                // with false.
                for (int i = 0; i < items.size(); i++) {
                    CheckMyCSourceListInfo checkMyCSourceListInfo = (CheckMyCSourceListInfo) items.get(i);
                    if (!checkMyCSourceListInfo.isChecked()) {
                        isAllCheck = false;
                        break;
                    }
                }
                if (allCheckListener != null) {
                    allCheckListener.onAllCheckChanged(isAllCheck);
                }
            }
        });
        holder.checkBox.setChecked(item.isChecked());

        // Off-shelf styling: the share button is hidden, and the sale button shows the on-shelf
        // label and icon. Because type is fixed per adapter, share never needs restoring to
        // visible for recycled rows.
        if (type == 1) {
            holder.shareLayout.setVisibility(View.GONE);
            holder.offShelfText.setText("上架");
            Drawable drawableSale = ContextCompat.getDrawable(context, R.mipmap.icon_sale);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first; without them the icon would have no size.
            drawableSale.setBounds(0, 0, drawableSale.getMinimumWidth(), drawableSale.getMinimumHeight());
            holder.offShelfText.setCompoundDrawables(drawableSale, null, null, null);
            holder.seriesText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.matchCountText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            PriceDisplayUtils.bindGrayGuidePrice(holder.guidePriceText, holder.discountText, myCSourceListInfo);
            Drawable drawableBrowse = ContextCompat.getDrawable(context, R.mipmap.icon_eye_gary);
            drawableBrowse.setBounds(0, 0, drawableBrowse.getMinimumWidth(), drawableBrowse.getMinimumHeight());
            holder.browseText.setCompoundDrawables(drawableBrowse, null, null, null);
            holder.browseText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else if (type == 0) {
            // Active-listing styling: dark series and time text, a red match count, and the guide
            // price bound with quote information by PriceDisplayUtils.
            holder.seriesText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            holder.matchCountText.setTextColor(ContextCompat.getColor(context, R.color.color_ff2a2a));
            PriceDisplayUtils.bindGuidePriceWithQuote(holder.guidePriceText, holder.discountText, myCSourceListInfo);
        }
        TextViewUtils.setText(holder.seriesText, myCSourceListInfo.getSeriesName());
        // Cars flagged as input cars hide the match count. Other cars show it again, since a
        // recycled row may have had it hidden.
        if (myCSourceListInfo.getIsInputCar()) {
            holder.matchCountText.setVisibility(View.GONE);
        } else {
            holder.matchCountText.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.matchCountText, "匹配" + myCSourceListInfo.getMatchCount() + "条寻车");
        }
        TextViewUtils.setText(holder.categoryText, myCSourceListInfo.getCarName());
        // Exterior and interior colors are joined with a slash, for example black/beige.
        TextViewUtils.setText(holder.colorText, myCSourceListInfo.getOutColor() + "/" + myCSourceListInfo.getInnerColor());
        // Region codes 1–5 map to labels prefixed with " | ". Any other code leaves the text
        // empty.
        holder.addressText.setText("");
        switch (myCSourceListInfo.getCarRegion()) {
            case 1://东区
                holder.addressText.setText(" | 东区");
                break;
            case 2://南区
                holder.addressText.setText(" | 南区");
                break;
            case 3://西区
                holder.addressText.setText(" | 西区");
                break;
            case 4:
                holder.addressText.setText(" | 北区");
                break;
            case 5:
                holder.addressText.setText(" | 全国");
                break;
            default:
                break;
        }
        // The update time is passed through DateUtils2 for a relative display.
        TextViewUtils.setText(holder.timeText, DateUtils2.formatRelativeTime(myCSourceListInfo.getUpdateTime()));
        //过期时间显示
        if (type == 0) {
            // Active listings show an ended label once DateUtils2 reports the off-sale time as
            // past. Otherwise they show the remaining hours turned into a rounded-up day text with
            // an expires-after suffix.
            holder.expirationText.setVisibility(View.VISIBLE);
            if (DateUtils2.isExpired(myCSourceListInfo.getOffSaleTime())) {
                TextViewUtils.setText(holder.expirationText, "(已结束)");
            } else {
                TextViewUtils.setText(holder.expirationText, "(" + DateUtils2.formatDaysRoundedUp(DateUtils2.remainingHours(myCSourceListInfo.getOffSaleTime())) + "后过期)");
            }
        } else if (type == 1) {
            // Off-shelf rows hide the note entirely.
            holder.expirationText.setVisibility(View.GONE);
        }

        //加按钮事件
        if (type == 0) {
            //下架
            holder.offShelfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In active rows, the off-shelf button passes the listing uid to onOffSale.
                    if (saleListener != null) {
                        saleListener.onOffSale(myCSourceListInfo.getUid());
                    }

                }
            });

            //复制
            holder.copyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the event code before any check, so it is sent even when the user is
                    // not logged in or not certified; the off-shelf copy handler below sends none.
                    BaseApplication.submitBury(ResultCodes.CODE_208);
                    User mUser = BaseApplication.getCurrentUser();
                    if (mUser != null) {
                        // Identity certification is checked first: status 0 or 2 shows the
                        // certification-required dialog, and status 1 shows the in-review dialog,
                        // each stopping the copy. Only other statuses reach the company check.
                        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
                            UserCertHelper.showCertRequiredDialog(parent.getContext(), "您还未完成身份认证，身份认证通过后才可发布车源");
                            return;
                        } else if (mUser.getUserCertStatus() == 1) {
                            UserCertHelper.showBackDialog(parent.getContext(), "您的身份认证正在审核中，身份认证通过后才可发布车源");
                            return;
                        }
                        // Company certification does not block the copy. Status 0 or 2 offers
                        // continue-or-certify through showPublishConfirm, and status 1 offers
                        // continue-or-return through showPublishReturn; publishing then happens
                        // only if the user confirms.
                        if (mUser.getCompanyCertStatus() == 0 || mUser.getCompanyCertStatus() == 2) {
                            showPublishConfirm(myCSourceListInfo.getUid(), "您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉");
                            return;
                        } else if (mUser.getCompanyCertStatus() == 1) {
                            showPublishReturn(myCSourceListInfo.getUid(), "您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源");
                            return;
                        }
                        // Reached only when neither certification status is 0, 1 or 2; opens the
                        // publish screen with this listing's uid.
                        PublishObraVikActivity.startByUid(context, myCSourceListInfo.getUid());
                    } else {
                        // Without a current user, the login dialog is shown instead.
                        LoginDialogManager.showLoginDialog(context).show();
                    }

                }
            });

            //修改
            holder.modifyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The modify button opens the edit screen for this uid in both modes.
                    EditObraVikActivity.launchWithUid(context, myCSourceListInfo.getUid());
                }
            });

            //分享
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share exists only in active mode; the uid goes to onShare when a listener is
                    // set.
                    if (shareListener != null) {
                        shareListener.onShare(myCSourceListInfo.getUid());
                    }
                }
            });
        } else if (type == 1) {
            //上架
            holder.offShelfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In off-shelf rows, the same button calls onSale with the uid.
                    if (saleListener != null) {
                        saleListener.onSale(myCSourceListInfo.getUid());
                    }
                }
            });

            //复制
            holder.copyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login and certification gate as the active-mode copy handler, without
                    // the event record.
                    User mUser = BaseApplication.getCurrentUser();
                    if (mUser != null) {
                        if (mUser.getUserCertStatus() == 0 || mUser.getUserCertStatus() == 2) {
                            UserCertHelper.showCertRequiredDialog(parent.getContext(), "您还未完成身份认证，身份认证通过后才可发布车源");
                            return;
                        } else if (mUser.getUserCertStatus() == 1) {
                            UserCertHelper.showBackDialog(parent.getContext(), "您的身份认证正在审核中，身份认证通过后才可发布车源");
                            return;
                        }
                        if (mUser.getCompanyCertStatus() == 0 || mUser.getCompanyCertStatus() == 2) {
                            showPublishConfirm(myCSourceListInfo.getUid(), "您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉");
                            return;
                        } else if (mUser.getCompanyCertStatus() == 1) {
                            showPublishReturn(myCSourceListInfo.getUid(), "您的公司认证正在审核中，请耐心等待审核结果，在此之前您仍可继续发布车源");
                            return;
                        }
                        PublishObraVikActivity.startByUid(context, myCSourceListInfo.getUid());
                    } else {
                        LoginDialogManager.showLoginDialog(context).show();
                    }
                }
            });


            //修改
            holder.modifyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditObraVikActivity.launchWithUid(context, myCSourceListInfo.getUid());
                }
            });
        }
        return convertView;
    }

    /**
     * These setters may be called at any time. Handlers created in getView read the field when
     * clicked, so a listener set later still receives events from rows already shown.
     */
    public void setShareListener(OnShareListener mShareListener) {
        this.shareListener = mShareListener;
    }

    public void setSaleListener(OnSaleAndOffSaleListener mOnSaleAndOffSaleListener) {
        this.saleListener = mOnSaleAndOffSaleListener;
    }

    public void setAllCheckListener(OnAllCheckListener mOnAllCheckListener) {
        this.allCheckListener = mOnAllCheckListener;
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView seriesText;
        TextView matchCountText;
        TextView categoryText;
        TextView colorText;
        TextView addressText;
        TextView guidePriceText;
        TextView timeText;
        TextView expirationText;
        RelativeLayout offShelfLayout;
        TextView offShelfText;
        RelativeLayout copyLayout;
        TextView copyText;
        RelativeLayout modifyLayout;
        TextView modifyText;
        RelativeLayout shareLayout;
        TextView shareText;
        TextView discountText;
        TextView browseText;
    }

    /**
     * Receives the uid of the listing whose share button was tapped.
     */
    public interface OnShareListener {
        public void onShare(String uid);
    }

    /**
     * onSale fires from off-shelf rows and onOffSale from active rows, each with the listing uid.
     */
    public interface OnSaleAndOffSaleListener {
        public void onSale(String uid);

        public void onOffSale(String uid);
    }

    /**
     * Reports after every checkbox change whether all items are checked, including when a rebind
     * calls setChecked with a changed state.
     */
    public interface OnAllCheckListener {
        public void onAllCheckChanged(boolean isAllChecked);
    }

    /**
     * Warns about missing company certification and lets the user choose. Confirming publishes the
     * listing with uid, and the second button opens the company certification search screen. The
     * colored title style and numeric argument are passed straight to DialogUtils.
     */
    public void showPublishConfirm(final String uid , String message){
        DialogUtils.showTitledConfirmDialogWithColor(context, message, "继续发布", "去认证", 3, "#ee7b00",new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                PublishObraVikActivity.startByUid(context, uid);
            }

            @Override
            public void onCancel2() {
                Intent intent = new Intent(context, CompanyCeritfSeachActivity.class);
                context.startActivity(intent);


            }
        });
    }


    /**
     * Same dialog for pending company certification. Confirming publishes, and the second button
     * has an empty handler, leaving only what DialogUtils does on its own.
     */
    public void showPublishReturn(final String uid ,String message){
        DialogUtils.showTitledConfirmDialogWithColor(context, message, "继续发布", "返回", 3, "#ee7b00",new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                PublishObraVikActivity.startByUid(context, uid);
            }

            @Override
            public void onCancel2() {


            }
        });
    }
}
