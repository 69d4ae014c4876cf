/*
 * Pairs a gender choice's picked flag with an observable resource id, so bound views follow later
 * resId.set calls.
 */
package com.zenritec.function.register.model;

import androidx.databinding.ObservableField;

public class RegisterGender {
    public RegisterGender(boolean isMale, int resId) {
        this.isPicked = isMale;
        this.resId.set(resId);
    }

    public ObservableField<Integer> resId = new ObservableField<>();
    public boolean isPicked;
}
