// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by the registry). The answer is the grant state
// the platform holds for the activity (ContextCompat.checkSelfPermission); permissions not yet granted are asked for
// with ActivityCompat.requestPermissions and reported as denied for this request.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return true;
        }).toObservable();
    }

    /** One Permission per permission asked for. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> results = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
                if (!granted) missing.add(name);
                results.add(new Permission(name, granted,
                        !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.fromIterable(results);
        });
    }
}
