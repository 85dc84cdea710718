/*
 * Base activity that fixes the setup order in onCreate: set the layout from getLayoutResId, then
 * call onContentViewSet, onCreateView and onInitView in turn.
 */
package com.quanovex.devframework.common.view;

import android.os.Bundle;

/**
 * 基础界面：设置getLayoutResId()的布局，然后依次调用onCreateView和onInitView。
 */
public abstract class AppCompatActivity extends android.support.v7.app.AppCompatActivity {

    public abstract int getLayoutResId();

    /**
     * 布局设置之后调用，用于查找视图和设置监听。
     */
    public void onCreateView(Bundle savedInstanceState) {
    }

    /**
     * onCreateView之后调用，用于初始化视图的内容。
     */
    public abstract void onInitView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Runs right after setContentView, so hooks such as view binding can find the inflated
        // views before onCreateView.
        onContentViewSet();
        onCreateView(savedInstanceState);
        onInitView();
    }

    /**
     * 布局设置之后、onCreateView之前调用。
     */
    protected void onContentViewSet() {
    }
}
