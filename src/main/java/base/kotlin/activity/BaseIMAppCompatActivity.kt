/*
 * Base activity for screens that need a live IM session. Every onStart checks the stored
 * auto-login flag and then the SDK login status, and logs out if either fails. Otherwise it
 * listens for forced-offline and expired-signature events until onStop.
 */
package base.kotlin.activity

import android.content.Context
import android.content.Intent

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.function.login.view.LoginActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.lanlevio.DemoLog
import com.lanlevio.UserInfo

open class BaseIMAppCompatActivity:BaseAppCompatActivity()  {
    private val TAG = BaseIMAppCompatActivity::class.java.simpleName
    /**
     * Both callbacks show a long toast and then log out through the application context, not
     * through this activity.
     */
    private val mIMEventListener=object :IMEventListener(){
        override fun onForceOffline() {
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录")
            logout(QuasaraApplication.getInstance())
        }

        override fun onUserSigExpired() {
            ToastUtil.toastLongMessage("账号已过期，请重新登录")
            logout(QuasaraApplication.getInstance())
        }
    }
    /**
     * 登出
     * @param context
     */
    open fun logout(context: Context){
        DemoLog.i(TAG, "logout")
        // Clearing the token and the auto-login flag makes the next onStart of any subclass fail
        // its first check.
        UserInfo.getInstance().token = ""
        UserInfo.getInstance().isAutoLogin = false
        val intent = Intent(context, LoginActivity::class.java)
        // NEW_TASK is required because callers pass the application context, which is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The boolean extra tells the login screen that it was opened by a logout.
        intent.putExtra("logout", true)
        context.startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // The flag is checked before the SDK status, so a user who turned off auto-login is logged
        // out even while the SDK still reports a session.
        if(!UserInfo.getInstance().isAutoLogin){
            logout(QuasaraApplication.getInstance())
            return
        }
        if(V2TIMManager.getInstance().loginStatus!=V2TIMManager.V2TIM_STATUS_LOGINED){
            logout(QuasaraApplication.getInstance())
            return
        }
        // Registered only after both session checks pass; onStop removes it again.
        TUIKit.addIMEventListener(mIMEventListener)
    }

    override fun onPause() {
        DemoLog.i(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        TUIKit.removeIMEventListener(mIMEventListener)
    }
}
