/*
 * Shows a waiting screen while a command built from the intent's cmd and password extras is sent
 * to the selected student's epalId. The activity finishes with a feedbackCode once a reply
 * arrives. onCreate validates the student, builds the command and starts SendCommandThread, which
 * reports progress to SendCommandHandler on the main thread as message codes 0 to 3. onStart
 * registers a feedback listener on the shared command sender and onStop removes it, so replies are
 * handled only while the activity is visible. A Timer task finishes the activity after 20 seconds
 * unless onDestroy cancels it first.
 */
package com.zenritec.chatui.utils.im.imagecapture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.CommandSender;
import com.zenritec.chatui.utils.im.CommandSenderHelper;
import com.zenritec.chatui.utils.im.CommonFeedbackExt;
import com.zenritec.chatui.utils.im.CommonFeedbackModel;
import com.zenritec.chatui.utils.im.CommonFeedbackModelWrapper;
import com.zenritec.chatui.utils.im.SendCmdResult;
import com.zenritec.function.utils.ToastUtilityKt;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RequestImageCaptureActivity extends AppCompatActivity {

    /**
     * The field initializer runs on the main thread, so the Handler binds to the main looper. It
     * holds the activity only through a weak reference.
     */
    private final SendCommandHandler handler = new SendCommandHandler(this);

    private CommandSender.OnCommandFeedbackListener listener = null;
    private TextView tvHint;

    private final Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sending_command_indicator);

        tvHint = findViewById(R.id.indicatingTextUpdatedByFeedback);

        // With no selected student, or a student lacking an epalId, the activity closes right
        // away. In that case no command is sent and no timer task is scheduled.
        UserModel.Student curStudent = QuasaraApplication.curStudent;
        if (curStudent == null) {
            ToastUtilityKt.showToast("请先选择学生", 0);
            ActivityCompat.finishAfterTransition(RequestImageCaptureActivity.this);
            return;
        }

        String studentId = curStudent.epalId;
        if (studentId == null || studentId.isEmpty()) {
            ToastUtilityKt.showToast("当前学生不支持指令推送", 0);
            ActivityCompat.finishAfterTransition(RequestImageCaptureActivity.this);
            return;
        }

        ImmersedStatusBarHelper.occupyStatusBar(this);

        String cmd = getIntent().getStringExtra("cmd");
        String password = getIntent().getStringExtra("password");
        // The password is appended after a colon before templating. For example, cmd "capture"
        // with password "1234" becomes "capture:1234".
        cmd = cmd + ":" + password;
        // The joined text is wrapped by joinStringWithTemplate101 with default options. Nothing
        // ties the reply to this request: any text feedback received while listening is taken as
        // the answer.
        cmd = CommandGeneratorKt.joinStringWithTemplate101(cmd, CommandGeneratorKt.createDefaultOptionExt());

        // Sending runs on its own thread, which reports each stage by posting codes to handler.
        new SendCommandThread(handler, cmd, studentId).start();

        // The activity is finished 20000 ms after onCreate whatever the outcome, unless it is
        // destroyed first. The 3-second delay in SendCommandThread uses up part of this window.
        timer.schedule(new ExitTimerTask(this), 20000);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is built here and dropped in onStop, so it is registered only between
        // onStart and onStop.
        listener = new CommandSender.OnCommandFeedbackListener() {

            @Override
            public void onReceived(CommandSender.Feedback received) {
                // Image feedback is ignored, and only text content is parsed as JSON.
                if (received.messageType != CommandSender.MessageType.Text) {
                    return;
                }

                CommonFeedbackModelWrapper commonFeedbackModel = null;
                try {
                    // A payload that fails to parse leaves commonFeedbackModel null. That leads to
                    // the failure path below with errorCode -1.
                    commonFeedbackModel = gson.fromJson(received.content,
                            new TypeToken<CommonFeedbackModelWrapper>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String action = null;
                if (commonFeedbackModel != null) {
                    CommonFeedbackModel data = commonFeedbackModel.getData();
                    if (data != null) {
                        action = data.getAction();
                    }
                }

                // Any action ending in ack counts as success. The intent's password is stored and
                // the result carries feedbackCode 1.
                if (action != null && action.endsWith("ack")) {
                    // 发送指令成功
                    String password = getIntent().getStringExtra("password");
                    GuardianPasswordHolder.INSTANCE.setPassword(password);
                    Intent data = new Intent();
                    data.putExtra("feedbackCode", 1);
                    setResult(RESULT_OK, data);
                    ActivityCompat.finishAfterTransition(RequestImageCaptureActivity.this);
                    return;
                }

                // The code stays -1 when the reply lacks parsable data, ext or an errorcode.
                int errorCode = -1;
                if (commonFeedbackModel != null) {
                    CommonFeedbackModel data = commonFeedbackModel.getData();
                    if (data != null) {
                        CommonFeedbackExt ext = data.getExt();
                        if (ext != null) {
                            errorCode = ext.getErrorcode();
                        }
                    }
                }
                // 发送指令失败
                if (errorCode == 10001) {
                    // Codes 10001 and 10007 clear the stored password, and 10013 stores the
                    // intent's password. Every other code leaves the stored password unchanged.
                    // Whatever the code, it is returned as feedbackCode.
                    GuardianPasswordHolder.INSTANCE.setPassword("");
                } else if (errorCode == 10002) {
                } else if (errorCode == 10003) {
                } else if (errorCode == 10007) {
                    GuardianPasswordHolder.INSTANCE.setPassword("");
                } else if (errorCode == 10010) {
                } else if (errorCode == 10011) {
                } else if (errorCode == 10012) {
                } else if (errorCode == 10013) {
                    String password = getIntent().getStringExtra("password");
                    GuardianPasswordHolder.INSTANCE.setPassword(password);
                }
                // The failure path also uses RESULT_OK. Callers tell outcomes apart only by
                // feedbackCode.
                Intent data = new Intent();
                data.putExtra("feedbackCode", errorCode);
                setResult(RESULT_OK, data);
                ActivityCompat.finishAfterTransition(RequestImageCaptureActivity.this);
            }
        };

        CommandSenderHelper.INSTANCE.commandSender().addOnCommandFeedbackListener(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removes the same listener instance that onStart added, then clears the field so the next
        // onStart builds a new one.
        CommandSenderHelper.INSTANCE.commandSender().removeOnCommandFeedbackListener(listener);
        listener = null;
    }

    @Override
    protected void onDestroy() {
        // Cancelling discards the pending exit task and lets the timer's thread end with the
        // activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Back is ignored while waiting. The screen closes only on feedback, a failed or timed-out
     * send, or the 20-second timer.
     */
    @Override
    public void onBackPressed() {
        // 等待期间屏蔽返回键
    }

    void displayWaitingForResponseTextHint() {
        tvHint.setText("正在等待机器人响应");
    }

    private static class SendCommandHandler extends Handler {
        /**
         * The weak reference means a message arriving after the activity is gone does not keep it
         * alive. Each case checks for null before using it.
         */
        private final WeakReference<RequestImageCaptureActivity> mActivityHolder;

        public SendCommandHandler(RequestImageCaptureActivity activity) {
            mActivityHolder = new WeakReference<RequestImageCaptureActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The codes come from SendCommandThread: 0 before sending, 1 on success, 3 on a
                // timed-out send and 2 on any other failure.
                case 0: {
                    // beginning sending command
                    break;
                }
                // A successful send only changes the hint text. The activity keeps waiting for the
                // feedback listener or the timer.
                case 1: {
                    RequestImageCaptureActivity requestImageCaptureActivity = mActivityHolder.get();
                    if (requestImageCaptureActivity != null) {
                        requestImageCaptureActivity.displayWaitingForResponseTextHint();
                    }
                    break;
                }
                case 2: {
                    ToastUtilityKt.showToast("指令发送失败", 0);
                    RequestImageCaptureActivity requestImageCaptureActivity = mActivityHolder.get();
                    if (requestImageCaptureActivity != null) {
                        ActivityCompat.finishAfterTransition(requestImageCaptureActivity);
                    }
                    break;
                }
                case 3: {
                    ToastUtilityKt.showToast("指令发送超时", 0);
                    RequestImageCaptureActivity requestImageCaptureActivity = mActivityHolder.get();
                    if (requestImageCaptureActivity != null) {
                        ActivityCompat.finishAfterTransition(requestImageCaptureActivity);
                    }
                    break;
                }
            }
        }
    }

    private static class SendCommandThread extends Thread {
        private final Handler handler;
        private final String command;
        private final String destination;

        public SendCommandThread(Handler handler, String command, String destination) {
            this.handler = handler;
            this.command = command;
            this.destination = destination;
        }

        @Override
        public void run() {
            super.run();
            // Waits 3 seconds on this worker thread before sending. The UI stays responsive, but
            // less of the 20-second window remains for a reply.
            SystemClock.sleep(3000);

            handler.sendEmptyMessage(0);

            // Success is checked first. A failure is then split into timeout (code 3) or other
            // failure (code 2) by isTimeout.
            SendCmdResult result = CommandSenderHelper.INSTANCE.send(command, destination);
            if (result.isSuccess()) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(result.isTimeout() ? 3 : 2);
            }
        }
    }

    /**
     * With a null requestCode the activity starts without a result, so the feedbackCode set on
     * finish reaches no caller. Otherwise it starts for a result under that code.
     */
    public static void navigate(Activity activity, Integer requestCode, Bundle transitionAnimationBundle, String cmd, String password) {
        Intent intent = new Intent(activity, RequestImageCaptureActivity.class)
                .putExtra("cmd", cmd)
                .putExtra("password", password);
        if (requestCode == null) {
            activity.startActivity(intent, transitionAnimationBundle);
            return;
        }
        activity.startActivityForResult(intent, requestCode, transitionAnimationBundle);
    }

    /**
     * The timer exists from construction, but its task is scheduled only when onCreate passes
     * validation. onDestroy always cancels it.
     */
    private final Timer timer = new Timer();

    /**
     * Runs on the Timer's own thread and calls finish from there. The weak reference lets a
     * destroyed activity be collected before the task fires.
     */
    private static class ExitTimerTask extends TimerTask {

        private final WeakReference<RequestImageCaptureActivity> mActivityHolder;

        public ExitTimerTask(RequestImageCaptureActivity activity) {
            mActivityHolder = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RequestImageCaptureActivity requestImageCaptureActivity = mActivityHolder.get();
            if (requestImageCaptureActivity != null) {
                requestImageCaptureActivity.finish();
            }
        }
    }

}
