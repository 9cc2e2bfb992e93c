/*
 * A grid of car tiles for a multi-car form. The constructor places one empty tile, and each later
 * tile goes just before the last child, so the empty add tile stays at the end. Once maxCount cars
 * are present the add tile is hidden, and a delete shows the last child again. Tile clicks record
 * selectedIndex and are passed to the grid listener, so the host can pick a car and then call
 * addCar or updateSelectedCar. getIdsJson turns the goods ids of the filled tiles into a JSON
 * array string.
 */
package com.telvitix.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.telvitix.app.R;
import com.telvitix.app.bean.CommendGoodsListInfo;
import com.telvitix.app.utils.DensityUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShowCarGridLayout extends GridLayout{

    private Context context;

    private String title;

    // 最大上传数量
    private int maxCount = 8;

    /**
     * 当前操作的车辆索引
     */
    private int selectedIndex;

    public interface AddShowCarGridListener{
        void onAddClick();
        void onEditClick();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AddShowCarGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddShowCarGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Index 1 of UploadGridLayout is the maximum car count. If the attribute is missing the
        // field default of 8 is kept.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UploadGridLayout, defStyle, 0);
        // 最大上传数量
        maxCount = typedArray.getInteger(1, maxCount);
        typedArray.recycle();
        //添加默认补添加车辆按钮
        addCar((CommendGoodsListInfo) null);
    }

    /**
     * Gives a square tile whose side is (screen width - horizontal padding - (columns-1)*15dp) /
     * columns. For example, a 1080px screen with 30px padding on each side, 3 columns and 15dp =
     * 45px gives (1080-60-90)/3 = 310px. The context must be an Activity, because of the cast.
     */
    public ViewGroup.LayoutParams getMyLayoutParams() {
        int width = DensityUtils2.getScreenWidth((Activity) context);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // 条目之间的间距
        int with = DensityUtils2.dpToPx(context, 15.0F);
        int itemWidth = (width - paddingLeft - paddingRight-(getColumnCount()-1)*with) / getColumnCount();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        return layoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    /**
     * 添加车辆
     *
     * @param commendGoodsListInfo
     */
    public void addCar(CommendGoodsListInfo commendGoodsListInfo) {
        final AddShowCarView addShowCarView = new AddShowCarView(context);

        // The first call, with no children, inserts at 0. Later calls insert at count-1, ahead of
        // the add tile. For example, [car, add] becomes [car, new, add].
        addView(addShowCarView, getChildCount() == 0 ? 0 : getChildCount() - 1, getMyLayoutParams());
        // 设置 Margin
        MarginLayoutParams p = (MarginLayoutParams) addShowCarView.getLayoutParams();
        // The cast works because GridLayout turns the plain params into its own margin params when
        // the view is added. The 15dp right and bottom margins match the gap used in
        // getMyLayoutParams.
        p.setMargins(0, 0, DensityUtils2.dpToPx(context, 15.0F), DensityUtils2.dpToPx(context, 15.0F));

        // 达到最大上传数量
        if (getChildCount() == maxCount + 1) {
            // 隐藏添加车辆 view
            getChildAt(getChildCount() - 1).setVisibility(GONE);
        }

        // Null adds a tile that stays in its empty, tap-to-add state.
        if (commendGoodsListInfo != null) {
            addShowCarView.bindData(commendGoodsListInfo);
        }
        bindCarListeners(addShowCarView);
    }

    public void updateSelectedCar(CommendGoodsListInfo commendGoodsListInfo) {
        AddShowCarView addShowCarView = (AddShowCarView) getChildAt(selectedIndex);

        if (commendGoodsListInfo != null) {
            addShowCarView.bindData(commendGoodsListInfo);
        }
    }


    /**
     * Clicks are ignored while no grid listener is set, and then selectedIndex is left unchanged.
     */
    public void bindCarListeners(final AddShowCarView addShowCarView) {
        addShowCarView.setAddShowCarListener(new AddShowCarView.CarItemClickListener() {
            @Override
            public void onEmptyClick() {
                if (null != listener) {
                    selectedIndex = -1;
                    listener.onAddClick();
                }
            }

            @Override
            public void onFilledClick() {
                if (null != listener) {
                    // The index is looked up at click time, because earlier deletions shift the
                    // tile positions.
                    selectedIndex = indexOfChild(addShowCarView);
                    listener.onEditClick();
                }
            }
        });

        addShowCarView.setDeleteListener(new AddShowCarView.CarDeleteListener() {
            @Override
            public void onDelete() {
                //删除车辆
                removeView(addShowCarView);
                // Given the insertion rule, the last child after a removal is the add tile, so
                // removing any car makes adding possible again.
                if (getChildCount() > 0) {
                    getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Receives the add and edit events sent from bindCarListeners.
     */
    public AddShowCarGridListener listener;

    public void setAddShowCarListener(AddShowCarGridListener addShowCarListener) {
        listener = addShowCarListener;
    }

    /**
     * Skips the last child, which is the add tile, and any tile without data. It returns "" when
     * only one child exists, and "[]" when the other tiles are all empty. For example, cars with
     * goods ids 11 and 12 give [{"id":"11"},{"id":"12"}].
     */
    public String getIdsJson() {
        JSONArray jsonArray = null;
        try {
// 车辆数大于1辆
            if (getChildCount() > 1) {
                jsonArray = new JSONArray();
                //将车辆的id添加到jsonarray
                for (int i = 0; i < getChildCount() - 1; i++) {
                    AddShowCarView addShowCarView = (AddShowCarView) getChildAt(i);
                    if (addShowCarView.getCommendGoodsListInfo()!=null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id",String.valueOf(addShowCarView.getCommendGoodsListInfo().getGoodsId()));
                        jsonArray.put(jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray==null){
            return "";
        }
        return jsonArray.toString();
    }

}
