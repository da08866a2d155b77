/*
 * STAND-IN for com.tbruyelle.rxpermissions3.RxPermissions (the RxPermissions library for RxJava 3),
 * which no package registry this project can reach serves. It has only the members the app calls
 * (StartAty): the constructor and request. Unlike the library it never shows the system
 * permission dialog: request only checks what the app already holds.
 */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Boolean and completes: true when the app holds every permission given, else false.
     * The check runs on each subscription.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
