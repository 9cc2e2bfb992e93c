/*
 * Shows repayment transfer records under review. Each row has a status, the payer's name, the
 * amount with a yuan suffix, the creation date, an optional remark and a horizontal strip of
 * voucher images. getView maps the numeric status to a label through setStatusText and passes the
 * semicolon-separated image URL string to loadTransferImages. That method rebuilds the strip on
 * every bind and wires each thumbnail to open ImagePagerActivity at its own index. The context
 * given to the constructor is used for thumbnail inflation, image loading and starting that
 * activity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.LoanBillRepayInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.DensityUtils2;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款还款审核记录
 */

public class RepayHistoryAdapter extends DataListAdapter<LoanBillRepayInfo> {
    private List<LoanBillRepayInfo> items9; // 所有item数据集合
    /**
     * Overwritten on every getView call, so it holds only the most recently bound item.
     */
    private LoanBillRepayInfo currentItem; // 当前item数据对象
    private LayoutInflater inflater;
    private Context context;

    public RepayHistoryAdapter(List<LoanBillRepayInfo> datas, Context context) {
        super(datas);
        this.context = context;
        // Row layouts are inflated from the application context, while thumbnails in
        // loadTransferImages use the constructor's context.
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        items9 = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepayViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RepayViewHolder();
            convertView = inflater.inflate(R.layout.item_repaide_history, parent, false);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_audit_status);
            viewHolder.remitterText = (TextView) convertView.findViewById(R.id.tv_remittancer_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.cashText = (TextView) convertView.findViewById(R.id.tv_remittance_cash);
            viewHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.llyt_horizontal_scrollview);
            viewHolder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_remark);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RepayViewHolder) convertView.getTag();
        }
        currentItem = items9.get(position);
        setStatusText(currentItem.getStatus(), viewHolder.statusText);
        // Only status 3 shows the remark. For any other status the remark area is hidden, so a
        // recycled row does not show an old remark.
        if(currentItem.getStatus() == 3){
            viewHolder.remarkLayout.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText(currentItem.getRemark());
        }else{
            viewHolder.remarkLayout.setVisibility(View.GONE);
        }
        viewHolder.remitterText.setText(currentItem.getTransferUser()); // name
        // The amount is followed by the yuan character, so an amount of 500 is shown as 500元.
        viewHolder.cashText.setText(currentItem.getTransferAmount() + "元");
        viewHolder.timeText.setText(DateUtils2.formatDate(currentItem.getCreateTime())); // time
        loadTransferImages(viewHolder.imageContainer, currentItem.getTransferUrl()); // imageurls
        return convertView;
    }

    /**
     * Maps status 1, 2 and 3 to the pending, approved and rejected labels. Any other value leaves
     * the view's current text unchanged.
     */
    private void setStatusText(Integer status, TextView tvStatus) {
        switch (status) {
            case 1:
                tvStatus.setText("待审核");
                break;
            case 2:
                tvStatus.setText("审核成功");
                break;
            case 3:
                tvStatus.setText("审核失败");
                break;
            default:
                break;
        }

    }

    private void loadTransferImages(LinearLayout llytHorizontalScrollView, String transferUrl) {
        // Cleared first, so a recycled row does not keep the previous item's images.
        llytHorizontalScrollView.removeAllViews();
        if (!TextUtils.isEmpty(transferUrl)) {
            final ArrayList<String> picList = new ArrayList<>();
            // For example, "u1;u2;u3" yields three thumbnails, with spacing margins on the first
            // two only. Their clicks open the pager at index 0, 1 or 2.
            String[] picUrls = transferUrl.split(";");
            if (picUrls != null) {
                for (int i = 0; i < picUrls.length; i++) {
                    String picUrl = picUrls[i];
                    View view = LayoutInflater.from(context).inflate(R.layout.item_pic_car_source_detail, null);
                    ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                    // The session token is appended as a tk parameter only for loading the image.
                    // picList keeps the URLs without the token.
                    ImageLoader.with(context).load(picUrl + "&tk=" + BaseApplication.getToken2())
                            .error(R.mipmap.default_photo150px)
                            .placeholder(R.mipmap.default_photo150px)
                            .into(ivPic);
                    llytHorizontalScrollView.addView(view);
                    picList.add(picUrl);
                    // 设置item间隔
                    if (i < picUrls.length - 1) {
                        // The layout params exist only after addView, because the view was
                        // inflated without a parent. The LinearLayout supplies margin-capable
                        // params, and the 10 dp right margin spaces consecutive images.
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        p.setMargins(0, 0, DensityUtils2.dpToPx(context, 10f), 0);
                    }
                }
                // Runs after the strip has been rebuilt, so child index i matches picList index i.
                // The copied final position lets each handler report its own image.
                for (int i = 0; i < llytHorizontalScrollView.getChildCount(); i++) {
                    final int position = i;
                    llytHorizontalScrollView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            // The pager receives the full URL list, the tapped index and a fixed
                            // title.
                            intent.putStringArrayListExtra("image_list", picList);
                            intent.putExtra("image_position", position); // 点击哪个图片
                            intent.putExtra("title", "打款凭证图片");
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    class RepayViewHolder {
        private TextView statusText; // 审核状态
        private TextView remitterText; // 打款人
        private TextView cashText; // 打款金额
        private TextView timeText; // 时间
        private TextView remarkText; // 备注
        private LinearLayout imageContainer; // 打款凭证
        private LinearLayout remarkLayout;

    }
}
