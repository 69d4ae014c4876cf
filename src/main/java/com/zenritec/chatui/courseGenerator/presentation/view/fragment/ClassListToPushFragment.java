/*
 * Lets the user tick classes and then pick a launch mode for pushing a course to them. newInstance
 * stores the course and a teacher id as arguments, and the presenter started in onViewCreated
 * reports through onLoadingClass, onLoadClassSuccess and onLoadClassFail, which switch between the
 * loading page, the list and the failure page. Confirm joins the ticked class ids into one
 * comma-separated string and opens the mode picker. Picking a mode sends the course, that string
 * and the mode code to the presenter. Its save callbacks show an indicator, then either a success
 * toast and a finished activity, or a failure indicator.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.courseGenerator.presentation.contract.ClassListToPushContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.view.GlobalToast;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择要推送的班级
 */
public class ClassListToPushFragment extends RevisedBaseFragment implements ClassListToPushContract.IClassListView, View.OnClickListener {
    public static final String TAG = ClassListToPushFragment.class.getSimpleName();
    private MyBaseAdapter<ClassModel> mAdapter;
    private List<ClassModel> classes = new ArrayList<>();
    /**
     * Ticked classes in tick order; their ids, in this order, form the string sent when a launch
     * mode is picked.
     */
    private List<ClassModel> checkedClasses = new ArrayList<>();
    private ListView lv_classes;
    private ClassListToPushContract.IClassListPresenter classListPresenter;
    /**
     * Created in onActivityCreated, so confirm taps depend on that step having run.
     */
    private CommonOptionPickerWindow<LauncheCmd> launchModePicker;
    /**
     * Filled in onCreate by initPicker; list order is the order shown in the picker.
     */
    private List<LauncheMode> launcheModes;
    private PrepareLessonResultModel course;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int teacherId = getArguments().getInt("teacherId");
        course = (PrepareLessonResultModel) getArguments().getSerializable("course");
        initPicker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View contentView = layoutInflater.inflate(R.layout.fragment_qy_class_to_push, container,false);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        lv_classes = (ListView) contentView.findViewById(R.id.lv_classes);
        mAdapter = new MyBaseAdapter<ClassModel>(classes) {
            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                ViewHolder viewHolder;
                final ClassModel classModel = getItem(position);
                if(convertView==null){
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_class_list_to_push, container,false);
                    viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                    viewHolder.tv_className = (TextView) convertView.findViewById(R.id.tv_className);
                    viewHolder.iv_checkedStatus = (ImageView) convertView.findViewById(R.id.iv_checked_status);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final ViewHolder holder = viewHolder;
                // Resets the cover to the blank image first, so a recycled row never keeps the
                // previous class's picture when this class has no cover or while its cover loads.
                viewHolder.iv_cover.setImageResource(R.drawable.blank);
                if(!TextUtils.isEmpty(classModel.cover)){
                    ImageLoader.getInstance().displayImage(classModel.cover, viewHolder.iv_cover);
                }
                viewHolder.tv_className.setText(!TextUtils.isEmpty(classModel.classGradesName)?classModel.classGradesName:"unknown");
                viewHolder.iv_checkedStatus.setImageResource(classModel.isChecked?R.drawable.ic_checked:R.drawable.ic_unchecked);
                // Attached again on each bind so it toggles the model at this position; the final
                // holder copy lets the listener update the icon of this row.
                viewHolder.iv_checkedStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classModel.isChecked = !classModel.isChecked;
                        if(classModel.isChecked){
                            checkedClasses.add(classModel);
                        }else{
                            checkedClasses.remove(classModel);
                        }
                        holder.iv_checkedStatus.setImageResource(classModel.isChecked?R.drawable.ic_checked:R.drawable.ic_unchecked);
                    }
                });
                return convertView;
            }
        };
        lv_classes.setAdapter(mAdapter);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configFailRationale(1002,"暂无班级可供推送");
        classListPresenter = (ClassListToPushContract.IClassListPresenter) mPresenter;
        classListPresenter.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        launchModePicker = new CommonOptionPickerWindow<>(getActivity());
        // The option comes back as ITextData and is cast to LauncheMode, which works because only
        // launcheModes are given to the picker.
        launchModePicker.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<LauncheCmd>() {
            @Override
            public void onOptionPick(ITextData option, LauncheCmd launcheCmd) {
                LauncheMode launcheMode = (LauncheMode) option;
                String cmd = launcheCmd.cmd;
                // Codes 1 to 3 make the same call and differ only in the code passed on; any other
                // code does nothing.
                switch (launcheMode.code){
                    case 1:
                        /**
                         * 立即启动，保存设置好的数据即可
                         */
                        classListPresenter.saveCmdToServer(course, cmd,launcheMode.code);
                        break;
                    case 2:
                        /**
                         * 等待空闲启动
                         */
                        classListPresenter.saveCmdToServer(course, cmd,launcheMode.code);
                        break;
                    case 3:
                        /**
                         * 等待语音启动
                         */
                        classListPresenter.saveCmdToServer(course, cmd, launcheMode.code);

                        break;
                }
            }
        });
    }

    private void initPicker(){
        launcheModes = new ArrayList<>();
        launcheModes.add(new LauncheMode("立即启动",1));
        launcheModes.add(new LauncheMode("等待空闲启动",2));
        launcheModes.add(new LauncheMode("等待语音启动",3));
    }

    private static class ViewHolder{
        public ImageView iv_cover;
        public TextView tv_className;
        public ImageView iv_checkedStatus;
    }

    /**
     * teacherId must be greater than 0, or an IllegalStateException is thrown before any arguments
     * are set.
     */
    public static ClassListToPushFragment newInstance(PrepareLessonResultModel course,int teacherId){
        ClassListToPushFragment instance = new ClassListToPushFragment();
        if(teacherId<=0){
            throw new IllegalStateException(TAG+": you must pass a classTeacher Id which is not less than or equals to zero");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("teacherId",teacherId);
        bundle.putSerializable("course",course);
        instance.setArguments(bundle);
        return instance;
    }


    @Override
    public void onLoadingClass() {
        displayLoadingPage();
    }

    @Override
    public void onLoadClassSuccess(final List<ClassModel> classGroups) {
        // Posts to the UI thread so that the list and adapter are changed there, whatever thread
        // the presenter calls from. Each success appends to classes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
                classes.addAll(classGroups);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onLoadClassFail(final int errorType) {
        // Shows the failure page for the given error type on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayFailPage(errorType);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                // With nothing ticked only a toast is shown. Otherwise, for ticked ids 4, 7 and 9
                // the loop builds "4,7,9", and a single id gets no comma.
                if(checkedClasses.size()==0){
                    GlobalToast.showFailureToast(getActivity(),"请选择要推送的班级");
                }else{
                    StringBuffer classIds = new StringBuffer();
                    for(int i=0;i<checkedClasses.size();i++) {
                        if(i!=checkedClasses.size()-1){
                            classIds.append(checkedClasses.get(i).id + ",");
                        }else{
                            classIds.append(checkedClasses.get(i).id);
                        }
                    }

                    // The modes are copied into a list of ITextData because that is the element
                    // type the picker is given; the id string travels as the picker's parameter
                    // and comes back in onOptionPick.
                    launchModePicker.display(getActivity().getWindow().getDecorView(),new LauncheCmd(classIds.toString()), Arrays.asList(launcheModes.toArray(new ITextData[0])));
                }

                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * Carries the comma-separated class ids through the picker back to the option listener.
     */
    private static class LauncheCmd implements CommonOptionPickerWindow.Param{
        public LauncheCmd(String cmd) {
            this.cmd = cmd;
        }
        public String cmd;
    }

    /**
     * The label is the text the picker shows, and the code is the value sent to the presenter.
     */
    private static class LauncheMode implements ITextData{
        public String label;
        public int code;
        public LauncheMode(String label,int code) {
            this.label = label;
            this.code = code;
        }
        @Override
        public String getText() {
            return label;
        }
    }

    @Override
    public void onStartSavingCmdToServer() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onSavingCmdSuccess() {
        // Closes the indicator, shows the toast and finishes the activity, so a successful push
        // ends this screen.
        dismissLoadingIndicator();
        GlobalToast.showSuccessToast(getActivity(),"推送成功");
        getActivity().finish();
    }

    @Override
    public void onSavingCmdFail(int errorType) {
        // Only the indicator changes on failure, so the ticked classes stay and the user can
        // confirm again.
        dismissLoadingIndicator();
        displayFailIndicator(errorType);
    }
}
