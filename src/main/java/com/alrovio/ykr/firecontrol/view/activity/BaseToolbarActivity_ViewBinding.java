/*
 * Binds the toolbar view of a BaseToolbarActivity to its toolbar field and clears it on unbind;
 * the constructor sets up the binding, and unbind may run only once per binding.
 */
package com.alrovio.ykr.firecontrol.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrovio.ykr.firecontrol.R;

public class BaseToolbarActivity_ViewBinding<T extends BaseToolbarActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseToolbarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so a binding cannot be released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
