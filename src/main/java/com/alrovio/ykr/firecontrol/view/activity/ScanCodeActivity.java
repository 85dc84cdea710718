/*
 * Camera barcode scanner screen that returns the first non-blank decoded text to its caller as the
 * "code" extra with RESULT_OK, then closes. onInitView asks for camera permission, sets up the
 * toolbar and starts continuous decoding with this activity as the callback. onResume and onPause
 * start and stop the camera along with the activity, and barcodeResult handles each decode.
 */
package com.alrovio.ykr.firecontrol.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import butterknife.BindView;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.alrovio.ykr.firecontrol.R;

import java.util.List;

import rx.functions.Action1;

public class ScanCodeActivity extends BaseToolbarActivity implements BarcodeCallback {

    @BindView(R.id.barcode_scanner)
    DecoratedBarcodeView barcodeView;

    public static void start(Context context) {
        Intent i = new Intent(context, ScanCodeActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onInitView() {

        // The request is asynchronous, and setup below continues either way; a refusal only shows
        // a dialog asking the user to enable camera access.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            new AlertDialog.Builder(ScanCodeActivity.this)
                                    .setTitle("提示")
                                    .setMessage("请将\"摄像头访问权限\"打开")
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                        }
                    }
                });

        // Called after the permission request but before setToolbarTitle, which needs the action
        // bar this installs.
        super.onInitView();

        setToolbarTitle("扫码");

        // Registers this activity for every decode, not just one; barcodeResult stops further
        // results by pausing the scanner.
        barcodeView.decodeContinuous(this);

        beepManager = new BeepManager(this);
        beepManager.setBeepEnabled(true);
        beepManager.setVibrateEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * Created in onInitView; plays a beep and a vibration on a successful scan.
     */
    BeepManager beepManager;

    @Override
    public void barcodeResult(BarcodeResult result) {

        // Blank results after trimming are ignored, and scanning keeps going.
        String code = StringUtils.trim(result.getText());

        if (StringUtils.isBlank(code)) {
            return;
        }

        // Pausing first keeps further frames from delivering a second result while the activity
        // finishes.
        barcodeView.pause();

        beepManager.playBeepSoundAndVibrate();

        Intent intent = new Intent();
        intent.putExtra("code", code);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_scan_code;
    }

    /**
     * The scanner view gets the first chance at key events; only keys it does not consume reach
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (barcodeView.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
