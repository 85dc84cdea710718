package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (not served): a small working replacement. request() gives true at
 * once when every permission is granted; otherwise a headless fragment (tag
 * {@link #FRAGMENT_TAG}) asks the system for the missing ones and the user's answer decides.
 */
public class RxPermissions {
    public static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * RxPermissions asks only once the returned observable is subscribed and answers true at once
     * below Android 6; this stub asks as soon as request() is called and checks each permission on
     * every version.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            fragmentManager.executePendingTransactions();
        }
        return fragment.ask(missing.toArray(new String[missing.size()]));
    }

    /**
     * Receives the system's answer to the permission request.
     */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final PublishSubject<Boolean> answers = PublishSubject.create();

        @TargetApi(Build.VERSION_CODES.M)
        Observable<Boolean> ask(String[] permissions) {
            Observable<Boolean> answer = answers.first();
            requestPermissions(permissions, REQUEST_CODE);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answers.onNext(granted);
        }
    }
}
