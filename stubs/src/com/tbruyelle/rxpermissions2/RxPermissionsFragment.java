// Stand-in for RxPermissions' headless fragment (not served): runs the real permission request and reports its result.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE_BASE = 42;

    private final SparseArray<ObservableEmitter<Permission>> pending = new SparseArray<>();
    private int nextRequest = 0;

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            for (String permission : permissions) {
                emitter.onNext(new Permission(permission, true, false));
            }
            emitter.onComplete();
            return;
        }
        // If any name is missing, this stub asks the system for all of them; RxPermissions emits
        // already granted names at once and asks only for the rest.
        int requestCode = REQUEST_CODE_BASE + (nextRequest++ % 100);
        pending.put(requestCode, emitter);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ObservableEmitter<Permission> emitter = pending.get(requestCode);
        if (emitter == null) {
            return;
        }
        pending.remove(requestCode);
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(new Permission(permissions[i], granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])));
        }
        emitter.onComplete();
    }
}
