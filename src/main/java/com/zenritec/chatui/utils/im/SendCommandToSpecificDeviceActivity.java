/*
 * Screen that sends one command to a chosen device and waits for that device's answer. onCreate
 * starts a worker thread that sends the command and reports back to a main-thread Handler. On
 * failure or timeout the screen closes, and on success it shows a waiting hint. While the screen
 * is visible, a feedback listener parses text feedback as JSON, shows a hint, and closes the
 * screen. It sets RESULT_OK when the action ends in _ack. A 20-second timer closes the screen if
 * nothing else has.
 */
package com.zenritec.chatui.utils.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenritec.chatui.R;
import com.zenritec.function.utils.ToastUtilityKt;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SendCommandToSpecificDeviceActivity extends AppCompatActivity {


    /**
     * Built together with the activity on the main thread, so its messages are handled there and
     * may touch views.
     */
    private final SendCommandHandler handler = new SendCommandHandler(this);
    /**
     * Registered in onStart and removed in onStop, so feedback is only handled while the activity
     * is visible.
     */
    private CommandSender.OnCommandFeedbackListener listener = null;
    private final Gson gson = new Gson();
    private TextView tvHint;
    /**
     * One Timer for the auto-close. It is cancelled in onDestroy so its thread stops with the
     * activity.
     */
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sending_command_indicator);
        tvHint = findViewById(R.id.tv_hint);

        // Without a destination nothing is sent: a toast is shown and the screen closes right
        // away.
        final String destination = getIntent().getStringExtra("destination");
        if (destination != null && !destination.isEmpty()) {
            ImmersedStatusBarHelper.occupyStatusBar(this);

            final String command = getIntent().getStringExtra("command");
            new SendCommandThread(handler, command, destination).start();

            // Closes the screen after 20000 ms (20 s) unless feedback or a send failure has closed
            // it first.
            timer.schedule(new ExitTimerTask(this), 20000);
        } else {
            ToastUtilityKt.showToast("当前学生不支持指令推送", Toast.LENGTH_SHORT);
            ActivityCompat.finishAfterTransition(this);
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any text feedback from the sender closes this screen, and image feedback is ignored.
        listener = received -> {
            if (received.messageType == CommandSender.MessageType.Text) {
                CommonFeedbackModelWrapper feedback = null;
                try {
                    // Unparseable JSON is only logged and leaves feedback null. That falls through
                    // to a null action and code -1.
                    feedback = gson.fromJson(received.content, new TypeToken<CommonFeedbackModelWrapper>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String action = feedback != null && feedback.getData() != null ? feedback.getData().getAction() : null;
                // The code is -1 whenever the payload, its data or its ext part is missing.
                int code = feedback != null && feedback.getData() != null && feedback.getData().getExt() != null ? feedback.getData().getExt().getErrorcode() : -1;

                final String hint = PushFeedbackKt.getFeedbackHint(action,code);
                if (hint != null && !hint.isEmpty()) ToastUtilityKt.showToast(hint, Toast.LENGTH_SHORT);
                // Only an action ending in _ack reports RESULT_OK to a caller that used a request
                // code. Otherwise the result stays at the default RESULT_CANCELED.
                if (action != null && action.endsWith("_ack")) setResult(RESULT_OK);
                ActivityCompat.finishAfterTransition(SendCommandToSpecificDeviceActivity.this);
            }
        };

        CommandSenderHelper.INSTANCE.commandSender().addOnCommandFeedbackListener(listener);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    @Override
    protected void onStop() {
        super.onStop();
        // Must pass the same instance added in onStart, or removal would not find it.
        CommandSenderHelper.INSTANCE.commandSender().removeOnCommandFeedbackListener(listener);
        listener = null;
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    void displayWaitingForResponseTextHint() {
        tvHint.setText("正在等待机器人响应");
    }

    /**
     * Holds the activity weakly, so a queued message from the worker thread does not keep a closed
     * activity in memory.
     */
    private static class SendCommandHandler extends Handler {

        private final WeakReference<SendCommandToSpecificDeviceActivity> mActivityHolder;

        public SendCommandHandler(SendCommandToSpecificDeviceActivity dialog) {
            this.mActivityHolder = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // what 1 means sent and now waiting, 2 means send failed, and 3 means timed out.
            // Message 0 has no case and does nothing.
            switch (msg.what) {
                case 1:
                    SendCommandToSpecificDeviceActivity activity = mActivityHolder.get();
                    if (activity != null) {
                        activity.displayWaitingForResponseTextHint();
                    }
                    break;
                case 2:
                    ToastUtilityKt.showToast("指令发送失败", Toast.LENGTH_SHORT);
                    activity = mActivityHolder.get();
                    if (activity != null) {
                        ActivityCompat.finishAfterTransition(activity);
                    }
                    break;
                case 3:
                    ToastUtilityKt.showToast("指令发送超时", Toast.LENGTH_SHORT);
                    activity = mActivityHolder.get();
                    if (activity != null) {
                        ActivityCompat.finishAfterTransition(activity);
                    }
                    break;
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
            // Blocks this thread until the helper returns. On success the screen then waits for
            // feedback or the timer.
            super.run();
            handler.sendEmptyMessage(0);
            SendCmdResult result = CommandSenderHelper.INSTANCE.send(command, destination);
            if (result.isSuccess()) {
                handler.sendEmptyMessage(1);
            } else {
                // A timeout maps to 3 and any other failure to 2, for example isSuccess false with
                // isTimeout true gives 3.
                handler.sendEmptyMessage(result.isTimeout()?3:2);
            }
        }
    }

    /**
     * With a null requestCode the caller expects no result. Otherwise it gets RESULT_OK on an _ack
     * feedback.
     */
    public static void navigate(Activity activity, Integer requestCode, String command, Bundle transitionAnimationBundle, String destination) {
        final Intent intent = new Intent(activity, SendCommandToSpecificDeviceActivity.class)
                .putExtra("command", command)
                .putExtra("destination", destination);
        if (requestCode == null) {
            activity.startActivity(intent, transitionAnimationBundle);
        } else {
            activity.startActivityForResult(intent, requestCode, transitionAnimationBundle);
        }
    }

    private static class ExitTimerTask extends TimerTask {
        private final WeakReference<SendCommandToSpecificDeviceActivity> mActivityHolder;

        public ExitTimerTask(SendCommandToSpecificDeviceActivity activity) {
            mActivityHolder = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread. If the activity has already been collected there is
            // nothing to close.
            SendCommandToSpecificDeviceActivity activity = mActivityHolder.get();
            if (activity != null) activity.finish();
        }
    }
}
