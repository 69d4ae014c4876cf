/*
 * Shows a consent dialog whose text links its two 《…》 document titles to their own screens. The
 * confirm button closes the dialog only once the agree checkbox is ticked.
 */
package com.zenritec.function.login.view

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.register.PrivatePolicyActivity
import com.zenritec.chatui.register.UserProtocolActivity
import com.zenritec.chatui.view.GlobalToast

class AgreementAlertActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout picks it up.
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.dialog_agreement_alert)
        val content = "Hi~感谢选择凡豆伴APP！\n我们非常重视用户的个人信息和隐私保护，为了更好地保障每位用户的个人权益，在开始使用我们的产品前，请认真阅读《用户协议》和《隐私政策》的全部内容。如果您是未满18周岁的未成年人，请通知您的监护人共同阅读。"
        val spannableStringBuilder = SpannableStringBuilder(content)
        // Colours the first bracketed title. The span end is exclusive, so the +1 keeps the
        // closing 》 inside the span.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this,R.color.themecolor)),
            content.indexOfFirst { it=='《' }, content.indexOfFirst { it=='》' } + 1,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Uses the same range as the colour span, so tapping the first title opens
        // UserProtocolActivity.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@AgreementAlertActivity, UserProtocolActivity::class.java))
            }

        },content.indexOfFirst { it=='《' }, content.indexOfFirst{ it=='》' } + 1,Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // The text holds exactly two 《…》 pairs, so searching from the end picks out the second
        // title, which links to PrivatePolicyActivity.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this,R.color.themecolor)),
            content.indexOfLast { it=='《' }, content.indexOfLast { it=='》' } + 1,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@AgreementAlertActivity, PrivatePolicyActivity::class.java))
            }

        },content.indexOfLast { it=='《' }, content.indexOfLast{ it=='》' } + 1,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val tvMsg = findViewById<TextView>(R.id.tvContent)
        tvMsg.text = spannableStringBuilder
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tvMsg.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            val cbAgree = findViewById<AppCompatCheckBox>(R.id.cbAgree)
            // If the box is unchecked, the dialog stays open and a failure toast asks the user to
            // agree to the terms first.
            if (cbAgree.isChecked) {
                finish()
            } else {
                GlobalToast.showFailureToast(this, "请先同意条款")
            }
        }
    }
}
