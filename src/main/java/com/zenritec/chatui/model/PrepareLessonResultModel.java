/*
 * Represents a whole lesson script: its name, description, group, ordered command list, referenced
 * resources, audio infos and labels, plus service fields and local database state. It also defines
 * numeric command codes, negative ids for operations such as copy, paste and delete, and teacher
 * video mode values. toJson serialises the model with Gson and drops the local and service
 * bookkeeping fields. Equality and hashing depend on service_id alone, so two scripts with the
 * same service_id count as one in sets and maps.
 */
package com.zenritec.chatui.model;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonResultModel implements Serializable,
		CommonOptionPickerWindow.Param {


	public int id = 0;
	public String name = ""; // 脚本名称
	public String key = ""; // 脚本描述
	public String description = "";
	public String groupId = "";
	public List<PrepareLessonResultMissonCmd> missionCmdList = new ArrayList<PrepareLessonResultMissonCmd>();
	public String bookResIds = "";// 课件引用的资源ids

	/**
	 * The negative ids declared here and further down are all distinct from each other and from
	 * every positive command code in this class.
	 */
	public static final int COMMANDID_CANCEL = -1;// 取消

	public static final int COMMANDID_KNOCKHEAD = 101; // 点头
	public static final int COMMANDID_SHAKEHEAD = 102; // 摇头
	public static final int COMMANDID_WORD = 105; // 单词
	public static final int COMMANDID_RECORD = 201;// 录音
	public static final int COMMANDID_PLAYAUDIO = 202;// 播放音频
	public static final int COMMANDID_SPEECHCOMPOSE = 203;// 语音合成
	public static final int COMMANDID_STUDENT_RECORD = 206;// 学生跟读
	public static final int COMMANDID_SENTENCE = 207;// 句子
	public static final int COMMANDID_PLAYCLASSVIDEO = 212;// 播放本地的课堂视频
	public static final int COMMANDID_STUDENT_VIDEORECORD = 216;// 学生录屏
	public static final int COMMANDID_AI = 218;
	public static final int COMMANDID_VIDEOPLAY = 211;// 商城视频
	public static final int COMMANDID_PICTURE = 221;// 图片
	public static final int COMMANDID_STUDENT_TAKEPICTURE = 226;// 学生拍照
	public static final int COMMANDID_ACTION = 231;// 动作
	public static final int COMMANDID_EXPRESSION = 232;// 表情
	public static final int COMMANDID_TIANKONGTI = 402;//填空
	// 文档
	public static final int COMMANDID_DOCUMENT = 241;

	// 配音中心
	public static final int COMMANDID_DUBBING = 302;
	public static final int COMMANDID_FOLLOWAUDIO = 301;

	public static final int COMMANDID_CANCEL_PAYMENT_CURSOR = -201229;// 取消收款人
	public static final int COMMANDID_SET_PAYMENT_CURSOR = -201228;// 选择收款人
	public static final int COMMANDID_ADD_DESCRIPTION = -201230;
	public static final int COMMANDID_BATCH = -201232;
	public static final int COMMANDID_COPY = -201231;
	public static final int COMMANDID_QUESTION_CHOOSE = 401; // 单选题,判断题
	public static final int COMMANDID_QUESTION_QA = 403; // 问答题
	
	// 服务管家App视频
	public static final int COMMANDID_APP = 803;
	public static final int COMMANDID_WEB = 804;
	public static final int COMMANDID_PAY_WAITFORPAY = 802; // 服务管家 等待付款
	public static final int COMMANDID_PAY_PAY = 901; // 服务管家 支付
	public static final int COMMANDID_GOODS_BUY = 902;
	public static final int COMMANDID_STUDENT_PUNCH = 805; // 学生视频打卡脚本
	public static final int COMMANDID_PAUSE = 801;

	// 老师视频模式
	public static final int teacher_video_film = 0;
	public static final int teacher_video_pick_from_device = 1;
	public static final int teacher_video_screen_record = 2;
	public static final int teacher_video_pick_from_repository = 3;
	/**
	 * 7 is binary 111. Each of the four mode values above, 0 to 3, fits within it and is unchanged
	 * when masked with it.
	 */
	public static final int teacher_video_mode_mask = 7;

	/**
	 * Defaults to -1. Like date and the other app_db_ and service_ fields, it is left out of
	 * toJson output.
	 */
	public int app_db_id = -1;
	public String app_db_isallupload = "0";
	public String date = "";

	public String categoryName = ""; // 分类名称
	public int categoryId = 0;// 分类ID
	public int templet = 0;
	public String service_className = "";
	public String service_createTime = "";
	public String service_id = "";
	public String service_sort = "";
	public String service_status = "";
	public String service_summary = "";
	public String service_teacherId = "";
	public String service_teacherName = "";
	public String service_coursejson = "";
	public String service_cover = "";

	//视频打卡
	public static final int COMMANDID_ADDCONTENT = -302321;// 打卡的新内容选项
	public static final int COMMANDID_DELETE = -302320;// 打卡的删除选项
	public static final int COMMANDID_PASTE = -302322;// 打卡的粘贴选项
	public int audioId = -1;


	public static final int COMMANDID_SET_TAKE_A_REST = -302325;// 打卡的需要休息选项
	public static final int COMMANDID_CANCEL_TAKE_A_REST = -302326;// 打卡的取消休息选项
	public static final int COMMANDID_PUSH = -302327;// 脚本推送
	public static final int COMMANDID_INSERTSCRIPT = -302324;
	public int totalTime = 0;

	public List<PreparelessonAudioInfoModel> audioInfos = new ArrayList<PreparelessonAudioInfoModel>();

	public List<ClassListModel.Label> labels = new ArrayList<ClassListModel.Label>();
	/**
	 * 通过Gson的排除策略，生成json的时候忽略掉一些Model中的属性
	 */
	public String toJson()
	{
		// Gson also skips static fields by default, so the constants above never reach the JSON.
		Gson gson = new GsonBuilder().setExclusionStrategies(
				new ExclusionStrategy() {

					@Override
					public boolean shouldSkipField(FieldAttributes f) {
					
						// Matching uses contains and applies to every field Gson visits, nested
						// objects included. For example, the service_id field of each command in
						// missionCmdList is dropped too. Any field whose name holds the lowercase
						// text date is skipped, but a name like createDate is kept because
						// contains is case-sensitive.
						return (f.getName().contains("app_db_id")
								| f.getName().contains("app_db_isallupload")
								| f.getName().contains("date")
								| f.getName().contains("service_className")
								| f.getName().contains("service_createTime")
								| f.getName().contains("service_id")
								| f.getName().contains("service_sort")
								| f.getName().contains("service_status")
								| f.getName().contains("service_summary")
								| f.getName().contains("service_teacherId")
								| f.getName().contains("service_teacherName") | f
									.getName().contains("service_coursejson"));
					}

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						// No whole class is excluded; only the named fields are filtered.
						return false;
					}
				}).create();
		return gson.toJson(this);
	}

	/**
	 * Uses only service_id, to match equals, so equal models always get equal hashes. A null
	 * service_id gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {

		int prime = 31;
		int result = 1;
		result = prime * result + ((service_id == null ? 0 : service_id.hashCode()));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals an instance of this
		// class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		PrepareLessonResultModel other = (PrepareLessonResultModel) obj;
		// Two null service_ids count as equal, so all scripts without a service_id are equal to
		// each other.
		if (service_id == null) {
			if (other.service_id != null) {
				return false;
			}
		} else if (!service_id.equals(other.service_id)) {
			return false;
		}
		return true;
	}
}
