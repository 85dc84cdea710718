/*
 * Binds FileDownLoadActivity's views by id into its fields and routes clicks on the download and
 * open buttons to downloadClick and openClick through debounced listeners; unbind reverses all of
 * it. The parent binding runs first via super, and the button views are kept so their listeners
 * can be removed on unbind.
 */
package com.alrovio.ykr.firecontrol.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrovio.ykr.firecontrol.R;

public class FileDownLoadActivity_ViewBinding<T extends FileDownLoadActivity> extends BaseToolbarActivity_ViewBinding<T> {
  private View downLoadView;
  private View openView;

  @UiThread
  public FileDownLoadActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTxt'", TextView.class);
    target.sizeTxt = Utils.findRequiredViewAsType(source, R.id.size, "field 'sizeTxt'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    // findRequiredView fails with the given description when the id is missing, so the layout must
    // contain both buttons.
    View downLoadBtnView = Utils.findRequiredView(source, R.id.downLoad, "field 'downLoadBtn' and method 'downloadClick'");
    target.downLoadBtn = Utils.castView(downLoadBtnView, R.id.downLoad, "field 'downLoadBtn'", Button.class);
    downLoadView = downLoadBtnView;
    // DebouncingOnClickListener absorbs rapid repeated clicks, so a double tap does not start two
    // downloads.
    downLoadBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.downloadClick(clicked);
      }
    });
    View openBtnView = Utils.findRequiredView(source, R.id.open, "field 'openBtn' and method 'openClick'");
    target.openBtn = Utils.castView(openBtnView, R.id.open, "field 'openBtn'", Button.class);
    openView = openBtnView;
    openBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openClick(clicked);
      }
    });
  }

  /**
   * Reads target into a local before super.unbind and uses it to null the fields, then detaches
   * both listeners so the views no longer reference the activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.nameTxt = null;
    target.sizeTxt = null;
    target.progressBar = null;
    target.downLoadBtn = null;
    target.openBtn = null;

    downLoadView.setOnClickListener(null);
    downLoadView = null;
    openView.setOnClickListener(null);
    openView = null;
  }
}
