/*
 * Binds each customer record from the inherited items list into a recycled row view, showing car
 * series, car name, official price, name, phone, city, creation time and an optional message. Row
 * views are inflated once, their child views cached in a ViewHolder set as the view's tag, and
 * refilled on every getView call. Tapping the phone number passes that row's number to the
 * listener given to setOnTakePhoneListener, which must be set before any tap.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CustomerListInfo;

import java.util.List;

public class CustomerListAdapter extends DataListAdapter<CustomerListInfo> {
    private Context context;
    /**
     * Callback for phone taps; it stays null until setOnTakePhoneListener is called, and the click
     * handler calls it without a null check.
     */
    private OnTakePhoneListener takePhoneListener;


    public CustomerListAdapter(Context mContext, List<CustomerListInfo> datas) {
        super(datas);

        context = mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", position + "");
        final ViewHolder holder;

        // A null convertView means there is no recycled row to reuse, so a new one is inflated and
        // its child views are looked up once; later binds read them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smile_client_manage, null);
            holder = new ViewHolder();
            holder.carSeriesText = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.matchCarNumText = (TextView) convertView.findViewById(R.id.tv_match_car_num);
            holder.carCategoryText = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone_number);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CustomerListInfo customerListInfo = items.get(position);
        holder.carSeriesText.setText(customerListInfo.getCarSeriesName());
        holder.carCategoryText.setText(customerListInfo.getCarName());
        holder.nameText.setText(customerListInfo.getName());

        holder.phoneText.setText(customerListInfo.getPhone());
        holder.addressText.setText(customerListInfo.getCity());
        holder.timeText.setText(customerListInfo.getCreateTime());
        // TextUtils.isEmpty is true for both null and "", so either case hides the remark line;
        // visibility is set on both paths because a recycled row may still carry the previous
        // row's state.
        if (!TextUtils.isEmpty(customerListInfo.getMsg())) {
            holder.remarkText.setText(customerListInfo.getMsg());
            holder.remarkText.setVisibility(View.VISIBLE);
        } else {
            holder.remarkText.setVisibility(View.GONE);
        }
        holder.matchCarNumText.setText(customerListInfo.getOfficialPrice());
        // A new listener is attached on every bind and captures this position's record, so after
        // recycling a tap uses the number now shown, not the one from an earlier row.
        holder.phoneText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                takePhoneListener.onTakePhone(customerListInfo.getPhone());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView carSeriesText,carCategoryText,matchCarNumText,nameText,timeText,phoneText,addressText,remarkText;
    }

    public interface OnTakePhoneListener {
        void onTakePhone(String phone);
    }

    public void setOnTakePhoneListener(OnTakePhoneListener listener) {
        takePhoneListener = listener;
    }
}
