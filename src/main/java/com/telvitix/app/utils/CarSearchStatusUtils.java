/*
 * Maps integer status codes onto a TextView's background, label and visibility for the car-search,
 * offer, deal and quote cards. Each method handles only the codes 0, 1 and 2. Any other code falls
 * through the switch and leaves the view as it was, including text and background from an earlier
 * bind on a reused view.
 */
package com.telvitix.app.utils;

import android.view.View;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.CarSearch;

/**
 * 寻车状态标记
 */
public class CarSearchStatusUtils {
    /**
     * Reads the status from the bean itself: 0 gives a red background, 1 green and 2 gray, each
     * with its own text label.
     */
    public static void bindCarSearchStatus(CarSearch carSearch, TextView ivCarSearchStatus) {
        int status = carSearch.getStatus();
        switch (status) {
            case 0:
                // 寻车中
                ivCarSearchStatus.setBackgroundResource(R.drawable.tv_seekcar_stutas_red);
                ivCarSearchStatus.setText("寻车中");
                break;
            case 1:
                // 寻车成功
                ivCarSearchStatus.setBackgroundResource(R.drawable.tv_seekcar_stutas_green);
                ivCarSearchStatus.setText("寻车成功");
                break;
            case 2:
                // 已结束
                ivCarSearchStatus.setBackgroundResource(R.drawable.tv_seekcar_stutas_gray);
                ivCarSearchStatus.setText("已结束");
                break;
        }
    }

    /**
     * 绑定我出价的卡片标记
     */
    public static void bindOfferStatus(int status, TextView ivCarSearchStatus) {
        // Code 0 shows the offer icon with the text cleared, so only the image appears; codes 1
        // and 2 reuse the green and gray labeled styles of bindCarSearchStatus.
        switch (status) {
            case 0:
                ivCarSearchStatus.setBackgroundResource(R.mipmap.icon_offer);
                ivCarSearchStatus.setText("");
                break;
            case 1:
                // 寻车成功
                ivCarSearchStatus.setBackgroundResource(R.drawable.tv_seekcar_stutas_green);
                ivCarSearchStatus.setText("寻车成功");
                break;
            case 2:
                // 已结束
                ivCarSearchStatus.setBackgroundResource(R.drawable.tv_seekcar_stutas_gray);
                ivCarSearchStatus.setText("已结束");
                break;
        }
    }

    public static void bindDealStatus(int status, TextView ivCarSearchStatus) {
        // Every case clears the text, so the card shows only an icon: the deal icon for 0, the
        // offer icon for 1 and the end icon for 2.
        switch (status) {
            case 0:
                ivCarSearchStatus.setBackgroundResource(R.mipmap.icon_deal);
                ivCarSearchStatus.setText("");
                break;
            case 1:
                ivCarSearchStatus.setBackgroundResource(R.mipmap.icon_offer);
                ivCarSearchStatus.setText("");
                break;
            case 2:
                ivCarSearchStatus.setBackgroundResource(R.mipmap.icon_end);
                ivCarSearchStatus.setText("");
                break;
        }
    }

    /**
     * 比价的卡片标记控制是否显示
     */
    public static void bindQuoteStatusVisibility(int quoteStatus, TextView ivCarSearchStatus) {
        // Codes 0 and 1 both hide the view. Only code 2 sets the second offer icon, and it must
        // make the view visible again because a view hidden earlier would otherwise stay GONE.
        switch (quoteStatus) {
            case 0:
                ivCarSearchStatus.setVisibility(View.GONE);
                break;
            case 1:
                ivCarSearchStatus.setVisibility(View.GONE);
                break;
            case 2:
                ivCarSearchStatus.setBackgroundResource(R.mipmap.icon_offer2);
                ivCarSearchStatus.setText("");
                ivCarSearchStatus.setVisibility(View.VISIBLE);
                break;
        }
    }
}
