/*
 * Binds the required barcode scanner view into ScanCodeActivity.barcodeView after the parent
 * binding, and nulls that field again on unbind once the parent unbind has run.
 */
package com.alrovio.ykr.firecontrol.view.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.alrovio.ykr.firecontrol.R;

public class ScanCodeActivity_ViewBinding<T extends ScanCodeActivity> extends BaseToolbarActivity_ViewBinding<T> {
  @UiThread
  public ScanCodeActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcode_scanner, "field 'barcodeView'", DecoratedBarcodeView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.barcodeView = null;
  }
}
