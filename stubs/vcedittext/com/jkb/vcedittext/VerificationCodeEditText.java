// Stand-in for the verification-code input (com.jkb.vcedittext, not served by the registry): an AppCompatEditText
// taking digits only, at most as many as android:maxLength allows (the layout sets it).
package com.jkb.vcedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class VerificationCodeEditText extends AppCompatEditText {
    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
