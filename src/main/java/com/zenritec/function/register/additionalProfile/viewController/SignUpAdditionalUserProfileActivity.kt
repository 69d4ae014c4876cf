/*
 * Hosts the extra profile sign-up steps for one user. It reads the userId extra, ends at once if
 * it is missing, and adds the gender fragment unless one with its tag is already attached. A
 * ViewModel built by a factory with that userId drives two save flows, and this activity watches
 * the status of each. Each observer shows a loading view that cannot be cancelled while LOADING,
 * and leaves with RESULT_OK on LOADED. Any other non-ABORT state shows a failure toast. After
 * LOADED or a failure it calls the matching abort method, and the ABORT state only hides the
 * loading view.
 */
package com.zenritec.function.register.additionalProfile.viewController

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.activity.BaseActivity
import base.fragment.createLoadingView
import base.fragment.Error
import base.fragment.NetworkState

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.register.additionalProfile.viewModel.SignUpAdditionalUserProfileViewModel
import com.zenritec.function.register.additionalProfile.viewModel.SignUpAdditionalUserProfileViewModelFactory
import com.velnoro.view.LoadingView

class SignUpAdditionalUserProfileActivity : BaseActivity() {
    private lateinit var loadingDialog: LoadingView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_register)
        loadingDialog = this.createLoadingView()
        // -1 is the default when the extra is absent, so it marks a missing user, and the activity
        // ends before any ViewModel is created.
        val userId = intent.getIntExtra("userId", -1)
        if(userId == -1){
            Log.e(SignUpAdditionalUserProfileActivity::class.java.simpleName, "Invalid User")
            finish()
            return
        }
        /**************************
         * CustomView设置：标题，返回按钮
         */
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = "用户信息"
        /**
         * 返回点击事件
         */
        findViewById<TextView>(R.id.back)?.setOnClickListener {
            val fm = supportFragmentManager
            // With no fragments on the back stack, the back button closes the activity with
            // RESULT_OK; otherwise it only steps back one fragment.
            if (fm?.backStackEntryCount == 0) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                fm?.popBackStack()
            }
        }




        val viewModel: SignUpAdditionalUserProfileViewModel = ViewModelProviders.of(
            this,
            SignUpAdditionalUserProfileViewModelFactory(userId)
        ).get(SignUpAdditionalUserProfileViewModel::class.java)

        // Looking up the fragment by its tag stops a recreated activity, whose fragment manager
        // restores the fragment on its own, from adding a second gender fragment.
        val fragment = supportFragmentManager?.findFragmentByTag(SignUpUserGenderFragment.TAG)
        if(fragment !is SignUpUserGenderFragment){
            val genderFragment = SignUpUserGenderFragment()
            supportFragmentManager?.beginTransaction()?.apply {
                add(R.id.container, genderFragment, SignUpUserGenderFragment.TAG)
                commit()
            }
        }


        // The state is compared with the shared NetworkState constants in order; a value that
        // matches none of them is treated as a failure below.
        viewModel.saveAdditionalProfileStatus().observe(this, Observer {
           if(it == NetworkState.ABORT){
               loadingDialog.endloading()
               return@Observer
           }
           if (it == NetworkState.LOADING){
               loadingDialog.loadingNoCancel("正在保存")
                return@Observer
           }
           if (it == NetworkState.LOADED){
               loadingDialog.endloading()
               GlobalToast.showSuccessToast(this, "保存成功")
               viewModel.abortSaveUserAdditionProfileEvent()
               setResult(Activity.RESULT_OK)
               finish()
               return@Observer
           }

            // This is reached for any failure state, including null: the network error gets its
            // own hint, and other errors show their message or a fallback text.
            loadingDialog.endloading()
            if(it?.error == Error.ERROR_NETWORK){
                GlobalToast.showFailureToast(this, "请检查网络是否可用")
                viewModel.abortSaveUserAdditionProfileEvent()
                return@Observer
            }
            GlobalToast.showFailureToast(this, it?.error?.msg?:"未知错误")
            viewModel.abortSaveUserAdditionProfileEvent()

        })


        // The teacher role save is handled the same way as the profile save above, but it resets
        // through its own abort method.
        viewModel.saveRoleTeacherStatus().observe(this, Observer {
            if(it == NetworkState.ABORT){
                loadingDialog.endloading()
                return@Observer
            }
            if (it == NetworkState.LOADING){
                loadingDialog.loadingNoCancel("正在保存")
                return@Observer
            }
            if (it == NetworkState.LOADED){
                loadingDialog.endloading()
                GlobalToast.showSuccessToast(this, "保存成功")
                viewModel.abortSaveRoleTeacherEvent()
                setResult(Activity.RESULT_OK)
                finish()
                return@Observer
            }

            loadingDialog.endloading()
            if(it?.error == Error.ERROR_NETWORK){
                GlobalToast.showFailureToast(this, "请检查网络是否可用")
                viewModel.abortSaveRoleTeacherEvent()
                return@Observer
            }
            GlobalToast.showFailureToast(this, it?.error?.msg?:"未知错误")
            viewModel.abortSaveRoleTeacherEvent()
        })
    }

    companion object
}
