/*
 * Shows the detail page of one online course passed in the launching Intent as a
 * CourseOnLineModel, with a single CourseDetailFragment in a ViewPager under a tab indicator. The
 * Intent flags flag_template and isFromQuoteCourse decide which action button stays visible and
 * which tag the fragment gets. Clicks lead to one of three actions: sending a start command to the
 * bound robot, opening EditDuplicateTemplateNavActivity to copy a template, or posting a copy
 * request through quoteTemplateMethod. While that request runs, a loading dialog is shown, and
 * pressing Back cancels the request through the stored quoteCourseTask handle.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseTemplate.EditDuplicateTemplateNavActivity;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.preparelesson.classlist.view.ClassListActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.SimpleViewPagerIndicator;
import com.velnoro.view.TipDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CourseOnLineDetailActivity extends StapleActivity implements ViewPager
		.OnPageChangeListener, View.OnClickListener {

	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;

	/**
	 * Has one slot, which matches the adapter's getCount of 1 and the single indicator title, so
	 * adding a page means changing all three.
	 */
	private Fragment[] mFragments = new Fragment[1];

	private Intent intent;
	private boolean isTemplate;
	private boolean isFromQuoteCourse = false;
	private TextView tv_joinInCourse;
	private SimpleAsyncTask quoteCourseTask;
	private String teacherName;
	private LinearLayout ll_push;
	/**
	 * Holds the form fields for the copy request and is rebuilt on each quote.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private CourseOnLineModel course;
	/**
	 * Passed to CourseDetailFragment: 1 in template mode and 2 in either non-template mode, set
	 * before the fragment is created.
	 */
	private int tag = 1;

	@SuppressLint("InflateParams")
	@Override
	public View createContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_course_online_detail,
		                                              null);
		mIndicator = view.findViewById(R.id.indicator);
		mIndicator.setIndicatorColor(getResources().getColor(android.R.color.transparent));
		mIndicator.setOnTabClickListener(new SimpleViewPagerIndicator.OnTabClickListener() {
			@Override
			public void onTabClick(int index) {
				// Tab indexes equal pager positions, so a tapped tab selects the page with the
				// same index.
				mViewPager.setCurrentItem(index);
			}
		});
		mIndicator.setTitles(new String[]{"课堂详情"});

		view.findViewById(R.id.iv_back).setOnClickListener(this);
		tv_joinInCourse = view.findViewById(R.id.tv_joinInCourseNav);
		tv_joinInCourse.setOnClickListener(this);
		ll_push = view.findViewById(R.id.ll_push);
		ll_push.setOnClickListener(this);
		intent = getIntent();
		String groupId = intent.getStringExtra("groupId");
		isFromQuoteCourse = intent.getBooleanExtra("isFromQuoteCourse",false);

		// The course extra is required: cover, className and other fields are read from it next
		// and in the click handlers, so a missing extra ends in a NullPointerException here.
		course = (CourseOnLineModel) intent.getSerializableExtra("course");
		// A null or empty cover becomes "", so the loader always gets a non-null URI string.
		ImageLoader.getInstance()
				.displayImage(!TextUtils.isEmpty(course.cover)?course.cover:"", (ImageView) view.findViewById(R.id.iv_courseCover),
				              ImageUtils.displayoptions);

		TextView tv_className = view.findViewById(R.id.tv_className);
		tv_className.setText(!TextUtils.isEmpty(course.className) ? course.className : "在线课堂");

		// This is null when the extra is absent, and it is handed to the fragment unchanged.
		ArrayList<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes =
				intent.getParcelableArrayListExtra("EXTRA");
		isTemplate = intent.getBooleanExtra("flag_template", false);
		// There are three modes: template shows the copy-to-template button and hides push; quote
		// shows the quote button and hides push; otherwise the join button is hidden and only push
		// remains.
		if (!isTemplate) {
			boolean isTeacher = intent.getBooleanExtra("isTeacher", false);
			if (isFromQuoteCourse) {
				tag = 2;
				ll_push.setVisibility(View.GONE);
				tv_joinInCourse.setText("引用到我的课堂");
				String teacherId = intent.getStringExtra("teacherId");
				teacherName = intent.getStringExtra("teacherName");
			} else {
				tag = 2;
				tv_joinInCourse.setVisibility(View.GONE);
			}
		} else {
			tag = 1;
			ll_push.setVisibility(View.GONE);
			tv_joinInCourse.setText("拷贝到我的课堂模板");
			tv_joinInCourse.setOnClickListener(this);
		}
		String stuId = intent.getStringExtra("stuId");
		// The numeric course id is turned into text by concatenating it with "".
		mFragments[0] = CourseDetailFragment.newInstance(courseScriptTypes, course.summary,
		                                                 "" + course.id,
		                                                 course.createTime,
		                                                 course.teacherName,tag);
		mViewPager = view.findViewById(R.id.viewpager);
		// getItem reads straight from mFragments, so slot 0 has to be filled before the adapter is
		// set.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				return mFragments[i];
			}

			@Override
			public int getCount() {
				return 1;
			}

		});
		// Page callbacks keep the indicator in step with swipes and selections.
		mViewPager.setOnPageChangeListener(this);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSideBar();
		showContent();
		ImageView iv_cover = findViewById(R.id.iv_courseCover);
		String url = getIntent().getStringExtra("cover");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Passes the scroll fraction on, so the indicator follows a swipe partway between pages.
		mIndicator.scroll(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.setTextSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.ll_push:
				// Pushing needs a bound machine; TextUtils.isEmpty treats both null and "" as
				// unbound and stops here.
				if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
					GlobalToast.showSuccessToast(this, "请先绑定机器人");
					return;
				}
				// Only action index 1 sends the command; any other index or a dismissal does
				// nothing.
				showExtraTip("取消", "确定", "是否立即启动课堂?", new TipDialog.onActionClickListener() {
					@Override
					public void onClickAction(int i) {
						if (i == 1) {
							// The command text carries the course id and class name, built with
							// the default option extension.
							String content = CommandGeneratorKt.aliveCourseCommand(11, 11, 1, course.id,
							                                                       course.className, null, null, CommandGeneratorKt.createDefaultOptionExt());
							SendCommandActivity.Companion.navigate(CourseOnLineDetailActivity.this, null, content, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(CourseOnLineDetailActivity.this));

						}

					}

					@Override
					public void onDismissAction() {

					}
				});
				break;
			case R.id.tv_joinInCourseNav:
				// Outside template mode the button acts only when opened for quoting; in the plain
				// mode it is hidden anyway.
				if (!isTemplate) {//非模板进入，判断失败就什么都不做
					if (isFromQuoteCourse) {
						quoteTemplateMethod();
					}
				} else {//模板
					Intent intent = new Intent(this, EditDuplicateTemplateNavActivity.class);
					intent.putExtra("course", course);
					startActivity(intent);
				}
				break;
		}
	}


	private void quoteTemplateMethod() {
		// Clearing and then replacing the list means each request carries exactly the three fields
		// added below.
		if (!params.isEmpty()) {
			params.clear();
		}
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("teacherName", teacherName));
		params.add(new BasicNameValuePair("classRoomId", "" + course.id));
		// The teacher id comes from the logged-in user held by the application, not from the
		// Intent.
		params.add(new BasicNameValuePair("teacherId",
		                                  String.valueOf(QuasaraApplication.user.teacher.id)));
		SimpleAsyncTask task =
				new SimpleAsyncTask("https://service.example/wechat/api/copyClassRoomToTeacher", params, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String result) {
				// The loading dialog is closed before parsing, so it goes away whether the
				// response parses or not.
				endLoading();
				try {
					JSONObject JSONObj = new JSONObject(result);
					int success = JSONObj.getInt("success");
					String data = JSONObj.getString("data");
					// Both conditions must hold: for example {"success":1,"data":"FAIL"} gives the
					// failure toast, and a missing key throws JSONException, which the catch below
					// turns into the same toast.
					if (success == 1 && data.equals("OK")) {
						Intent intent = new Intent(CourseOnLineDetailActivity.this,
						                           ClassListActivity.class);
						intent.putExtra("refresh",true);
						// Opens the class list with refresh set, while this activity stays on the
						// back stack.
						startActivity(intent);
						GlobalToast.showSuccessToast(getApplicationContext(), "引用成功", Toast
								.LENGTH_SHORT);
					} else {
						GlobalToast.showFailureToast(CourseOnLineDetailActivity.this, "操作失败",
						                             Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalToast.showFailureToast(CourseOnLineDetailActivity.this, "操作失败",
					                             Toast.LENGTH_SHORT);
				}
				// Removes the Back handler installed in onSending, so a later Back press cannot
				// cancel a finished task.
				setOnKeyListener(null);
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				// The dialog cannot be cancelled on its own, so Back is handled only by the key
				// listener set next.
				loadingNoCancel();
				setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode,
					                     KeyEvent keyEvent) {
						// Checking for a zero repeat count means a
						// held Back key cancels once, not on every repeat event.
						if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
							// quoteCourseTask is the handle stored when quoteTemplateMethod calls
							// execute.
							quoteCourseTask.cancel(true);
							endLoading();
							GlobalToast.showFailureToast(CourseOnLineDetailActivity.this, "操作取消",
							                             Toast.LENGTH_SHORT);
							// Returning true consumes the Back press, so it does not also close
							// the dialog or the activity.
							return true;
						}
						return false;
					}
				});
			}

			@Override
			public void onFail(SimpleAsyncTask task, String reason) {
				// Clears the Back handler before closing the dialog, the same as the success path.
				setOnKeyListener(null);
				endLoading();
				GlobalToast.showFailureToast(CourseOnLineDetailActivity.this, "操作失败",
				                             Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
				// Only the key listener is cleared here, because the Back handler that cancels has
				// already closed the dialog and shown the toast.
				setOnKeyListener(null);
			}
		});
		// The handle is kept so the Back handler can cancel the running request.
		quoteCourseTask = task.execute();
	}

}
