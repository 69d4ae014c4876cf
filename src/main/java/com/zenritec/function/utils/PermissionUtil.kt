/*
 * Turns runtime-permission requests made through RxPermissions into plain callbacks. Each method
 * builds a new RxPermissions on the given activity, subscribes at once and returns the Disposable,
 * which the caller holds to cancel the subscription. The single-permission methods use requestEach
 * and split three outcomes: granted, denied with a rationale (only logged) and denied without one
 * (a DialogUtil warning naming the permission). The multi-permission methods use request, which
 * emits one combined boolean for the whole set.
 */
package com.zenritec.function.utils

import android.Manifest
import android.app.Activity
import android.util.Log

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

class PermissionUtil {
    /**
     * Callback run only when every requested permission is granted.
     */
    interface OnPermissionGranted {
        fun onGranted()
    }

    /**
     * Callback for a refused request; only the three-argument requestCamAndStorage calls it.
     */
    interface OnPermissionReject {
        fun onReject()
    }

    companion object {


        /**
         * requestEach emits one Permission per name, so for this single camera request the
         * subscriber runs once per request.
         */
        fun camera(activity: Activity, onPermissionGranted: OnPermissionGranted): Disposable {
            return RxPermissions(activity)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe { permission ->
                    if (permission.granted) {
                        onPermissionGranted.onGranted()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //点击了拒绝
                        Log.i("tag", "shouldReuestPermission:" + permission.shouldShowRequestPermissionRationale)
                    } else {
                        //勾选了 不再提示
                        DialogUtil.showPermissionWarmDialog(activity, "相机权限")
                    }
                }
        }


        /**
         * request emits true only when all three permissions are granted; any single refusal gives
         * false and shows the dialog.
         */
        fun requestCamAndStorageAndRecord(
            activity: Activity,
            onPermissionGranted: OnPermissionGranted
        ): Disposable {
            return RxPermissions(activity)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
                )
                .subscribe { isGrantedAll ->
                    if (isGrantedAll == true) {
                        onPermissionGranted.onGranted()
                    } else if (isGrantedAll == false) {
                        DialogUtil.showPermissionWarmDialog(activity, "相机/储存权限")
                    }
                }
        }

        fun requestCamAndStorage(activity: Activity, onPermissionGranted: OnPermissionGranted): Disposable {
            return RxPermissions(activity)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { isGrantedAll ->
                    if (isGrantedAll == true) {
                        onPermissionGranted.onGranted()
                    } else if (isGrantedAll == false) {
                        DialogUtil.showPermissionWarmDialog(activity, "相机/储存权限")
                    }
                }
        }


        /**
         * Unlike the two-argument overload, a refusal shows no dialog and goes to onReject; either
         * callback may be null and is then skipped.
         */
        fun requestCamAndStorage(
            activity: Activity,
            onPermissionGranted: OnPermissionGranted?,
            onPermissionReject: OnPermissionReject?
        ): Disposable {
            return RxPermissions(activity)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { isGrantedAll ->
                    if (isGrantedAll == true) {
                        onPermissionGranted?.onGranted()
                    } else if (isGrantedAll == false) {
                        onPermissionReject?.onReject()
                    }
                }
        }

        /**
         * Follows the same three-way split as camera, but for READ_EXTERNAL_STORAGE.
         */
        fun storage(activity: Activity, onPermissionGranted: OnPermissionGranted): Disposable {
            return RxPermissions(activity)
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { permission ->
                    if (permission.granted) {
                        onPermissionGranted.onGranted()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        Log.i("tag", "shouldReuestPermission:" + permission.shouldShowRequestPermissionRationale)
                    } else {
                        DialogUtil.showPermissionWarmDialog(activity, "储存权限")
                    }
                }
        }
    }


}
