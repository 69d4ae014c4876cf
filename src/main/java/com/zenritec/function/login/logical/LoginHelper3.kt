/*
 * Signs a user in through a chain of remote steps and fills the app's shared user state from the
 * results. The credential login returns a token and member id. A TIM sign-in then runs using a
 * signature fetched over HTTP. User info and robot info are fetched together and zipped. Last
 * comes an EMClient login, whose success callback saves the user, robot list and contact list.
 * Work runs on the io scheduler, results reach ILoginView on the main thread, and an EM "user does
 * not exist" reply creates the account and restarts the whole chain.
 */
package com.zenritec.function.login.logical

import android.annotation.SuppressLint
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import com.data.network.client.RetrofitHelper
import com.data.network.model.EMLoginStatueModel
import com.data.network.model.RobotsInfoModel
import com.data.network.model.UserInfoModel
import com.domain.login.GetRobotsInfoUnit
import com.domain.login.GrabUserInfoUnit
import com.domain.login.LoginEMUnit
import com.domain.login.LoginFDUnit
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.activity.PrepareLessonsMainActivity
import com.zenritec.chatui.db.UserDao
import com.zenritec.chatui.login.EpalInfo
import com.zenritec.chatui.model.ContacterModel
import com.zenritec.chatui.model.UserModel
import com.zenritec.chatui.utils.im.TimUserSig
import com.zenritec.function.login.model.LoginResultModel
import com.zenritec.function.login.view.ILoginView
import com.zenritec.function.register.model.RegisterTemp
import com.zenritec.newfeatures.tools.ConfigHelper
import com.zenritec.newfeatures.tools.tranfer.TranferHelper
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.util.EMLog
import com.hyphenate.util.HanziToPinyin
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.lanlevio.UserInfo

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.HttpURLConnection

/**
 * Reports progress and outcome only through mView, and writes its results into the
 * QuasaraApplication, UserInfo and PrepareLessonsMainActivity statics.
 */
class LoginHelper3(val mView: ILoginView) : ILoginHelper {

    /**
     * The body is empty, and login keeps no Disposable, so calling this leaves a running chain
     * untouched.
     */
    override fun aborted() {

    }

    /**
     * The units are created once per helper and reused by every login call, including the
     * automatic retry after UserNotExistException.
     */
    private val mLoginFDUnit: LoginFDUnit = LoginFDUnit()
    private val mLoginEMUnit = LoginEMUnit()
    private val mGrabUserInfoUnit: GrabUserInfoUnit = GrabUserInfoUnit()
    private val mGetRobotsInfoUnit: GetRobotsInfoUnit = GetRobotsInfoUnit()

    /**
     * Emits one item and completes only after both the HTTP signature fetch and TUIKit.login
     * succeed. Observable.create routes any exception thrown in this block to onError, which is
     * how the thrown failures reach login's error handler.
     */
    @SuppressLint("AutoDispose")
    private fun loginTim(account: String): Observable<Any> =
        Observable.create<Any> { emitter ->
            var isCompleted = false
            var isSuccess = false
            val userId = account
            UserInfo.getInstance().userId = userId

            // execute() is synchronous, so it blocks the io thread chosen by subscribeOn. A
            // network failure surfaces as IOException and reaches the "connection failed" branch
            // in login.
            val response = RetrofitHelper.getClient().create(TimUserSig::class.java).get(account).execute()
            // Two checks must pass: the HTTP status must be 200, and the body's own code must also
            // be 200.
            if (response.isSuccessful && response.code() == HttpURLConnection.HTTP_OK) {
                response.body()?.let {
                    if (it.code == HttpURLConnection.HTTP_OK)
                        // A null or blank signature is treated as a failed login instead of being
                        // passed to TUIKit.
                        it.data?.takeIf { sig -> sig.isNotBlank() }?.let { userSig ->
                            TUIKit.login(userId, userSig, object : IUIKitCallBack {
                                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                                    isCompleted = true
                                    isSuccess = false
                                }

                                override fun onSuccess(data: Any?) {
                                    isCompleted = true
                                    isSuccess = true
                                }

                            })
                            // 阻塞等待 TIM 登录回调
                            while (!isCompleted) {
                                // Polls every 500 ms with no upper bound, so the io thread stays
                                // here until TUIKit calls onError or onSuccess.
                                SystemClock.sleep(500)
                            }
                            if (isSuccess) {
                                // Auto-login is enabled only after TIM reports success.
                                UserInfo.getInstance().isAutoLogin = true
                                // The emitted value carries no data; login maps it back to the
                                // token/id list.
                                emitter.onNext(Any())
                                emitter.onComplete()
                            } else
                                emitter.onError(IllegalStateException("log in tim failed"))
                        } ?: throw Exception("登录失败")
                    else {
                        throw Exception(it.msg ?: "登录失败")
                    }
                } ?: throw Exception("登录失败")
            } else {
                throw Exception("登录失败")
            }
        }
            .subscribeOn(Schedulers.io())


    /**
     * Subscribes immediately. Each stage runs only after the one before it emits, and any error
     * skips straight to onError below.
     */
    @SuppressLint("AutoDispose")
    override fun login(username: String?, password: String?) {
        // Cold observable: no request is made until the chain at the end is subscribed.
        val loginFDObs = mLoginFDUnit
            .set(username, password, ConfigHelper.getVersionName())
            .doObservable()
            .subscribeOn(Schedulers.io())

        // Built now, but subscribed only inside the zip below, after the TIM step has succeeded.
        val getRobotsInfolObs = mGetRobotsInfoUnit.set(username).doObservable()
            .subscribeOn(Schedulers.io())

        loginFDObs
            .flatMap {
                // Success needs code 200 and a non-empty token. For example, code 200 with an
                // empty token still fails with the login-failed message.
                if (it?.code == 200) {
                    if (!TextUtils.isEmpty(it.access_token)) {
                        // The list is positional: index 0 holds the token and index 1 the member
                        // id as a string, which the next stages rely on.
                        Observable.just(listOf(it.access_token, it.memberId.toString()))
                    } else {
                        Observable.error<List<String>>(kotlin.Throwable("登录失败"))
                    }
                } else {
                    // A non-200 code fails with the server message, or with an unknown-error text
                    // when msg or the whole response is null.
                    Observable.error<List<String>>(kotlin.Throwable(it?.msg ?: "未知错误"))
                }
            }
            .flatMap { tokenAndId -> loginTim(username ?: "").map { tokenAndId } }
            .flatMap { tokenAndId: List<String> ->
                val loginToken = tokenAndId[0]
                // The second element is the member id from the credential login, stored below as
                // the user's account_id.
                val acconutId = tokenAndId[1]

                // zip waits for one item from each source. Both are subscribed on io, so they run
                // at the same time, and the combiner runs on whichever thread emits last.
                Observable.zip(
                    mGrabUserInfoUnit.set(loginToken).doObservable().subscribeOn(Schedulers.io()),
                    getRobotsInfolObs,
                    BiFunction<UserInfoModel, RobotsInfoModel, LoginResultModel> { userInfoModel: UserInfoModel, robotsInfoModel: RobotsInfoModel ->

                        if (userInfoModel.code != 200) {
                            // Throwing inside the combiner turns into onError, where
                            // UserInfoErrorExcpetion gets its own branch.
                            throw UserInfoErrorExcpetion(userInfoModel.msg ?: "用户信息异常")
                        }
                        val hasUserInfoBack = userInfoModel.data?.info != null
                        if (!hasUserInfoBack)
                            throw UserInfoErrorExcpetion("获取用户信息失败")

                        // The non-null assertion rests on the hasUserInfoBack check just above.
                        val info = userInfoModel.data?.info!!
                        // Replaces the global user object entirely, so token and account_id must
                        // be set after construction, as the next lines do.
                        QuasaraApplication.user = UserModel(
                            id = info.id,
                            mobile = info.mobile,
                            nickName = info.nickname,
                            headimgurl = info.headimgurl,
                            sex = info.sex,
                            opeid = info.opeid,
                            province = info.province,
                            city = info.city,
                            type = info.type,
                            createdate = info.createdate
                        )

                        QuasaraApplication.user.token = loginToken
                        QuasaraApplication.user.account_id = acconutId

                        (userInfoModel.data?.classTeacher.takeIf {
                            (it?.id ?: 0) > 0
                        }?.let {
                            // A teacher is copied only when classTeacher exists and its id is
                            // above 0. A null teacher or id 0 leaves an empty Teacher and yields
                            // false.
                            QuasaraApplication.user.teacher = UserModel.Teacher(
                                id = it.id,
                                level = it.level,
                                name = it.name,
                                remark = it.remark,
                                memberId = it.memberId,
                                agentId = it.agentId
                            )
                            true
                        } ?: run {
                            QuasaraApplication.user.teacher = UserModel.Teacher()
                            false
                        }).also {
                            // The true/false from the let/run pair above becomes the
                            // teacher-permission flag. For example, classTeacher with id 5 sets it
                            // true, and id 0 sets it false.
                            PrepareLessonsMainActivity.isTeacherPermission = it
                        }

                        // A null or empty studentList leaves the user with an empty ArrayList. The
                        // boolean result of this expression is discarded.
                        userInfoModel.data?.studentList.takeIf {
                             !it.isNullOrEmpty()
                        }?.let { list ->
                                val studentList = ArrayList<UserModel.Student>()
                                // Each server student is copied field by field, with contribution
                                // converted to Long and name stored as useName.
                                for (tempStudent in list) {
                                    studentList.add(
                                        UserModel.Student(
                                            id = tempStudent.id,
                                            remark = tempStudent.remark,
                                            useName = tempStudent.name,
                                            epal_id = tempStudent.epal_id,
                                            sortId = tempStudent.sortId,
                                            contribution = tempStudent.contribution.toLong(),
                                            memberId = tempStudent.memberId,
                                            degreeOfDifficulty = tempStudent.degreeOfDifficulty,
                                            student_type = tempStudent.student_type,
                                            integral = tempStudent.integral,
                                            avatar = tempStudent.avatar,
                                            deviceNickName = tempStudent.deviceNickName,
                                            epal_pwd = tempStudent.epal_pwd,
                                            device_type = tempStudent.device_type,
                                            birthday = tempStudent.birthday,
                                            address = tempStudent.address,
                                            sex = tempStudent.sex
                                        )
                                    )
                                }
                                QuasaraApplication.user.studentList =
                                    studentList
                                true
                            } ?: run {
                                QuasaraApplication.user.studentList = ArrayList()
                                false
                            }

                        // Both raw models travel on to loginEM, which reads user info and robots
                        // from them.
                        LoginResultModel(
                            userInfoModel,
                            robotsInfoModel
                        )

                    })
            }
            .flatMap {
                // A null username throws here inside flatMap, so it ends in onError's generic
                // branch.
                loginEM(it, username!!)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EMLoginStatueModel> {
                override fun onComplete() {
                }

                // Runs at subscription, before any network call, so the loading indicator covers
                // the whole chain.
                override fun onSubscribe(d: Disposable) {
                    mView.loading("登录中,请稍候")
                }

                override fun onNext(t: EMLoginStatueModel) {
                    mView.endloading()
                    // Both 0 and 200 count as success. The 200 case comes from loginEM's onError
                    // path, which treats that EM code as already logged in.
                    if (t.code == 0 || t.code == 200) {
                        mView.endloading()
                        //删除短暂对象
                        TranferHelper.remove(RegisterTemp::class.java.name)
                        mView.loginSuccess()
                    } else {
                        mView.tip("确定", "服务器异常，请稍后重试", null)
                        // Any other EM code shows a generic server-error tip and logs the EM
                        // message.
                        Log.e("loginError", t.msg ?: "未知错误")
                    }
                }

                override fun onError(t: Throwable) {
                    mView.endloading()

                    when (t) {
                        is UserNotExistException -> {
                            // Raised by loginEM's doOnNext after it has created the EM account.
                            // The whole chain restarts, including credential and TIM login, and
                            // onSubscribe shows the loading indicator again.
                            login(username, password)
                        }
                        is IOException -> {
                            // Covers network failures such as the blocking Retrofit call in
                            // loginTim.
                            mView.tip("确定", "连接服务器失败,请稍后重试", null)
                        }
                        is UserInfoErrorExcpetion -> {
                            mView.tip("确定", t.msg ?: "获取用户信息失败", null)
                        }
                        else -> {
                            // Covers the Throwables built in the first flatMap, so their server
                            // message or fallback text is what the user sees.
                            mView.tip("确定", t.message ?: "未知错误", null)
                        }
                    }
                }

            })
    }

    /**
     * Turns the EMClient login callback into an observable. It emits one EMLoginStatueModel per
     * callback and never calls onComplete.
     */
    private fun loginEM(
        loginResultModel: LoginResultModel,
        userName: String
    ) =
        Observable.create<EMLoginStatueModel> {

            // Both branches yield true, so the EM login below always runs.
            val continueCreateEM: Boolean = if (EMClient.getInstance().isLoggedInBefore()) {
                true
            } else {
                true
            }
            if (continueCreateEM) {
                EMClient.getInstance().login(
                    userName, "<EM_PASSWORD>",
                    object : EMCallBack {//回调
                        // Local state is saved on the EM callback thread before success is
                        // emitted, so it is in place by the time loginSuccess runs.
                        override fun onSuccess() {

                            handleSuccessAction()

                            it.onNext(EMLoginStatueModel(EMLoginStatueModel.CODE_SUCCESS, "success"))
                        }

                        // Persists identity fields from the zipped user info, then rebuilds the
                        // robot list and the contact list.
                        fun handleSuccessAction() {
                            //userNick取了一个固定的名称，没有采用服务器传送过来的名字。
                            QuasaraApplication.currentUserNick = "appuser"
                            //手机编号memberId，每次登录后保存本地
                            QuasaraApplication.getInstance()
                                .setMemberId(loginResultModel.userModel.data?.info!!.id)
                            //登录成功后保存手机号username
                            QuasaraApplication.getInstance()
                                .userName = loginResultModel.userModel.data?.info!!.mobile
                            //手机号保存本地
                            QuasaraApplication.getInstance()
                                .saveOnlyUserName(loginResultModel.userModel.data?.info!!.mobile)
                            QuasaraApplication.getInstance().saveUserModel(QuasaraApplication.user)

                            val db = UserDao(QuasaraApplication.applicationContext)

                            // Robots and server contacts are written into the map returned by
                            // contactList, keyed by user name.
                            val friendList =
                                QuasaraApplication.getInstance().contactList
                            // Robots with a blank epalId are dropped and never become contacts or
                            // saved robots.
                            val robotsList = loginResultModel.robotsInfoModel.data.filter {
                                it.epalId.isNotBlank()
                            }
                            // Reset first so that it ends up holding the last robot marked
                            // ROBOT_ONBIND, or stays null when none is bound.
                            QuasaraApplication.boundmachine = null
                            if (robotsList.isNotEmpty()) {
                                val map = HashMap<String, EpalInfo>()
                                for (it in robotsList) {
                                    val epalId = it.epalId
                                    val nickName = it.nickName
                                    // Keyed by epalId, so a duplicate id keeps only the later
                                    // robot's data.
                                    map[epalId] = EpalInfo(
                                        it.epalId,
                                        it.nickName,
                                        it.isbind,
                                        it.deviceType
                                    )
                                    val user = ContacterModel(epalId)
                                    // Falls back to the epalId when the robot has no nickname, so
                                    // the header logic always has a name to work from.
                                    user.nick = nickName ?: epalId
                                    setUserHearder(epalId, user)
                                    friendList[epalId] = user
                                    if (it.isbind == RobotsInfoModel.ROBOT_ONBIND) {
                                        QuasaraApplication.boundmachine=it.epalId
                                    }
                                }
                                QuasaraApplication.getInstance().saveRobotList(map)
                            } else {
                                // With no usable robots, an empty map is saved instead of skipping
                                // the save.
                                QuasaraApplication.getInstance().saveRobotList(HashMap())

                            }
                            // Called after saveRobotList on both paths.
                            QuasaraApplication.getInstance().modifyRobotList()

                            // Snapshot taken before server contacts are added, so the duplicate
                            // check below compares only against robots and earlier contacts.
                            val usernames =
                                ArrayList(friendList.values)

                            // 查询所有的好友
                            val usernamelist = try {
                                // A failed server query is printed and treated as no contacts, so
                                // login continues.
                                EMClient.getInstance().contactManager().allContactsFromServer
                            } catch (e: Exception) {
                                e.printStackTrace()
                                emptyList<String>()
                            }
                            // 查出重复好友，拿你数组与usernamelist的用户名做对比，重复跳过。
                            for (username in usernamelist) {
                                // Linear scan over the snapshot by username; a server name already
                                // present keeps its existing entry.
                                var isOld = false
                                for (byId in usernames) {
                                    if (byId.getUsername() == username) {
                                        isOld = true
                                    }
                                }
                                if (!isOld) {
                                    //服务器上的新联系人加入好友列表
                                    val user =
                                        ContacterModel(username)
                                    setUserHearder(username, user)
                                    friendList[username] = user
                                }
                            }

                            //添加"申请与通知"
                            val newFriends = ContacterModel("item_new_friends")
                            // The two pseudo-entries are given an empty header directly, bypassing
                            // setUserHearder.
                            newFriends.nick = "申请与通知"
                            newFriends.header = ""
                            friendList["item_new_friends"] = newFriends
                            //添加"群聊"
                            val groupUser = ContacterModel("item_groups")
                            groupUser.nick = "群聊"
                            groupUser.header = ""
                            friendList["item_groups"] = groupUser

                            //将好友保存到数据库
                            db.saveContactList(
                                ArrayList(friendList.values)
                            )
                            // The returned group list is not used; a failure is only printed.
                            try {
                                // 从服务器获取已加入的群组
                                EMClient.getInstance().groupManager()
                                    .joinedGroupsFromServer
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                // The nick is always the fixed currentUserNick set above; a failed
                                // update is logged and does not fail the login.
                                val updatenick = EMClient.getInstance()
                                    .updateCurrentUserNick(QuasaraApplication.currentUserNick)
                                if (!updatenick) {
                                    EMLog.e("LoginActivity", "update current user nick fail")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        override fun onProgress(i: Int, s: String) {

                        }

                        override fun onError(i: Int, s: String) {
                            // EM code 200 is handled as already logged in: state is saved as on
                            // success, and the 200 code emitted next is then accepted by login.
                            if (i == 200) {
                                //200：已经登录，走成功回调
                                handleSuccessAction()
                            }
                            // Every error code is forwarded as a model, and the 204 case is acted
                            // on in doOnNext below.
                            it.onNext(EMLoginStatueModel(i, s))

                        }
                    }
                )

            }
        }
            .doOnNext {
                // 204：用户不存在，先注册账号再重新登录
                if (it.code == 204) {
                    // Creates the EM account, then throws so that login retries from the start. If
                    // createAccount itself throws, that error reaches onError instead and no retry
                    // happens.
                    EMClient.getInstance().createAccount(userName, "<EM_PASSWORD>")
                    throw UserNotExistException()
                }
            }

    /**
     * Sets the index header used to group contacts: the nick, or the username when the nick is
     * empty, is reduced to one upper-case letter or "#".
     */
    fun setUserHearder(
        username: String?,
        user: ContacterModel
    ) {
        val headerName: String? = if (!TextUtils.isEmpty(user.nick)) {
            user.nick
        } else {
            user.username
        }
        when {
            // The new-friends entry always gets an empty header, whatever its nick.
            username == "item_new_friends" -> user.header = ""
            // A name starting with a digit, for example "3rd", is grouped under "#".
            Character.isDigit(headerName!![0]) -> user.header = "#"
            else -> {
                // The first character goes through HanziToPinyin, and the first letter of its
                // target is upper-cased; for example, a target starting with 'z' gives "Z".
                user.header = HanziToPinyin.getInstance().get(headerName.substring(0, 1))[0].target.substring(
                    0,
                    1
                ).uppercase()
                val header = user.header.lowercase()
                // The check is done on a lower-case copy, so anything outside a to z, such as a
                // symbol, falls back to "#".
                if (header[0] < 'a' || header[0] > 'z') {
                    user.header = "#"
                }
            }
        }
    }
}
