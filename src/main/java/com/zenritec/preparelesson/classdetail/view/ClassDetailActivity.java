/*
 * Screen that shows one class's detail list, read from the Intent extra "data", and lets the
 * teacher quote the class or start it on a bound robot. onCreate hands the class to a
 * ClassDetailHelper and asks it to load. The helper later calls show with the adapter, and calls
 * quoteSuccess after a quote. A scroll listener fades in the top bar as the first list row scrolls
 * away, and toggles the title. The button quotes the class; the robot row asks for confirmation
 * and then sends a start-course command.
 */
package com.zenritec.preparelesson.classdetail.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ClassdetailActivityBinding;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.preparelesson.classdetail.logical.ClassDetailHelper;
import com.zenritec.preparelesson.classdetail.logical.IClassDetailHelper;
import com.zenritec.preparelesson.classlist.view.ClassListActivity;

public class ClassDetailActivity extends IClassDetailActivity implements DataBindingOnClick,IHeaderLayout {
    private ClassdetailActivityBinding binding;
    /**
     * Created when the field is initialised, with this activity as both view and Context; the
     * helper needs the Context when it builds the adapter.
     */
    private IClassDetailHelper helper = new ClassDetailHelper(this);
    /**
     * -1 means the height is not measured yet; the first scroll event sets it from the height of
     * the first child.
     */
    private int topChildHeight = -1;
    private CourseOnLineModel detailModel;
    /**
     * Running sum of dy after measurement; the event that takes the measurement does not add its
     * own dy.
     */
    private int totalY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInSuperFunctionList4Aborted(helper);
        binding = DataBindingUtil.setContentView(this,R.layout.classdetail_activity);
        binding.setIheader(this);
        binding.setOnClickListener(this);
        sendMsgLogical();
        getIntent().getBooleanExtra("isFromQuoteCourse", false);
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The Intent must carry a CourseOnLineModel under "data"; the title, the load and the
        // quote all read it.
        detailModel = (CourseOnLineModel) getIntent().getSerializableExtra("data");
        binding.tvCurtitle.setText(detailModel.className);
        ((ClassDetailHelper)helper).setCourseOnLineModel(detailModel);
        helper.get(detailModel.id+"");
        binding.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if(topChildHeight==-1){
                    View child = recyclerView.getChildAt(0);
                    topChildHeight = child.getHeight();
                }else{
                    totalY+=dy;
                    if(totalY<topChildHeight){
                        // Alpha grows with scroll depth. With topChildHeight 400 and totalY 100,
                        // scale is 0.25 and alpha is 63, the int part of 63.75.
                        float scale = (totalY*1f)/topChildHeight;
                        int transparent = (int)(scale * 255);
                        int color;
                        if(transparent>255){
                            color = Color.argb(255,255,157,28);
                        }else{
                            color = Color.argb(transparent,255,157,28);
                        }
                        binding.sideBar.setBackgroundColor(color);
                        // Scrolling back up while the first row is still partly in view hides the
                        // title again.
                        if(dy<0){
                            binding.tvCurtitle.setVisibility(View.GONE);
                        }
                    }else{
                        // Once totalY reaches the row height, scrolling down shows the title and
                        // makes the bar fully opaque; scrolling up in this range changes nothing.
                        if(dy>0){
                            binding.tvCurtitle.setVisibility(View.VISIBLE);
                            binding.sideBar.setBackgroundColor(Color.argb(255,255,157,28));
                        }
                    }

                }
            }
        });
        binding.btn.setText("引用该课堂");
    }

    private void sendMsgLogical(){
    }


    @Override
    public void bindingOnClick(View view) {
        // btn quotes the class; ll_robot asks to start it on the robot.
        switch (view.getId()){
            case R.id.btn:{
                helper.quote();
                break;
            }
            case R.id.ll_robot:{
                push2Robot();
            }
        }
    }

    private void push2Robot() {
        // Without a bound robot, only a toast is shown and no dialog opens.
        if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
            GlobalToast.showSuccessToast(this,"请先绑定机器人");
            return;
        }
        tip("取消", "确定", "是否立即启动课堂?", new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int action) {
                // Only action 1 sends the command; other actions and dismissal do nothing.
                if(action==1){
                    // The command carries the class id and name, and SendCommandActivity opens
                    // with a scene transition from this screen.
                    String cmd = CommandGeneratorKt.aliveCourseCommand(1,11,1,detailModel.id,detailModel.className,null,null,CommandGeneratorKt.createDefaultOptionExt());
                    SendCommandActivity.Companion.navigate(ClassDetailActivity.this,null,cmd,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(ClassDetailActivity.this));
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void quoteSuccess() {
        // Called by the helper after a quote response with code 200.
        tip("取消", "继续", "引用成功,是否继续引用课堂?", new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int action) {
                // Action 1 closes this screen; any other action opens the class list with the
                // "refresh" extra set to true.
                if(action==1){
                    finish();
                }else{
                    startActivity(new Intent(ClassDetailActivity.this, ClassListActivity.class).putExtra("refresh",true));
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }

    @Override
    public void show(RecyclerView.Adapter adapter) {
        // Called by the helper on the main thread once the script names have loaded.
        binding.rvContent.setAdapter(adapter);
    }

    @Override
    public String showTitle() {
        // Header title; it is the same class name shown in tvCurtitle.
        return detailModel.className;
    }

    @Override
    public void OnHeaderBackClick(View view) {
        finish();
    }

}
