/*
 * Base for custom RelativeLayout views: both constructors call initView, then the inject call,
 * then initData and initListener, so listeners are attached last.
 */
package com.telvitix.app.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.xutils.x;

public abstract class BaseView extends RelativeLayout{

    public BaseView(Context context) {
        super(context);
        // These hooks run inside the superclass constructor, before a subclass's own field
        // initializers have run.
        initView();
        //绑定注解的控件
        x.view().inject(this);
        initData();
        initListener();
    }

    public void initData() {

    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        //绑定注解的控件
        x.view().inject(this);
        initData();
        initListener();
    }

    public abstract void initView();

    protected abstract void initListener();


    //刷新数据，由需要的子类重写
    public void refresh(){

    }

}
