/*
 * Binds ButterKnife views in the hook that runs just after the layout is set and before
 * onCreateView, and unbinds them in onDestroy.
 */
package com.quanovex.devframework.common.view;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 使用ButterKnife的基础界面：布局设置之后绑定视图，销毁时解除绑定。
 */
public abstract class ButterknifeAppCompatActivity extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    protected void onContentViewSet() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
