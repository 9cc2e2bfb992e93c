/*
 * Adds no behaviour of its own: every constructor chains down to the three-argument one, which
 * hands context, attributes and style attribute straight to FlowLayout.
 */
package com.telvitix.app.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局，直接 addView 使用（已选标签）
 */
public class XCFlowLayout extends FlowLayout {

    public XCFlowLayout(Context context) {
        this(context, null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
