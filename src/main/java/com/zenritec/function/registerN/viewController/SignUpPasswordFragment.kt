package com.zenritec.function.registerN.viewController

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.register.additionalProfile.viewController.SignUpAdditionalUserProfileActivity
import com.zenritec.function.registerN.viewModel.SignUpUserIdentityViewModel
import com.velnoro.view.LoadingView

/**
 * 注册第二步：设置密码并注册，成功后去完善用户信息
 */
class SignUpPasswordFragment : Fragment() {
    companion object {
        val TAG: String = SignUpPasswordFragment::class.java.simpleName
    }

    private lateinit var etPassword: EditText
    private lateinit var etPasswordAgain: EditText
    private lateinit var loadingDialog: LoadingView
    private lateinit var signUpUserIdentityViewModel: SignUpUserIdentityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 与手机号那一步共用activity范围的view model
        signUpUserIdentityViewModel = ViewModelProviders.of(requireActivity()).get(SignUpUserIdentityViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            etPassword = EditText(context).apply {
                hint = "请输入密码"
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            addView(etPassword)
            etPasswordAgain = EditText(context).apply {
                hint = "请再次输入密码"
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            addView(etPasswordAgain)
            addView(Button(context).apply {
                text = "注册"
                setOnClickListener { signUp() }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = requireActivity().createLoadingView()
        signUpUserIdentityViewModel.signUpStatus().observe(viewLifecycleOwner, Observer {
            when (it) {
                NetworkState.LOADING -> loadingDialog.loadingNoCancel("注册中")
                NetworkState.LOADED -> {
                    loadingDialog.endloading()
                    startActivity(Intent(requireContext(), SignUpAdditionalUserProfileActivity::class.java)
                        .putExtra("userId", signUpUserIdentityViewModel.registeredMemberId))
                    requireActivity().finish()
                }
                else -> {
                    loadingDialog.endloading()
                    GlobalToast.showFailureToast(requireContext(),
                        it?.let { it -> if (it.error == Error.ERROR_NETWORK) "请检查网络是否可用" else it.error?.msg ?: "未知错误" } ?: "未知错误")
                }
            }
        })
    }

    private fun signUp() {
        val password = etPassword.text.toString()
        if (password.isBlank()) {
            GlobalToast.showFailureToast(activity, "请输入密码")
            return
        }
        if (password != etPasswordAgain.text.toString()) {
            GlobalToast.showFailureToast(activity, "两次输入的密码不一致")
            return
        }
        signUpUserIdentityViewModel.signUp(password)
    }
}
