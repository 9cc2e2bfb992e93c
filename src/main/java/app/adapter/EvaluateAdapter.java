/*
 * List adapter for order evaluations. Each row shows the car name, review text, date, the
 * reviewer's name marked as buyer or seller, the star rating, review tags and an order-status
 * label. Rows reuse a holder cached in the view tag. Tags are drawn by handing a fresh TagAdapter
 * to the row's TagFlowLayout. The numeric order state is turned into text through a fixed
 * code-to-label table.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.bean.EvaluateTaglibInfo;
import com.telvitix.app.bean.Quote;
import com.telvitix.app.newbean.EvaluateInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.view.flowlayout.FlowLayout;
import com.telvitix.app.view.flowlayout.TagAdapter;
import com.telvitix.app.view.flowlayout.TagFlowLayout;

import java.util.List;

public class EvaluateAdapter extends DataListAdapter {
    /**
     * Inflater is bound to the application context from AppPrefs and is created once per adapter.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    private List<EvaluateInfo> evaluates;
    private String[] tagNames;
    private Quote quote;
    private String keyword;
    private CarSearch carSearch;

    public EvaluateAdapter(List<EvaluateInfo> datas) {
        super(datas);
        this.evaluates = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluateViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new EvaluateViewHolder();
            convertView = inflater.inflate(R.layout.item_evalute, parent, false);
            viewHolder.carNameView = (TextView) convertView.findViewById(R.id.tv_car_name);
            viewHolder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.orderStatusView = (TextView) convertView.findViewById(R.id.tv_order_status);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            viewHolder.tagLayout = (TagFlowLayout) convertView.findViewById(R.id.flowlayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EvaluateViewHolder) convertView.getTag();
        }
        // The item is read once and reused for every field below.
        EvaluateInfo evaluate = evaluates.get(position);
        viewHolder.carNameView.setText(evaluate.getCarName());
        // An empty content clears the remark a recycled row showed before.
        if (!TextUtils.isEmpty(evaluate.getContent())) {
            viewHolder.remarkView.setText(evaluate.getContent());
        } else {
            viewHolder.remarkView.setText("");
        }
        viewHolder.timeView.setText(DateUtils2.formatChineseDate(evaluate.getCreateTime()));
        // isBuyer 0 appends the seller mark to the name; any other value appends the buyer mark.
        if (evaluate.getIsBuyer() == 0) {
            viewHolder.userNameView.setText(evaluate.getUserName() + "(卖家)");
        } else {
            viewHolder.userNameView.setText(evaluate.getUserName() + "(买家)");
        }
        // The star value is passed straight to the RatingBar.
        viewHolder.ratingBar.setRating(evaluate.getStar());
        bindTags(evaluate.getEvaluateTaglibInfoList(), viewHolder.tagLayout);
        setOrderStatusText(viewHolder.orderStatusView, evaluate.getOrderStatus());
        return convertView;
    }

    /**
     * A null or empty tag list clears the tags a recycled row showed before. tagNames is replaced
     * on each call, so it holds only the tags of the most recently bound row.
     */
    public void bindTags(List<EvaluateTaglibInfo> evaluateTaglibInfoList, final TagFlowLayout tagFlowLayout) {
        if (evaluateTaglibInfoList != null && evaluateTaglibInfoList.size() > 0) {
            tagNames = new String[evaluateTaglibInfoList.size()];
            for (int i = 0; i < evaluateTaglibInfoList.size(); i++) {
                tagNames[i] = evaluateTaglibInfoList.get(i).getTagName();
            }
            // A new adapter is built over the freshly filled tagNames array on each bind,
            // replacing whatever the reused layout held.
            tagFlowLayout.setAdapter(new TagAdapter<String>(tagNames) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each tag is inflated from the non-clickable tag layout against the flow
                    // layout without attaching it, then filled with its tag name.
                    TextView tvTag = (TextView) LayoutInflater.from(BaseApplication.appContext)
                            .inflate(R.layout.item_flowlayout_unclickable, tagFlowLayout, false)
                            .findViewById(R.id.tv_tag);
                    tvTag.setText(s);
                    return tvTag;

                }

                @Override
                public boolean setSelected(int position, String s) {
                    return false;
                }
            });
        } else {
            tagFlowLayout.removeAllViews();
        }
    }


    /**
     * Maps the numeric order state to a fixed label; for example, 100 shows the completed-trade
     * text and 110 the cancelled-trade text. The handled codes are 10 to 120 in steps of 10. Any
     * other code, such as 0 or 130, sets no text, so the view keeps its previous label.
     */
    private void setOrderStatusText(TextView textView, int orderState) {
        // Each branch tests a distinct code, so their order does not change the result.
        if (orderState == 10) {
            textView.setText("待卖家确认订单");
        } else if (orderState == 70) {
            textView.setText("担保金交割中");
        } else if (orderState == 80) {
            textView.setText("取消中");
        } else if (orderState == 90) {
            textView.setText("仲裁中");
        } else if (orderState == 120) {
            textView.setText("仲裁完成");
        } else if (orderState == 40) {
            textView.setText("待卖家支付");
        } else if (orderState == 50) {
            textView.setText("卖家到款确认中");
        } else if (orderState == 20) {
            textView.setText("待买家支付");
        } else if (orderState == 30) {
            textView.setText("买家到款确认中");
        } else if (orderState == 60) {
            textView.setText("待买家提车");
        } else if (orderState == 100) {
            textView.setText("交易已完成");
        } else if (orderState == 110) {
            textView.setText("交易已取消");
        }
    }


    /**
     * Holds the seven views found once per inflated row.
     */
    class EvaluateViewHolder {
        private TextView carNameView;
        private TextView remarkView;
        private TextView orderStatusView;
        private TextView timeView;
        private TextView userNameView;
        private RatingBar ratingBar;
        private TagFlowLayout tagLayout;

    }
}
