/*
 * Collects a nickname and mobile number, checks them, and asks the activity-scoped
 * SignUpUserIdentityViewModel to send a captcha. When sending succeeds, a code-input dialog opens,
 * and a 6-character entry is sent back to the view model for verification. Three LiveData
 * observers react to the send status, the verify status and a countdown. They drive one shared
 * loading dialog, the toasts, the button text and the host's next-action callback. The fields are
 * filled in lifecycle order: the view model in onCreate, the views in onCreateView, the observers
 * in onViewCreated, and both dialogs in onActivityCreated.
 */
package com.zenritec.function.registerN.viewController

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.registerN.viewModel.CountDownStatus
import com.zenritec.function.registerN.viewModel.SignUpUserIdentityViewModel
import com.zenritec.newfeatures.ui.verifycoeview.VerifyCodeInputDialog
import com.velnoro.view.LoadingView

class SignUpAccountFragment : Fragment() {
    companion object {
        /**
         * The host activity adds the fragment under this tag and looks it up again by the same
         * tag.
         */
        val TAG: String = SignUpAccountFragment::class.java.simpleName
    }

    private lateinit var etMobileNum: EditText
    private lateinit var etNickName: EditText
    private lateinit var cbAgree: CheckBox
    private lateinit var btnGetCaptcha: Button
    /**
     * Obtained through the activity, so any fragment that asks with this activity gets this same
     * instance and its state.
     */
    private lateinit var signUpUserIdentityViewModel: SignUpUserIdentityViewModel
    private lateinit var loadingDialog: LoadingView

    /**
     * Invoked only from the verify observer's LOADED branch.
     */
    private var onNextActionListener:(() -> Unit)? = null
    private lateinit var mCaptchaDialog: VerifyCodeInputDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an attached activity no shared view model can be obtained, so the fragment fails
        // at once.
        signUpUserIdentityViewModel = activity?.run {
            ViewModelProviders.of(this).get(SignUpUserIdentityViewModel::class.java)
        } ?: throw IllegalStateException("Activity was missing")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated against the container but not attached, because the fragment
        // manager adds it later.
        return LayoutInflater.from(requireContext()).inflate(R.layout.register_activity, container, false).also {
            etNickName = it.findViewById(R.id.edt_register_nick)
            etMobileNum = it.findViewById(R.id.edt_register_mobile)
            cbAgree = it.findViewById(R.id.chk_register_agreeprocotol)
            // The same button that requests a captcha also shows the countdown text.
            btnGetCaptcha = it.findViewById<Button>(R.id.loginbtn).also {
                it.setOnClickListener { getCaptcha() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers only after the view lifecycle has started, which happens after
        // onActivityCreated, so loadingDialog and mCaptchaDialog are set by the time this runs.
        signUpUserIdentityViewModel.getCaptchaStatus().observe(viewLifecycleOwner, Observer {
            when (it) {
                NetworkState.IDLE, NetworkState.ABORT  -> {
                    loadingDialog.endloading()
                }
                NetworkState.LOADING -> {
                    loadingDialog.loadingNoCancel("正在获取验证码")
                    // Clears any back-key handler left by a verify request, so sending a captcha
                    // cannot be cancelled with back.
                    loadingDialog.setonKeyDownListener(null)
                }
                NetworkState.LOADED -> {
                    GlobalToast.showSuccessToast(requireContext(), "验证码已发送")
                    loadingDialog.endloading()
                    mCaptchaDialog.show()
                    signUpUserIdentityViewModel.unsubsribeGetCaptchaEvent()
                }
                else -> {
                    loadingDialog.endloading()
                    // Message choice: a state with ERROR_NETWORK shows the network hint. Any other
                    // error shows its msg. A null state, null error or null msg all fall back to
                    // the unknown-error text.
                    GlobalToast.showFailureToast(requireContext(),
                            it?.let { it -> if (it.error == Error.ERROR_NETWORK) "请检查网络是否可用" else it.error?.msg ?: "未知错误" } ?: "未知错误")

                    signUpUserIdentityViewModel.unsubsribeGetCaptchaEvent()
                }
            }
        })
        signUpUserIdentityViewModel.verifyCaptchaStatus().observe(viewLifecycleOwner, Observer {
            when (it) {
                NetworkState.ABORT -> {
                    loadingDialog.endloading()
                }
                NetworkState.LOADING -> {
                    loadingDialog.loadingNoCancel("验证中")
                    // Back cancels only while verifying: it closes the loader and drops the verify
                    // event on the first press (repeatCount 0). Key repeats return false and are
                    // not consumed.
                    loadingDialog.setonKeyDownListener(object : DialogInterface.OnKeyListener {
                        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (event.repeatCount == 0) {
                                    loadingDialog.endloading()
                                    signUpUserIdentityViewModel.unsubsribeVerifyCaptchaEvent()
                                    return true
                                }
                            }
                            return false
                        }
                    })
                }
                NetworkState.LOADED -> {
                    GlobalToast.showSuccessToast(requireContext(), "验证通过")
                    loadingDialog.endloading()
                    // The dialog is hidden here and dismissed in onDestroyView.
                    mCaptchaDialog.hide()
                    // The host moves to the next step before the verify event is dropped.
                    onNextActionListener?.invoke()
                    signUpUserIdentityViewModel.unsubsribeVerifyCaptchaEvent()
                }
                else -> {
                    loadingDialog.endloading()
                    GlobalToast.showFailureToast(requireContext(),
                            it?.let { it -> if (it.error == Error.ERROR_NETWORK) "请检查网络是否可用" else it.error?.msg ?: "未知错误" } ?: "未知错误")
                    signUpUserIdentityViewModel.unsubsribeVerifyCaptchaEvent()
                }
            }
        })
        signUpUserIdentityViewModel.countDownStatus().observe(viewLifecycleOwner, Observer {
            // A null status is treated like "not counting". For example, tik 42 shows "42秒后重新获取"
            // and the button ignores taps until counting ends.
            if (it != null && it.counting) {
                btnGetCaptcha.isClickable = false
                btnGetCaptcha.text = "${it.tik}秒后重新获取"
            } else {
                btnGetCaptcha.isClickable = true
                btnGetCaptcha.text = "获取验证码"
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both dialogs need the activity, so they are built here rather than in onCreate.
        loadingDialog = activity!!.createLoadingView()
        mCaptchaDialog = VerifyCodeInputDialog(activity).also {
            it.setOnVerifyCodeInputClickListener(object : VerifyCodeInputDialog.OnVerifyCodeInputClickListener {
                override fun OnCodeResult(s: String?) {
                    // Only exactly 6 characters are forwarded: "12345" or null shows the 6-digit
                    // hint instead.
                    if (s != null && s.length == 6) {
                        signUpUserIdentityViewModel.verifyInputtedCaptcha(s)
                    } else {
                        GlobalToast.showFailureToast(requireContext(), "请输入6位验证码")
                    }
                }

                override fun onCodeSendRepeat() {

                }
            })
        }
    }

    /**
     * The host should set this before verification can succeed, or the LOADED branch moves
     * nowhere.
     */
    fun setOnNextActionListener(onNextActionListener: (() -> Unit)?) {
        this.onNextActionListener = onNextActionListener
    }

    /**
     * 校验输入后获取验证码
     */
    private fun getCaptcha() {
        // Checks run in order and the first failure stops with a toast. A 17-character nickname is
        // rejected and 16 is accepted. The mobile number is only checked for blankness, and both
        // values are sent untrimmed.
        val inputMobile: Editable = etMobileNum.text
        val inputNickName: Editable = etNickName.text
        //昵称不能为空
        if (inputNickName.isNullOrBlank()) {
            GlobalToast.showFailureToast(activity, "请输入昵称")
            return
        }
        //昵称不能太长
        if (inputNickName.length > 16) {
            GlobalToast.showFailureToast(activity, "用户昵称长度不能超过16个字符")
            return
        }
        //手机号不能为空
        if (inputMobile.isNullOrBlank()) {
            GlobalToast.showFailureToast(activity, "请输入手机号码")
            return
        }
        //没勾选同意 提示
        if (!cbAgree.isChecked) {
            GlobalToast.showFailureToast(activity, "请先确认同意协议")
            return
        }
        signUpUserIdentityViewModel.getCaptcha(inputMobile.toString(), inputNickName.toString())

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The captcha dialog is dismissed when the view goes, since it belongs to the activity
        // window.
        mCaptchaDialog.dismiss()
    }
}
