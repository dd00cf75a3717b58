// Stand-in for RxPermissions 3 (com.tbruyelle.rxpermissions3, JitPack only, not served). It answers
// from the real permission state: true only when every permission asked for is granted.
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private final Callable<Context> context;

    public RxPermissions(FragmentActivity activity) {
        context = () -> activity;
    }

    public RxPermissions(Fragment fragment) {
        context = fragment::requireContext;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context.call(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
