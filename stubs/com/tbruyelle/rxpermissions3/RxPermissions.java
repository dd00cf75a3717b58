// Stand-in for RxPermissions 3 (com.tbruyelle.rxpermissions3, JitPack only, not served). It asks the
// system for the permissions not yet granted, through the activity's result registry, and answers
// true only when every permission asked for is granted.
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;

/**
 * Unlike RxPermissions, which uses a hidden fragment, each request registers a one-off launcher
 * under a new key in the activity's result registry and unregisters it once the system answers. An
 * empty permission list emits true here, where RxPermissions throws.
 */
public class RxPermissions {
    private static final AtomicInteger requests = new AtomicInteger();
    private final Callable<Context> context;

    public RxPermissions(FragmentActivity activity) {
        context = () -> activity;
    }

    public RxPermissions(Fragment fragment) {
        context = fragment::requireActivity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            Context ctx = context.call();
            boolean granted = granted(ctx, permissions);
            // A context that is not a ComponentActivity gets the current grant state without the
            // system being asked.
            if (granted || !(ctx instanceof ComponentActivity)) {
                emitter.onNext(granted);
                emitter.onComplete();
                return;
            }
            ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
            launcher[0] = ((ComponentActivity) ctx).getActivityResultRegistry().register("RxPermissions" + requests.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher[0].unregister();
                        emitter.onNext(granted(ctx, permissions));
                        emitter.onComplete();
                    });
            ((ActivityResultLauncher<String[]>) launcher[0]).launch(permissions);
        });
    }

    public boolean isGranted(String permission) {
        try {
            return granted(context.call(), permission);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
