/*
 * Shows a user's loan applications. Each row gives the application number, a status label chosen
 * from the numeric status, the contract amount formatted by PriceDisplayUtils with a currency
 * suffix, a remark and the creation time. Rows reuse their cached TextViews through a ViewHolder
 * stored on the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.LoanListInfo;
import com.telvitix.app.utils.PriceDisplayUtils;

import java.util.List;

public class LoanListAdapter extends DataListAdapter<LoanListInfo> {
	/**
	 * Stored from the constructor; getView itself takes its inflater from the parent's context.
	 */
	private Context context;
	public LoanListAdapter(List<LoanListInfo> datas, Context context) {
		super(datas);
		this.context = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_loan_application, null);
			holder = new ViewHolder();
			holder.applicationId = (TextView) convertView.findViewById(R.id.tv_application_id);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.contractAmount = (TextView) convertView.findViewById(R.id.tv_contract_amount);
			holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.applicationTime = (TextView) convertView.findViewById(R.id.tv_application_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoanListInfo item = items.get(position);
		holder.applicationId.setText("申请号：" + item.getLoanNo());

		//1、待确认 2、待初审 3、待签合同 4、审核中  5、待付首款  6、待验车 7、待打款  8、待结算  9、待付尾款  10、待提车  11、已完成 12、审核不通过
		switch (item.getStatus()){
			case 1:
				holder.status.setText("待确认");
				break;
			case 2:
				holder.status.setText("待初审");
				break;
			case 3:
				holder.status.setText("待签合同");
				break;
			case 4:
				holder.status.setText("审核中");
				break;
			case 5:
				holder.status.setText("待付首款");
				// Inside stage 5 the first-payment sub-status refines the label: firstStatus 1 or
				// 3 replaces it with the awaiting-review text, while null or any other value keeps
				// the pay-first-payment text. The null check comes first because the comparisons
				// unbox the value.
				if(item.getFirstStatus() != null && (item.getFirstStatus() == 1 || item.getFirstStatus() == 3 )) {
					holder.status.setText("首款待审核");
				}
				break;
			case 6:
				holder.status.setText("待验车");
				break;
			case 7:
				holder.status.setText("待打款");
				break;
			case 8:
				holder.status.setText("待结算");
				break;
			case 9:
				holder.status.setText("待付尾款");
				// Same refinement for stage 9, using tailStatus: a value of 1 or 3 switches to the
				// tail-payment review label.
				if(item.getTailStatus() != null && (item.getTailStatus() == 1 || item.getTailStatus() == 3 )) {
					holder.status.setText("尾款待审核");
				}
				break;
			case 10:
				holder.status.setText("待提车");
				break;
			case 11:
				holder.status.setText("已完成");
				break;
			case 12:
				holder.status.setText("审核不通过");
				break;
			// Codes outside 1 to 12 set nothing, so the status view keeps whatever text it had
			// before.
			default:
				break;
		}

		holder.contractAmount.setText(PriceDisplayUtils.formatPrice(item.getContractAmount()) + "元");

		holder.applicationTime.setText(item.getCreateTime());
		holder.remark.setText(item.getAppRemark());

		// This runs last, so its string form of the creation time is the one shown.
		holder.applicationTime.setText("" + item.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView applicationId;
		TextView status;
		TextView contractAmount;
		TextView remark;
		TextView applicationTime;

	}
}
