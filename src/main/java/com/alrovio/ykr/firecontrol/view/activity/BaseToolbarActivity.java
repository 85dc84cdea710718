/*
 * Base activity that installs the bound toolbar as the support action bar, titles it with the app
 * name and shows a chevron back arrow. Subclasses then get helpers to retitle the bar or toggle
 * the arrow.
 */
package com.alrovio.ykr.firecontrol.view.activity;

import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.presenter.view.BasePresenterViewActivity;

public abstract class BaseToolbarActivity extends BasePresenterViewActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Subclasses must call this before their own setToolbarTitle or showBackBtn calls, because
     * getSupportActionBar has no bar until setSupportActionBar runs.
     */
    @Override
    public void onInitView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        showBackBtn();
    }

    protected void  setToolbarTitle(int title) {
        getSupportActionBar().setTitle(title);
    }

    protected void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    protected void showBackBtn() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_white_36dp);
    }

    /**
     * Only hides the up affordance; the chevron indicator stays set, so showBackBtn can restore
     * it.
     */
    protected void closeBackBtn() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

}
