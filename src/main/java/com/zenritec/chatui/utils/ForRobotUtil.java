/*
 * Turns incoming command messages from a robot device into reactions inside the app.
 * handleEventBus walks a batch of command messages and reads each one's errorcode attribute into a
 * shared static field and its action string. It then hops onto the activity's UI thread, where a
 * chain of prefix checks picks at most one reaction. A reaction can be posting a typed event on
 * the default EventBus, showing a toast, writing preferences or starting a background thread.
 * Branches are tested top to bottom and the first matching prefix wins, so their order matters
 * wherever one action name begins with another.
 */
package com.zenritec.chatui.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.data.network.model.UserInfoModel;
import com.domain.login.GrabUserInfoUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.AudioVolumeEvent;
import com.zenritec.chatui.event.BindEvent;
import com.zenritec.chatui.event.CallCloseEvent;
import com.zenritec.chatui.event.CallOpenEvent;
import com.zenritec.chatui.event.CameraCaptureEvent;
import com.zenritec.chatui.event.CheckRobotIsOnlineEvent;
import com.zenritec.chatui.event.EpalPlayEvent;
import com.zenritec.chatui.event.GroupRecommendEvent;
import com.zenritec.chatui.event.MusicControlEvent;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.event.PlayRecordEvent;
import com.zenritec.chatui.event.PrepareLessonEvent;
import com.zenritec.chatui.event.ResourceEvent;
import com.zenritec.chatui.event.RobotControlEvent;
import com.zenritec.chatui.event.SuvEvent;
import com.zenritec.chatui.event.VideoRecordEvent;
import com.zenritec.chatui.event.VideoSurveillanceEvent;
import com.zenritec.chatui.event.VoiceSurveillanceEvent;
import com.zenritec.chatui.event.WordStudyEvent;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.soundstory.SoundStoryEvent;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.main.SelectedStudentLiveData;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class ForRobotUtil {
    /**
     * Shared by every message and every posted runnable; each message overwrites it, and -2 marks
     * a message that carried no usable errorcode attribute.
     */
    public static int errorcode = -2;
    /**
     * Expects every message in the list to have an EMCmdMessageBody, because the body is cast
     * without a check. The activity supplies the UI thread, preferences, toasts and the
     * sendMessagetoSpecial replies. An empty list does nothing.
     */
    public static void handleEventBus(final BaseActivity activity, List<EMMessage> messages){
        for (int i = 0; i < messages.size(); i++) {
            EMMessage message = messages.get(i);
            // The sender id identifies the robot; it is captured as a final local so the runnables
            // and threads below can use it for replies, map keys and toasts.
            final String from = message.getFrom();
            try {
                // getIntAttribute throws HyphenateException when the attribute is absent or
                // unreadable, and the catch then resets the field to -2. This keeps an error code
                // from an earlier message from carrying over to this one.
                errorcode = message.getIntAttribute("errorcode");
            } catch (HyphenateException e) {
                e.printStackTrace();
                errorcode = -2;
            }
            // The cast is the reason the method only suits command messages; any other body type
            // would raise a ClassCastException here and end the loop.
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
            final String action = cmdMsgBody.action();
            Log.i("TAG", "ACTION::::" + action);
            // All dispatch runs on the UI thread, so toasts can be shown directly and EventBus
            // subscribers receive the events from that thread; slow work is pushed onto new
            // threads inside individual branches.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any action starting with cmd_not_exist shows a short toast saying the robot
                    // can't play this resource yet, using the application context rather than the
                    // activity.
                    if (action.startsWith("cmd_not_exist")) {
                        Toast.makeText(QuasaraApplication.applicationContext, "机器人暂不支持该资源播放", Toast.LENGTH_SHORT).show();
                    } else if (action.startsWith("schedule_result:")) {
                        // Actions with the colon form schedule_result: stop here, ahead of the
                        // later schedule_result checks that are combined with other prefixes.
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("lesson_online_start_ack") ||
                            action.startsWith("lesson_online_start_fail")) {
                        EventBus.getDefault().post(new PrepareLessonEvent(action));
                    } else if (action.startsWith("word_study_ack") ||
                            action.startsWith("word_study_fail")) {
                        EventBus.getDefault().post(new WordStudyEvent(action));
                    } else if (action.startsWith("res_dir_result:")
                            || action.startsWith("res_delete_ack")
                            || action.startsWith("res_catalog_result:")) {
                        EventBus.getDefault().post(new ResourceEvent(action));
                    } else if (action.startsWith("res_catalog_get_fail")) {
                        // Unlike the neighbouring resource branch, this failure passes the current
                        // errorcode along so subscribers can tell why the catalog fetch failed.
                        EventBus.getDefault().post(new ResourceEvent(action, errorcode));
                    } else if (action.startsWith("epal_url_play_ack") || action.startsWith("epal_url_play_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("epal_play")) {
                        EventBus.getDefault().post(new EpalPlayEvent(action));
                    } else if (action.startsWith("state_syn:")) {
                        EventBus.getDefault().post(new MusicControlEvent(action));
                    } else if (action.startsWith("state_off_ack")) {
                        EventBus.getDefault().post(new MusicControlEvent(action));
                    } else if (action.startsWith("ping_ack")) {
                        EventBus.getDefault().post(new CheckRobotIsOnlineEvent(action));
                    } else if (action.startsWith("lesson_online_start_ack") ||
                            action.startsWith("lesson_online_start_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("net_music_url:")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("net_music_url_ack") || action.startsWith("net_music_url_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("audio_volume_modify_ack") || action.startsWith("audio_volume_result:")) {
                        EventBus.getDefault().post(new AudioVolumeEvent(action));
                    } else if (action.startsWith("play_record_result:")) {
                        EventBus.getDefault().post(new PlayRecordEvent(action));
                    } else if (action.startsWith("mama_photo_fail")) {
                        // Only photo failures are handled; the event carries errorcode so the
                        // subscriber can explain the failure.
                        EventBus.getDefault().post(new CameraCaptureEvent(action, errorcode));
                    } else if (action.startsWith("mama_video_ack")) {
                        EventBus.getDefault().post(new VideoRecordEvent(action));
                    } else if (action.startsWith("mama_video_fail")) {
                        EventBus.getDefault().post(new VideoRecordEvent(action, errorcode));
                    } else if (action.startsWith("mama_watch_open_ack") || action.startsWith("mama_watch_open_fail")||action.startsWith("mama_watch_fail")) {
                        if (action.startsWith("mama_watch_fail")) {
                            // A mama_watch_fail only shows a long failure toast saying the child
                            // is about to use the camera for study. No event is posted for it,
                            // while the open ack and fail actions go to VideoSurveillanceEvent
                            // with errorcode.
                            GlobalToast.showFailureToast(activity, "小孩要用摄像头学习了", Toast.LENGTH_LONG);
                        } else
                            EventBus.getDefault().post(new VideoSurveillanceEvent(action, errorcode));
                    } else if (action.startsWith("epal_left_ack") || action.startsWith("epal_right_ack") || action.startsWith("epal_left_fail") || action
                            .startsWith("epal_right_fail")) {
                        EventBus.getDefault().post(new RobotControlEvent(action));
                    } else if (action.startsWith("su_set_ack") || action.startsWith("su_set_nack")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("schedule_delete_fail") || action.startsWith("schedule_result")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("su_set_ack") || action.startsWith("su_set_fail")) {
                        // Since su_set_ack is already taken by the earlier su_set branch, the
                        // su_set_fail action is what arrives here; the sender id is appended, e.g.
                        // "su_set_fail" from "r1" becomes "su_set_failr1".
                        EventBus.getDefault().post(new MusicEvent(action + from));
                    } else if (action.startsWith("schedule_modify_fail") || action.startsWith("schedule_result")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("schedule_add_fail") || action.startsWith("schedule_result")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("su_unset_ack") || action.startsWith("su_unset_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("friend_result") || action.startsWith("friend_get_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("friend_add_fail") || action.startsWith("friend_add_ack")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("friend_modify_ack") || action.startsWith("friend_modify_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("friend_delete_ack") || action.startsWith("friend_delete_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("mama_call_open_ack") || action.startsWith("mama_call_open_fail")) {
                        EventBus.getDefault().post(new CallOpenEvent(action));
                    } else if (action.startsWith("mama_call_close_ack") || action.startsWith("mama_call_close_fail")) {
                        EventBus.getDefault().post(new CallCloseEvent(action));
                    } else if (action.startsWith("epal_url_play_ack") || action.startsWith("epal_url_play_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("res_play_ack") || action.startsWith("res_play_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("mama_listen_open_ack") || action.startsWith("mama_listen_close_ack") || action
                            .startsWith("mama_listen_open_fail") || action.startsWith("mama_listen_close_fail")) {
                        EventBus.getDefault().post(new VoiceSurveillanceEvent(action, errorcode));
                    } else if (action.startsWith("suv_secure_state:")) {
                        // The robot reports its guardian password state, and it is kept in the
                        // private "guardian" preferences file so other screens can read it without
                        // asking the robot again.
                        SharedPreferences preferences = activity.getSharedPreferences("guardian", Activity.MODE_PRIVATE);
                        // Only an exact remainder of "0" switches the flag off. For example
                        // "suv_secure_state:0" stores false, while "suv_secure_state:1", or any
                        // other remainder including an empty one, stores true.
                        if (action.replace("suv_secure_state:", "").equals("0")) {
                            // commit writes synchronously, so the flag is on disk before SuvEvent
                            // is posted below and subscribers reading the preference see the new
                            // value.
                            preferences.edit().putBoolean("hasTurnOnGuardianPwd", false).commit();
                        } else {
                            preferences.edit().putBoolean("hasTurnOnGuardianPwd", true).commit();
                        }
                        EventBus.getDefault().post(new SuvEvent(action));
                    } else if (action.startsWith("suv_secure_ques:") || action.startsWith("suv_secure_auth_ack") || action.startsWith("suv_secure_off_ack") || action
                            .startsWith("suv_secure_on_ack") || action.startsWith("suv_secure_ans_ack:")
                            || action.startsWith("suv_password_modify_ack") || action.startsWith("suv_secure_set_ack")) {
                        EventBus.getDefault().post(new SuvEvent(action));
                    } else if (action.startsWith("suv_secure_state_get_fail") || action.startsWith("suv_secure_off_fail") || action.startsWith
                            ("suv_secure_on_fail") || action.startsWith("suv_secure_auth_fail") || action.startsWith("suv_secure_ans_fail") || action
                            .startsWith("suv_password_modify_fail") || action.startsWith("suv_secure_set_fail")) {
                        // All failure variants of the secure settings share one event type and
                        // carry errorcode, while the matching success and question actions above
                        // are posted without a code.
                        EventBus.getDefault().post(new SuvEvent(action, errorcode));
                    } else if (action.startsWith("lo_cmd_preview")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    } else if (action.startsWith("suv_secure_get_fail")) {
                        EventBus.getDefault().post(new SuvEvent(action, errorcode));
                    } else if (action.startsWith("schedule_default")) {
                        try {
                            // Any exception from the default schedule update is printed and
                            // dropped, so a failure here does not stop the remaining messages in
                            // the batch.
                            QuasaraApplication.getInstance().modifyDefaultSchedule();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.startsWith("lesson_add_ack") || action.startsWith("lesson_add_fail")) {
                        // The error code is glued onto the action text; for example
                        // "lesson_add_fail" with errorcode 12 posts "lesson_add_fail12", and a
                        // message without the attribute posts "lesson_add_fail-2".
                        EventBus.getDefault().post(new MusicEvent(action + errorcode));
                    } else if (action.startsWith("grouprecommend_success")) {
                        // This success check sits above the later grouprecommend_success or
                        // grouprecommend_fail branch, so success actions are posted from here.
                        EventBus.getDefault().post(new GroupRecommendEvent(action, errorcode));
                    } else if (action.startsWith("lesson_play_ack") || action.startsWith("lesson_play_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action + errorcode));
                    } else if (action.startsWith("lesson_start_ack") || action.startsWith("lesson_start_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action + errorcode));
                    } else if (action.startsWith("system_poweroff_ack") || action.startsWith("system_poweroff_fail")) {
                        EventBus.getDefault().post(new SuvEvent(action, errorcode));
                    } else if (action.startsWith("state_to")) {
                        EventBus.getDefault().post(new SuvEvent(action, errorcode));
                    } else if (action.startsWith("system_reboot")) {
                        EventBus.getDefault().post(new SuvEvent(action, errorcode));
                    } else if (action.startsWith("soundstory_fail") || action.startsWith("soundstory_success")) {
                        EventBus.getDefault().post(new SoundStoryEvent(action, errorcode));
                    } else if (action.startsWith("grouprecommend_success") || action.startsWith("grouprecommend_fail")) {
                        EventBus.getDefault().post(new GroupRecommendEvent(action, errorcode));
                    } else if (action.startsWith("FANDOUOOACCOUNT:")) {
                        // The action is matched case sensitively on its upper-case prefix and
                        // handed whole to BindEvent.
                        EventBus.getDefault().post(new BindEvent(action));
                    } else if (action.startsWith("grouprecommend:")) {
                        // Stripping the prefix leaves the group id; e.g. "grouprecommend:123"
                        // gives "123". replace removes every occurrence of the prefix, not only
                        // the leading one.
                        final String groupId = action.replace("grouprecommend:", "");
                        // Joining a group is a blocking network call, so it runs on a fresh thread
                        // instead of the UI thread this branch is executing on.
                        new Thread() {
                            public void run() {

                                try {
                                    EMClient.getInstance()
                                            .groupManager()
                                            .joinGroup(groupId);
                                    // The reply goes back to the sender with the action name of
                                    // the result. The success toast is then pushed back to the UI
                                    // thread because this code runs on the worker thread.
                                    activity.sendMessagetoSpecial(from, "grouprecommend_success", 1);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GlobalToast.showSuccessToast(activity, from + "将你拉进了群" + groupId, Toast.LENGTH_SHORT);
                                        }
                                    });
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    // A failed join sends the failure reply, and no toast is shown
                                    // to the user.
                                    activity.sendMessagetoSpecial(from, "grouprecommend_fail", 1);
                                }
                            }
                        }.start();
                    } else if (action.startsWith("su_rev_set_ack")) {
                        // The bare sender id string is posted, so only subscribers that accept a
                        // String receive it.
                        EventBus.getDefault().post(from);

                        // The rest of the binding work does network and disk I/O, so it runs on a
                        // new thread; the bound robot is recorded even if the lookup below fails.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Fallback nickname used when the lookup fails, returns success
                                // other than 1, or lists no device with this sender's id.
                                String nickName = "nicker";
                                // Asks the server for the device bindings of the current user's
                                // mobile number; the response is parsed as JSON.
                                String data = HttpUtil.doGet(QuasaraApplication.DOMIAN + "wechat/api/searchDevicebBindList?userId="
                                        + QuasaraApplication.user.getMobile());
                                try {
                                    JSONObject json = new JSONObject(data);
                                    int success = json.getInt("success");
                                    if (success == 1) {
                                        String dataJson = json.getJSONArray("data").toString();
                                        // The data array is converted to a list of EpalInfo, and
                                        // the first entry whose epal id equals the sender supplies
                                        // the nickname.
                                        List<EpalInfo> EpalList = new Gson().fromJson(dataJson, new TypeToken<List<EpalInfo>>() {
                                        }.getType());
                                        for (EpalInfo epalInfo : EpalList) {
                                            if (from.equals(epalInfo.getEpalId())) {
                                                nickName = epalInfo.getNickName();
                                                break;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The sender becomes a bound entry of the application's robot map,
                                // replacing any entry already stored under the same id, and the
                                // whole map is persisted.
                                Map<String, EpalInfo> robotList = QuasaraApplication.getInstance().robotList;
                                EpalInfo epalInfo = new EpalInfo();
                                epalInfo.setEpalId(from);
                                epalInfo.setIsbind(1);
                                epalInfo.setDeviceType("eggy");
                                epalInfo.setNickName(nickName);
                                robotList.put(from, epalInfo);
                                QuasaraApplication.getInstance().saveRobotList(robotList);
                                //修改缓存中得
                                try {
                                    QuasaraApplication.getInstance().modifyRobotList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The preferences file is named after the current user, so each
                                // account remembers its own bound robot under the ePalname key.
                                SharedPreferences.Editor editor = QuasaraApplication.applicationContext.getSharedPreferences(
                                        QuasaraApplication.getInstance().getUserName(), 0).edit();
                                editor.putString("ePalname", from);
                                editor.commit();
                                // Set before the user info request so the student lookup below can
                                // match against this robot id.
                                QuasaraApplication.boundmachine = from;
                                // Refreshes the user's profile with the session token; the first
                                // consumer handles the result and the second reports any error
                                // with a toast asking the user to check the network.
                                new GrabUserInfoUnit().set(QuasaraApplication.user.token).mySubscribe(new Consumer<UserInfoModel>() {
                                    @Override
                                    public void accept(UserInfoModel userInfoModel) throws Exception {
                                        // When the server returns no student list, nothing below
                                        // runs: no current student, no refresh flags, no success
                                        // toast and no BindNotify.
                                        if (userInfoModel.data.studentList != null) {
                                            List<UserModel.Student> list = new ArrayList<>();
                                            for (int i = 0; i < userInfoModel.data.studentList.size(); i++) {
                                                UserInfoModel.Student student = userInfoModel.data.studentList.get(i);
                                                // Each server-side student is copied field by field
                                                // into the app model type that the rest of the app
                                                // keeps in its user object.
                                                UserModel.Student student1 = new UserModel.Student(student.id, student.remark, student.name, student.epal_id, student.sortId, student.contribution, student.memberId, student
                                                        .degreeOfDifficulty, student.student_type, student.integral, student.avatar, student.deviceNickName, student.epal_pwd, student.device_type, student.birthday, student.address, student.sex);
                                                list.add(student1);
                                            }
                                            QuasaraApplication.user.studentList = list;
                                            for (UserModel.Student student : list) {
                                                // The first student whose epal id matches the
                                                // just-bound robot becomes the current student and
                                                // is published to the LiveData; epalId must not be
                                                // null for this comparison.
                                                if (student.epalId.equals(QuasaraApplication.boundmachine)) {
                                                    QuasaraApplication.curStudent = student;
                                                    SelectedStudentLiveData.Companion.getInstance().setValue(student);
                                                    break;
                                                }
                                            }
                                            // Both flags ask other screens to reload their data
                                            // the next time they check, since the bound robot and
                                            // current student have changed.
                                            QuasaraApplication.isNeedUpdateSchedule = true;
                                            MainActivity.isNeedUpdate = true;
                                            GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "绑定成功", Toast.LENGTH_SHORT);
                                            // Sent last, after the user object, current student
                                            // and flags are updated, so subscribers see the new
                                            // binding state.
                                            EventBus.getDefault().post(new BindNotify());
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }).start();
                    } else if (action.startsWith("su_rev_set_fail")) {
                        // Only two codes produce a toast: 10040 says the robot is already bound to
                        // another account, and 10041 says binding failed because of a network
                        // error. Any other code, including -2, is ignored without a message.
                        if (errorcode == 10040) {
                            GlobalToast.showFailureToast(activity, "机器人已被其他帐号绑定", Toast.LENGTH_LONG);
                        } else if (errorcode == 10041) {
                            GlobalToast.showFailureToast(activity, "网络异常，绑定失败", Toast.LENGTH_LONG);
                        }
                    } else if (action.startsWith("epal_play_list_ack") || action.startsWith
                            ("epal_play_list_fail")) {
                        EventBus.getDefault().post(new MusicEvent(action));
                    }
                }
            });
        }
    }
}
