/*
 * Describes one command within a lesson script: its command code, repeat count, media addresses,
 * word list, branching options, and settings for robot, follow-read and quiz behaviour. Commands
 * nest through cmdList. An edited command can hold the adapters that render its conditions. clone
 * gives a copy its own option and word lists and, when adapters are present, new adapters bound to
 * the copy instead of the source.
 */
package com.zenritec.chatui.model;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonQuestionActivity;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.adapter.PrepareLessonAddConditionAdapter;
import com.zenritec.chatui.adapter.PrepareLessonLiveAddConditionAdapter;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonResultMissonCmd implements Serializable, Cloneable
{
	public int id = 0;// id
	public String description = "";// 脚本描述
	public int command = 0;// 动作
	public int times = 1; // 次数
	public int conumeTime = 0;// 耗时
	public String name = "";// 名称 视频名与音乐名
	public String content = "";// 内容 描述 说明
	public String srcUrl = "";// 资源地址
	public String cnUrl = ""; // 中文地址
	public String expUrl = ""; // 解析地址
	public String picUrl = "";// 图片地址
	public String mediaInfo = "";// 媒体信息 如分类
	public String picLib = "";// 图片库
	public String resName = "";// 资源名称
	public String recordTimeStr = "";// 录音时间截
	public String service_id = "";//服务id
	public boolean isLock = false;//是否加锁
	public int teacherVideoMode = -1;  // "0"代表胶片模式，"1"代表从设备选取，"2"代表录屏模式，"3"代表从资源库选取
	public boolean needPay = false;//是否需要付款 本地的视频是否需要付款
	/**
	 * clone does not rebuild this list, so a copy and its source share one child command list; the
	 * same holds for playIndex, readIndex and background.
	 */
	public List<PrepareLessonResultMissonCmd> cmdList = new ArrayList<PrepareLessonResultMissonCmd>();
	public List<PrepareLessonWord> wordList = new ArrayList<PrepareLessonWord>();
	public List<PrepareLessonCmdOption> option = new ArrayList<PrepareLessonCmdOption>();
	public List<Integer> playIndex = new ArrayList<Integer>();
	public List<Integer> readIndex = new ArrayList<Integer>();
	public List<String> background = new ArrayList<String>();
	public int resourceId = -1;
	/**
	 * Defaults to a drawable resource id from the app's R class.
	 */
	public int tagPic = R.drawable.music_icon;
	// 第一个adapter的引用
	public PrepareLessonAddConditionAdapter handlerAdapter = null;
	public PrepareLessonLiveAddConditionAdapter handlerLiveAdapter = null;
	public String mcTag = "";
	
	
	//题目
	public PrepareLessonQuestionActivity.Practice pratice;

	//服务管家App 视频和app 视频
	@SerializedName("data")
	public PrepareLessonsMainActivity.NewScriptModel.MultiMediaFileOptions multiMediaFileOptions;


	//机器人 表情选择
	public ExpressionModel expressionModel;
	//机器人是否开启评测
	public boolean bScore;
	//连麦是否开启跟读评测展示
	public boolean bReplay;
	//跳转时间
	public int offset;
	//概率跳转
	public int precent;
	//机器人随机动作
	public int facial;


	//跟读音频
	public int speed;
	public int loopAll;
	public String resId;


	/********************************  galgame  *******************************/
	public int tryAgain;//答错的错误次数
	public boolean pauseEnd;//跳到title停止 或者 跳到resource停止
	public boolean needMatch;//须要匹配答案  或者  须要retap
	public int priority;//重传的题目俺优先级回答


	/**
	 * Options and words are rebuilt from their fields. A rebuilt word gets only key, cnKey,
	 * audioPath and pronouncePath, so its audioResId and pronounceResId fall back to -1 in the
	 * copy.
	 */
	@Override
	public Object clone()
	{
		PrepareLessonResultMissonCmd copyOne = null;
		try
		{
			copyOne = (PrepareLessonResultMissonCmd) super.clone();
			copyOne.option = new ArrayList<PrepareLessonCmdOption>();
			copyOne.wordList = new ArrayList<PrepareLessonWord>();
			for (PrepareLessonCmdOption option_ : option)
			{
				copyOne.option.add(new PrepareLessonCmdOption(
						option_.condition, option_.action));
			}
			for (PrepareLessonWord word_ : wordList)
			{
				copyOne.wordList.add(new PrepareLessonWord(word_.key,
						word_.cnKey, word_.audioPath, word_.pronouncePath));
			}
			if (handlerAdapter != null)
			{
				// The new adapter keeps the source adapter's context and upper-level adapter, but
				// it is given the copy as its command.
				copyOne.handlerAdapter = new PrepareLessonAddConditionAdapter(
						handlerAdapter.getContext(), copyOne,
						handlerAdapter.getUpLevelAdapter());
			}
			if (handlerLiveAdapter != null)
			{
				copyOne.handlerLiveAdapter = new PrepareLessonLiveAddConditionAdapter(
						handlerLiveAdapter.getContext(), copyOne,
						handlerLiveAdapter.getUpLevelAdapter());
			}
		}
		catch (Exception e)
		{

		}
		// Null if super.clone threw, because the exception is caught and not rethrown.
		return copyOne;
	}
}
