/*
 * Loads a class's course schedule in two chained requests: first a list of time tags, then one
 * page of class courses. The courses are merged into one list sorted by day and slot, and the view
 * gets that list together with the tags. editTask adds any courses passed to the constructor,
 * reads the grade and teacher ids from taskParams, and starts the chain. refresh clears the list
 * and restarts from page one. obtainSelectedCourses merges locally chosen courses,
 * generateCourseSchedule saves a batch, deleteCourseSchedule removes one course, and cancel stops
 * the latest load request and the latest save request.
 */
package com.zenritec.chatui.presenter.concretes;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ManageCourseSchedulesPresenter extends BasePresenter implements CourseScheduleContract.IManageCourseSchedulesPresenter {
	private CourseScheduleContract.IDisplayCourseSchedulesView mView;
	/**
	 * Next page to request, starting at 1. The value -1 means the last page has been passed, and
	 * from then on obtainCourses only shows a "no more" toast.
	 */
	private int currentPage = 1;
	/**
	 * Accumulated courses the view displays. Each fetched page and each obtainSelectedCourses call
	 * adds to it, and it is re-sorted after each addition. Only refresh clears it.
	 */
	private List<CourseScheduleContract.CourseScheduleModel> courseSchedules = new ArrayList<CourseScheduleContract.CourseScheduleModel>();
	/**
	 * Copied onto every course parsed from the server, so each fetched model carries the teacher
	 * id read in editTask.
	 */
	private int teacherId;
	private List<CourseScheduleContract.CourseScheduleModel> initCourses;
	private SimpleAsyncTask submitCoursesTask;
	/**
	 * Holds whichever load request started last: first the time-tag request, then the course-page
	 * request once that is launched.
	 */
	private com.velnoro.util.RevisedAsyncTask obtainCourseScheudulesTask;
	/**
	 * Set by the time-tag request and passed along with every list display. It stays null until
	 * that request succeeds.
	 */
	private List<TimeTag> timeTags;


	public ManageCourseSchedulesPresenter(boolean isLoadTask, Map<String, String> taskParams, CourseScheduleContract.IDisplayCourseSchedulesView mView, List<CourseScheduleContract.CourseScheduleModel> initCourses) {
		super(isLoadTask, taskParams);
		this.mView = mView;
		this.initCourses = initCourses;
	}

	@Override
	public void editTask() {
		// A null initial list is allowed and simply skipped. Initial courses are added before
		// loading, so they appear alongside fetched ones.
		if (initCourses != null) {
			courseSchedules.addAll(initCourses);
		}
		String gradeId = taskParams.get("classGradesId");
		// parseInt throws NumberFormatException if teacherId is missing or not numeric, before any
		// request is started.
		teacherId = Integer.parseInt(taskParams.get("teacherId"));
		obtainCourseSchedules(gradeId);
	}


	/**
	 * Fetches one page of courses for the grade. It is reached only after time tags loaded with at
	 * least one entry, so the view always gets non-empty tags from here.
	 */
	private void obtainCourses(String classGradeId) {
		if (currentPage == -1) {
			GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了", Toast.LENGTH_SHORT);
			return;
		}
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("classGradesId", classGradeId));
		parameters.add(new BasicNameValuePair("page", currentPage + ""));
		// A pageSize of Integer.MAX_VALUE asks for every course in a single page.
		parameters.add(new BasicNameValuePair("pageSize", String.valueOf(Integer.MAX_VALUE)));
		com.velnoro.util.RevisedAsyncTask courseTask = new com.velnoro.util.RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/findClassCourses", parameters, null, mView);
		courseTask.setonHttpAckListener(new com.velnoro.util.RevisedAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(com.velnoro.util.RevisedAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("success") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						// This local list shadows the field. The qualified
						// ManageCourseSchedulesPresenter.this.courseSchedules below is the
						// accumulated list.
						List<CourseScheduleContract.CourseScheduleModel> courseSchedules = new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<CourseScheduleContract.CourseScheduleModel>>() {
						}.getType());

						if (courseSchedules != null && courseSchedules.size() > 0) {
							for (int i = 0; i < courseSchedules.size(); i++) {
								courseSchedules.get(i).teacherId = teacherId;
							}
							ManageCourseSchedulesPresenter.this.courseSchedules.addAll(courseSchedules);
							// 顺序
							// doDay,doSlot
							Collections.sort(ManageCourseSchedulesPresenter.this.courseSchedules, new CourseComparator());
							mView.showContent();
							mView.displayCourseScheduleList(ManageCourseSchedulesPresenter.this.courseSchedules, timeTags);
							// Example: after page 1 succeeds with totalPageCount 1, currentPage
							// becomes 2. That exceeds 1, so it is set to -1 and further calls stop
							// at the toast.
							currentPage++;
							if (currentPage > data.getInt("totalPageCount")) {
								currentPage = -1;
							}
						} else {
							// An empty page still shows courses already held, such as initial
							// ones. The empty page is shown only when nothing has accumulated.
							if (ManageCourseSchedulesPresenter.this.courseSchedules.size() != 0) {
								mView.showContent();
								mView.displayCourseScheduleList(ManageCourseSchedulesPresenter.this.courseSchedules, timeTags);
							} else {
								mView.displayLoadEmptyPage();
							}
						}
					} else {
						mView.displayLoadFailIndicator("服务器异常,请稍后重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					mView.displayLoadFailIndicator("请检查网络是否可用");
				}finally{
                    // The finally block marks loading done on success, on a server error and on a
                    // parse failure alike.
                    setHasLoaded(true);
                }
			}

			@Override
			public void onSending(com.velnoro.util.RevisedAsyncTask task) {

			}

			@Override
			public void onFail(com.velnoro.util.RevisedAsyncTask task, String failreason) {
			    mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
			}

			@Override
			public void onCancel(com.velnoro.util.RevisedAsyncTask task) {

			}
		});
		obtainCourseScheudulesTask = courseTask.execute();
	}

	/**
	 * The page and the list are reset before reloading so that fresh results are not appended to
	 * old ones.
	 */
	public void refresh(String classGradeId) {
		currentPage = 1;
		courseSchedules.clear();
		obtainCourseSchedules(classGradeId);
	}

	public void obtainCourseSchedules(final String classGradeId) {
		// Time tags are fetched on every load, including refresh. Courses are requested only if at
		// least one tag comes back.
		com.velnoro.util.RevisedAsyncTask timeTagTask = new com.velnoro.util.RevisedAsyncTask("http://source.vendor.example/wechat/wechatImages/vendorres/initTimeTag", null, null, mView);
		timeTagTask.setonHttpAckListener(new com.velnoro.util.RevisedAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(com.velnoro.util.RevisedAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray data = jsonObject.getJSONArray("data");
					// The result is stored in the field, so the check below and later displays use
					// the freshly parsed tags.
					ManageCourseSchedulesPresenter.this.timeTags = new Gson().fromJson(data.toString(), new TypeToken<List<TimeTag>>() {}.getType());
					if(timeTags != null && timeTags.size() >0){
						obtainCourses(classGradeId);
					}else{
						mView.displayLoadFailIndicator("获取资源失败");
                        setHasLoaded(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mView.displayLoadFailIndicator("请检查网络是否可用");
                    setHasLoaded(true);
				}
			}

			@Override
			public void onSending(com.velnoro.util.RevisedAsyncTask task) {}

			@Override
			public void onFail(com.velnoro.util.RevisedAsyncTask task, String failreason) {
				mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
			}

			@Override
			public void onCancel(com.velnoro.util.RevisedAsyncTask task) {

			}
		});

		obtainCourseScheudulesTask = timeTagTask.execute();
	}


	@Override
	public void generateCourseSchedule(List<CourseScheduleContract.CourseScheduleModel> courses) {
		// Nothing is sent for a null or empty list; a toast reports that no courses were selected.
		if (courses == null || courses.size() == 0) {
			GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没选中相关课程", Toast.LENGTH_SHORT);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All courses are sent in one form parameter as a JSON array serialised by Gson.
		params.add(new BasicNameValuePair("classCoursesJson", new Gson().toJson(courses)));
		SimpleAsyncTask saveTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveBatchClassCourse", params, null, mView);
		saveTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("success") == 1) {
						mView.onModifyCourseSuccessfully();
					} else {
						mView.displayLoadFailIndicator("服务器异常,请稍后重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					mView.displayLoadFailIndicator("请检查网络是否可用");
				}
			}

			@Override
			public void onSending(SimpleAsyncTask task) {

			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				mView.displayLoadFailIndicator("请检查网络是否可用");
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
			}
		});

		submitCoursesTask = saveTask.execute();
	}


	@Override
	public void obtainSelectedCourses(List<CourseScheduleContract.CourseScheduleModel> courses) {
		// Merges courses into the current list without a network call, then re-sorts so the view
		// gets them in day and slot order. Loading is flagged as done even when nothing was added.
		if (courses != null && courses.size() > 0) {
			courseSchedules.addAll(courses);
			mView.showContent();
			Collections.sort(courseSchedules, new CourseComparator());
			mView.displayCourseScheduleList(courseSchedules, timeTags);
		}
        setHasLoaded(true);
	}

	@Override
	public void deleteCourseSchedule(final CourseScheduleContract.CourseScheduleModel course) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("classGradesId", course.classGradesId + ""));
		params.add(new BasicNameValuePair("classCourseId", course.id + ""));
		// This task is built without the view. Progress is shown through loadingNoCancle in
		// onSending and dismissed with endLoading in onSuccess and in onFail.
		SimpleAsyncTask deleteTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/delClassRoomFromClassCourse", params, null);
		deleteTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				mView.endLoading();
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("success") == 1) {
						int code = jsonObject.getJSONObject("data").getInt("code");
						// The request can succeed while the deletion is still refused. Only a
						// data.code of 200 counts as deleted; any other code shows the
						// already-studied message.
						if (code == 200) {
							// The view is told which course to remove; the presenter's own list is
							// not changed here.
							mView.onDeleteCourseSuccessfully(course);
							GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "删除成功", Toast.LENGTH_SHORT);
						} else {
							GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "删除失败,该课程已经学过", Toast.LENGTH_SHORT);
						}
					} else {
						GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				mView.loadingNoCancle("正在删除");
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				mView.endLoading();
				GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {

			}
		});
		// The task is not kept in a field, so cancel() does not reach it.
		deleteTask.execute();
	}

	/**
	 * Orders by doDay, and by doSlot within the same day. Example: (day 2, slot 3) comes before
	 * (day 2, slot 5), which comes before (day 3, slot 1).
	 */
	public class CourseComparator implements Comparator<CourseScheduleContract.CourseScheduleModel> {
		@Override
		public int compare(CourseScheduleContract.CourseScheduleModel lhs, CourseScheduleContract.CourseScheduleModel rhs) {
			if (lhs.doDay == rhs.doDay) {
				return new Integer(lhs.doSlot).compareTo(rhs.doSlot);
			} else {
				return new Integer(lhs.doDay).compareTo(rhs.doDay);
			}
		}
	}

	@Override
	public void cancel() {
		// Each handle is null until its request has been started, hence the checks.
		if (obtainCourseScheudulesTask != null) {
			obtainCourseScheudulesTask.cancel(true);
		}
		if (submitCoursesTask != null) {
			submitCoursesTask.cancel();
		}
	}

	/**
	 * Parsed by Gson from the data array of the time-tag response; each field takes the JSON key
	 * with the same name.
	 */
	public static class TimeTag implements Serializable {
		public int id;
		public String time;
		public String name;
	}
}
