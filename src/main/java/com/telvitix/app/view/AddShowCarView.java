/*
 * One car tile. It starts in its empty state, and bindData fills it with a picture, name and price
 * and shows its delete button. A tap on the tile is reported to the CarItemClickListener as an
 * empty or filled click, depending on whether data has been bound. The delete button only forwards
 * to the CarDeleteListener, so the owner decides what removal means.
 */
package com.telvitix.app.view;

import imageloader.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.CommendGoodsListInfo;

/**
 * 车辆展示功能 上传图片
 */
public class AddShowCarView extends RelativeLayout {
    //车辆详情
    private LinearLayout container;

    /**
     * Null until bindData runs, and no method clears it again. It decides the empty or filled
     * click branch and is read by the grid's getIdsJson.
     */
    private CommendGoodsListInfo commendGoodsListInfo;

    private RelativeLayout rootView;

    private TextView uploadTipText;

    private ImageView carPic;

    private TextView carName;

    private TextView carPrice;

    private Button deleteButton;

    private Context context;

    private CarItemClickListener listener;

    private CarDeleteListener deleteListener;

    public CommendGoodsListInfo getCommendGoodsListInfo() {
        return commendGoodsListInfo;
    }

    public AddShowCarView(Context mContext) {
        this(mContext, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public AddShowCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without a parent and then added at match_parent size, so the layout's own root
        // size is not used.
        rootView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_add_show_car, null);
        container = (LinearLayout) rootView.findViewById(R.id.llyt_show_car);

        carPic = (ImageView) rootView.findViewById(R.id.iv_show_car_pic);
        carName = (TextView) rootView.findViewById(R.id.tv_show_car_name);
        carPrice = (TextView) rootView.findViewById(R.id.tv_show_car_price);

        deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        uploadTipText = (TextView) rootView.findViewById(R.id.tv_upload_tip_text);

        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initClickListeners();
    }

    /**
     * Expects a non-null info with a non-empty sell price. It switches the tile from the upload
     * tip to the filled details with the delete button.
     */
    public void bindData(CommendGoodsListInfo commendGoodsListInfo) {
        this.commendGoodsListInfo = commendGoodsListInfo;

        uploadTipText.setVisibility(GONE);

        container.setVisibility(VISIBLE);

        deleteButton.setVisibility(VISIBLE);

        // The same default image is used while loading and when the load fails.
        ImageLoader.with(context)
                .load(commendGoodsListInfo.getCarPicUrl())
                .placeholder(R.mipmap.default_sell_car)
                .error(R.mipmap.default_sell_car)
                .into(carPic);

        carName.setText(commendGoodsListInfo.getCarName());
        // Shows the price without its last character. For example, "15.8w" is shown as "15.8". An
        // empty price would make substring(0, -1) throw.
        carPrice.setText(commendGoodsListInfo.getSellPrice().substring(0, commendGoodsListInfo.getSellPrice().length() - 1));
    }

    private void initClickListeners() {
        // The listener is on the whole tile, so a tap anywhere outside the delete button chooses
        // the branch by whether data is bound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 车辆信息为空
                    if (commendGoodsListInfo == null) {
                        // 设置每一个车辆的点击
                        listener.onEmptyClick();
                    } else {
                        listener.onFilledClick();
                    }
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });
    }

    /**
     * Receives tile taps, split by whether the tile has bound data.
     */
    public interface CarItemClickListener {

        void onEmptyClick();

        void onFilledClick();
    }

    public void setAddShowCarListener(CarItemClickListener addShowCarListener) {
        listener = addShowCarListener;
    }

    public void setDeleteListener(CarDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Called when the tile's delete button is tapped. The tile does not remove itself.
     */
    public interface CarDeleteListener {

        void onDelete();
    }
}
