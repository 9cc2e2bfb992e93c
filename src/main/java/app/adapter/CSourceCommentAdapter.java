/*
 * Shows comment rows with a fixed user name, a date, a tag strip and the comment text. getView
 * recycles rows through a ViewHolder kept in the view's tag. bindTags gives the row's
 * TagFlowLayout a new TagAdapter each time the row is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.CSourceCommentListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.view.flowlayout.FlowLayout;
import com.telvitix.app.view.flowlayout.TagAdapter;
import com.telvitix.app.view.flowlayout.TagFlowLayout;

import java.util.List;

public class CSourceCommentAdapter extends DataListAdapter {

	/**
	 * Created during field initialization from the application context, so the constructor's
	 * Context argument is never stored.
	 */
	private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
	
	private List<CSourceCommentListInfo> items;
	
	/**
	 * Keeps the caller's list, shared with DataListAdapter, so both read the same entries.
	 */
	public CSourceCommentAdapter(List<CSourceCommentListInfo> datas,Context context) {
		super(datas);
		items = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_csource_evaluate_list, parent, false);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tagLayout = (TagFlowLayout) convertView
					.findViewById(R.id.tag_flow_layout);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.tv_evaluate_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CSourceCommentListInfo info = items.get(position);
		if (info == null) {
			convertView = null;
		} else {
			// The displayed name is the same literal for every record, whatever the record
			// contains.
			viewHolder.userName.setText("匿名");
			// The creation time is shown as a Chinese-style date through DateUtils2.
			viewHolder.timeText.setText(DateUtils2.formatChineseDate(info.getCreateTime()));
			bindTags(info.getLabel(),viewHolder.tagLayout);
			viewHolder.contentText.setText(info.getContent());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView userName;
		private TextView timeText;
		private TagFlowLayout tagLayout;
		private TextView contentText;
	}

	// 绑定标签
	public void bindTags(String flags,TagFlowLayout tagFlowLayout) {
		// The whole label string becomes a one-element array, so the strip holds exactly one tag
		// with the full text; a label of "a,b" appears as a single tag "a,b".
		final String[] titles=new String[]{flags};
		tagFlowLayout.setAdapter(new TagAdapter<String>(titles) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				// Each tag inflates the non-clickable item layout and returns only its tv_tag
				// TextView as the tag's view.
				TextView tv_tag = (TextView) LayoutInflater.from(
						BaseApplication.appContext).inflate(
						R.layout.item_flowlayout_unclickable, tagFlowLayout, false).findViewById(
						R.id.tv_tag);
				tv_tag.setText(s);
				return tv_tag;
			}

			// Returning false reports every tag as unselected.
			@Override
			public boolean setSelected(int position, String s) {
				return false;
			}
		});
	}
}
