/*
 * Shows an order's status history as rows, each with a formatted time and a comment, read from the
 * list given to the constructor. getView reuses each row's view holder and rebinds both texts for
 * the requested position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.OrderTrackListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;

import java.util.List;

/**
 * 订单状态记录
 */

public class OrderTrackAdapter extends DataListAdapter<OrderTrackListInfo> {
    private List<OrderTrackListInfo> items6;
    /**
     * Created from the application context when the adapter is built, so inflation does not depend
     * on the parent's context.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());

    public OrderTrackAdapter(List<OrderTrackListInfo> datas) {
        super(datas);
        items6 = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderTrackViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new OrderTrackViewHolder();
            convertView = inflater.inflate(R.layout.item_order_status, parent, false);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_order_status_time);
            viewHolder.detailText = (TextView) convertView.findViewById(R.id.tv_order_status_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderTrackViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // time or comment.
        viewHolder.timeText.setText(DateUtils2.formatDateMinutes(items6.get(position).getCreateTime()));
        viewHolder.detailText.setText(items6.get(position).getComment());
        return convertView;
    }

    class OrderTrackViewHolder {
        private TextView timeText;
        private TextView detailText;
    }
}
