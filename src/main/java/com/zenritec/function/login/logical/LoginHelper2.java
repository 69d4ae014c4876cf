/*
 * Runs the whole sign-in sequence for a view. login fires three parallel IO requests (credential
 * login, user info and robot list) and zips them into one shared LoginResultModel. Only when the
 * credential login succeeded does it go on to the EMClient chat login. On the IO thread, a
 * successful chat login fills and saves the application-wide user, teacher, students, robot list
 * and contact cache, while chat codes 204 and 200 create an account or log out instead. Results
 * reach ILoginView on the main thread, where codes 204 and 200 restart login from the beginning.
 */
package com.zenritec.function.login.logical;

import android.text.TextUtils;

import com.data.network.model.EMLoginStatueModel;
import com.data.network.model.LoginStatusModel;
import com.data.network.model.RobotsInfoModel;
import com.data.network.model.UserInfoModel;
import com.domain.login.GetRobotsInfoUnit;
import com.domain.login.GetUserInfoUnit;
import com.domain.login.LoginEMUnit;
import com.domain.login.LoginFDUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.db.UserDao;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.model.ContacterModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.function.login.model.LoginResultModel;
import com.zenritec.function.login.view.ILoginView;
import com.zenritec.function.register.model.RegisterTemp;
import com.zenritec.newfeatures.tools.ConfigHelper;
import com.zenritec.newfeatures.tools.tranfer.TranferHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.HanziToPinyin;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHelper2 implements ILoginHelper {
    /**
     * Receives the loading, tip, success and failure callbacks. Everything after subscribe reaches
     * it on the main thread.
     */
    private ILoginView mView;

    /**
     * Request units are created lazily on the first login and reused by later calls, including the
     * automatic retries.
     */
    private LoginFDUnit mLoginFDUnit;
    private LoginEMUnit mLoginEMUnit;
    private GetUserInfoUnit mGetUserInfoUnit;
    private GetRobotsInfoUnit mGetRobotsInfoUnit;

    public LoginHelper2(ILoginView mView) {
        this.mView = mView;
    }

    @Override
    public void login(final String userName, final String password) {
        // Loading is shown on the caller's thread before any request is made. onNext and onError
        // both end it, and a retry shows it again.
        mView.loading("正在登录");

        if (mLoginFDUnit == null) mLoginFDUnit = new LoginFDUnit();
        if (mLoginEMUnit == null) mLoginEMUnit = new LoginEMUnit();
        if (mGetUserInfoUnit == null) mGetUserInfoUnit = new GetUserInfoUnit();
        if (mGetRobotsInfoUnit == null) mGetRobotsInfoUnit = new GetRobotsInfoUnit();

        // One container is made per call. The zip function fills it and returns this same object,
        // and doOnNext later reads the user and robot data from it.
        final LoginResultModel resultModel = new LoginResultModel();// 定义统一结果的容器

        Observable<LoginStatusModel> loginFDObs = mLoginFDUnit
                .set(userName, password, ConfigHelper.getVersionName())
                .doObservable()
                .subscribeOn(Schedulers.io());

        // Declared final so the flatMap callback can return it. It is only handed on, and so only
        // subscribed, after the credential login reports success.
        final Observable<EMLoginStatueModel> loginEMObs = mLoginEMUnit
                .set(userName, "EM_PASSWORD_PLACEHOLDER")
                .doObservable()
                .subscribeOn(Schedulers.io());

        Observable<UserInfoModel> getUserInfolObs = mGetUserInfoUnit
                .set(userName)
                .doObservable()
                .subscribeOn(Schedulers.io());


        Observable<RobotsInfoModel> getRobotsInfolObs = mGetRobotsInfoUnit
                .set(userName)
                .doObservable()
                .subscribeOn(Schedulers.io());

        // zip waits for one item from each of the three requests. If any of them errors, the chain
        // goes straight to onError with that error.
        Observable.zip(loginFDObs, getUserInfolObs, getRobotsInfolObs, new Function3<LoginStatusModel, UserInfoModel, RobotsInfoModel, LoginResultModel>() {
            @Override
            public LoginResultModel apply(LoginStatusModel fdModel, UserInfoModel userModel, RobotsInfoModel robotsInfoModel) throws Exception {
                // Only code 200 from the credential login counts as success. Any other code is
                // mapped to 1 and keeps the server's message.
                if (fdModel.code != 200) {// fd登录失败
                    resultModel.code = 1;
                    resultModel.msg = fdModel.msg;
                } else if (fdModel.code == 200) {// fd登录成功，且数据返回可用
                    resultModel.code = 0;
                    resultModel.msg = "success";
                    resultModel.userModel = userModel;
                    resultModel.robotsInfoModel = robotsInfoModel;
                } else {
                    resultModel.code = 5;
                    resultModel.msg = "unknow_error";
                }
                return resultModel;
            }
        })
                .flatMap(new Function<LoginResultModel, ObservableSource<EMLoginStatueModel>>() {
                    @Override
                    public ObservableSource<EMLoginStatueModel> apply(LoginResultModel resultModel) throws Exception {
                        // The error text must match the string that onError compares against.
                        // Otherwise a wrong password would be reported as a request failure.
                        if (resultModel.code == 0) {
                            return loginEMObs;
                        } else {
                            return Observable.error(new Exception("fd login fail"));
                        }
                    }
                })
                .doOnNext(new Consumer<EMLoginStatueModel>() {
                    @Override
                    public void accept(EMLoginStatueModel emLoginStatueModel) throws Exception {
                        // Runs on the IO thread before observeOn, so the server calls below stay
                        // off the main thread. Codes other than 0, 204 and 200 cause no side
                        // effects here.
                        switch (emLoginStatueModel.code) {
                            case 0:
                                UserInfoModel userModel = resultModel.userModel;
                                // Needs userModel.data.info to be present. The global user is
                                // rebuilt from it on each successful login.
                                QuasaraApplication.user = new UserModel(
                                        resultModel.userModel.data.info.id,
                                        resultModel.userModel.data.info.mobile,
                                        resultModel.userModel.data.info.nickname,
                                        resultModel.userModel.data.info.headimgurl,
                                        resultModel.userModel.data.info.sex,
                                        resultModel.userModel.data.info.opeid,
                                        resultModel.userModel.data.info.province,
                                        resultModel.userModel.data.info.city,
                                        resultModel.userModel.data.info.type,
                                        resultModel.userModel.data.info.createdate
                                );
                                // The teacher is built only when both the class teacher and its
                                // school are present; otherwise an empty Teacher is set. Either
                                // way, user.teacher is assigned.
                                if (resultModel.userModel.data.classTeacher != null && resultModel.userModel.data.classTeacher.school != null) {
                                    UserModel.School school =
                                            new UserModel.School(
                                                    resultModel.userModel.data.classTeacher.school.aId,
                                                    resultModel.userModel.data.classTeacher.school.creatTime,
                                                    resultModel.userModel.data.classTeacher.school.editTime,
                                                    resultModel.userModel.data.classTeacher.school.id,
                                                    resultModel.userModel.data.classTeacher.school.name,
                                                    resultModel.userModel.data.classTeacher.school.status
                                            );

                                    UserModel.Teacher classTeacher =
                                            new UserModel.Teacher(
                                                    resultModel.userModel.data.classTeacher.id,
                                                    resultModel.userModel.data.classTeacher.level,
                                                    resultModel.userModel.data.classTeacher.name,
                                                    resultModel.userModel.data.classTeacher.remark,
                                                    resultModel.userModel.data.classTeacher.memberId,
                                                    resultModel.userModel.data.classTeacher.agentId,
                                                    school
                                            );
                                    QuasaraApplication.user.teacher = classTeacher;
                                } else {
                                    UserModel.Teacher classTeacher = new UserModel.Teacher();
                                    QuasaraApplication.user.teacher = classTeacher;
                                }

                                // A null server list leaves studentList as the constructor left
                                // it. The loop bound reads userModel, which is the same object as
                                // resultModel.userModel.
                                if (resultModel.userModel.data.studentList != null) {
                                    List<UserModel.Student> studentListTemp = new ArrayList<>();
                                    for (int i = 0; i < userModel.data.studentList.size(); i++) {
                                        UserInfoModel.Student student = resultModel.userModel.data.studentList.get(i);
                                        UserModel.Student studentTemp = new UserModel.Student(
                                                student.id,
                                                student.remark,
                                                student.name,
                                                student.epal_id,
                                                student.sortId,
                                                student.contribution,
                                                student.memberId,
                                                student.degreeOfDifficulty,
                                                student.student_type,
                                                student.integral,
                                                student.avatar,
                                                student.deviceNickName,
                                                student.epal_pwd,
                                                student.device_type,
                                                student.birthday,
                                                student.address,
                                                student.sex
                                        );
                                        studentListTemp.add(studentTemp);
                                    }
                                    QuasaraApplication.user.studentList = studentListTemp;
                                }

                                QuasaraApplication.currentUserNick = "quasara";

                                // The id, the mobile number and the typed password are stored on
                                // the application instance before the user model is saved.
                                QuasaraApplication.getInstance().setMemberId(userModel.data.info.id);
                                QuasaraApplication.getInstance().setUserName(userModel.data.info.mobile);
                                QuasaraApplication.getInstance().saveOnlyUserName(userModel.data.info.mobile);
                                QuasaraApplication.getInstance().setPassword(password);
                                // 保存用户信息
                                QuasaraApplication.getInstance().saveUserModel(QuasaraApplication.user);
                                // 缓存通讯录
                                UserDao dao = new UserDao(QuasaraApplication.applicationContext);

                                // Robots are merged into the application's live contact map, keyed
                                // by epalId, so a repeated id replaces the earlier entry.
                                Map<String, ContacterModel> userList = QuasaraApplication.getInstance().getContactList();
                                List<RobotsInfoModel.Data> robots = resultModel.robotsInfoModel.data;
                                // 机器人列表
                                if (robots != null && !robots.isEmpty()) {
                                    Map<String, EpalInfo> robotList = new HashMap<String, EpalInfo>();
                                    for (RobotsInfoModel.Data data : robots) {
                                        String username = data.epalId;
                                        String nick = data.nickName;
                                        robotList.put(username, new EpalInfo(data.epalId, data.nickName, data.isbind, data.deviceType));
                                        ContacterModel user = new ContacterModel(username);
                                        // A missing nickname falls back to the epalId, which gives
                                        // setUserHearder a name to take the index letter from.
                                        nick = nick == null ? username : nick;
                                        user.setNick(nick);
                                        setUserHearder(username, user);
                                        userList.put(username, user);
                                        // Each bound robot overwrites boundmachine, so with
                                        // several bound robots the last one in the list wins.
                                        if (data.isbind == RobotsInfoModel.ROBOT_ONBIND) {
                                            QuasaraApplication.boundmachine = data.epalId;
                                        }
                                    }
                                    // The list is saved and modifyRobotList is called only when
                                    // the server returned at least one robot.
                                    QuasaraApplication.getInstance().saveRobotList(robotList);
                                    QuasaraApplication.getInstance().modifyRobotList();
                                }
                                // 添加服务器上的联系人，以及"申请与通知"和"群聊"
                                List<ContacterModel> localUsers = new ArrayList<>(userList.values());
                                // Each server contact whose username is not in the snapshot of
                                // local users is added. Its header comes from the username alone,
                                // since no nick is set.
                                List<String> allContactsFromServer = EMClient.getInstance().contactManager().getAllContactsFromServer();
                                Boolean isOld = false;
                                for (String username : allContactsFromServer) {
                                    // Reset for each server contact, so one match does not mark
                                    // the following ones as known.
                                    isOld = false;
                                    for (ContacterModel localUser : localUsers) {
                                        if (localUser.getUsername().equals(username)) {
                                            isOld = true;
                                            break;
                                        }
                                    }
                                    if (isOld) continue;
                                    ContacterModel user = new ContacterModel(username);
                                    setUserHearder(username, user);
                                    userList.put(username, user);
                                }
                                // Adds two fixed entries with empty headers. Because map put
                                // replaces existing keys, each login overwrites them instead of
                                // adding duplicates.
                                ContacterModel newFriends = new ContacterModel("item_new_friends");
                                newFriends.setNick("申请与通知");
                                newFriends.setHeader("");
                                userList.put("item_new_friends", newFriends);

                                ContacterModel groupUser = new ContacterModel("item_groups");
                                groupUser.setNick("群聊");
                                groupUser.setHeader("");
                                userList.put("item_groups", groupUser);
                                // Rebuilt after all additions, so the database receives the
                                // robots, the server contacts and both fixed entries.
                                localUsers = new ArrayList<>(userList.values());
                                dao.saveContactList(localUsers);

                                // Joined groups are fetched and the nick is updated after the
                                // contact save. A failed nick update is only logged.
                                EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                                if (!EMClient.getInstance().updateCurrentUserNick(QuasaraApplication.currentUserNick)) {
                                    EMLog.e("LoginActivity", "update current user nick fail");
                                }
                                break;
                            case 204:
                                // Creates the chat account with the same fixed password used for
                                // the chat login. onNext then calls login again to retry.
                                EMClient.getInstance().createAccount(userName, "EM_PASSWORD_PLACEHOLDER");
                                break;
                            case 200:
                                // Logs out of the chat client. onNext then restarts login,
                                // repeating all four requests.
                                EMClient.getInstance().logout(true);
                                break;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EMLoginStatueModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        System.out.println();
                    }

                    @Override
                    public void onNext(final EMLoginStatueModel model) {
                        // Every chat result ends the loading state first, even for codes that
                        // retry straight away.
                        mView.endloading();
                        switch (model.code) {
                            case 0:
                                // On success, the RegisterTemp entry held by TranferHelper is
                                // removed before the view is told.
                                TranferHelper.remove(RegisterTemp.class.getName());
                                mView.loginSuccess();
                                break;
                            case 200:
                                // Each retry builds a new chain and shows loading again.
                                login(userName, password);
                                break;
                            case 204:
                                login(userName, password);
                                break;
                            default:
                                // Any other chat code shows a generic failure tip.
                                mView.tip("确定", "登录失败,请重试", null);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        // Matched by the exact message text set in flatMap. Any other error,
                        // including failures from the zipped requests, goes to showRequestFail.
                        if ("fd login fail".equals(e.getMessage())) {
                            mView.tip("确定", "帐号/密码错误，请重试", null);
                        } else {
                            mView.showRequestFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        System.out.println();
                    }
                });

    }

    @Override
    public void aborted() {

    }

    /**
     * Picks the index letter used to sort a contact: the nick if it is non-empty, otherwise the
     * username. Its first character must exist.
     */
    private void setUserHearder(String username, ContacterModel user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // This check uses the username argument, not headerName.
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // The first character is converted to pinyin tokens, and the first letter of the first
            // token is upper-cased. Anything outside a–z after lower-casing, such as a symbol,
            // becomes "#".
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

}
