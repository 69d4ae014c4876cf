/*
 * Process-wide registry holding lists of async tasks, activities, chatui activities, services,
 * chat fragments and tag-keyed messages. Each list is created lazily on its first add, and several
 * are reset to null when their last entry is removed, so getters can return null. Getters hand
 * back the live field, not a copy.
 */
package com.velnoro.queue;

import android.util.Log;

import com.zenritec.chatui.base.ChatBaseFragment;
import com.velnoro.activity.BaseActivity;
import com.velnoro.fragment.BaseFragment;
import com.velnoro.service.BaseService;
import com.velnoro.service.TagBinder;
import com.velnoro.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class QueueManager {
	/**
	 * 利用类加载特点，创建QueueManager唯一实例
	 */
	private static QueueManager instance = new QueueManager();

	/**
	 * Null until the first push(SimpleAsyncTask); pop never nulls it, so once created it stays a
	 * list.
	 */
	private List<SimpleAsyncTask> taskStack;

	private List<BaseActivity> activityQueue;
	private List<BaseFragment> fragmentQueue;
	private List<ChatBaseFragment> chatfragmentQueue;
	private List<BaseService> serviceQueue;
	private List<TagBinder> tagBinderQueue;
	/**
	 * Entries are unique by getTag, which registerMessage enforces.
	 */
	private List<Message> msgQueue;
	/**
	 * The list push and pop(BaseActivity) maintain; pop sets it back to null when it removes the
	 * last activity.
	 */
	private List<BaseActivity> activityStack;

	private List<com.zenritec.chatui.base.BaseActivity> chatuiActivityQueue;

	/**
	 * 退出清空所有队列
	 */
	public void clearAllQueue() {
		// Lists are emptied in place, not nulled, so references already returned by getters see
		// the cleared contents; chatfragmentQueue and chatuiActivityQueue are not touched here.
		if (activityQueue != null) {
			activityQueue.clear();
		}
		if (fragmentQueue != null) {
			fragmentQueue.clear();
		}
		if (serviceQueue != null) {
			serviceQueue.clear();
		}
		if (tagBinderQueue != null) {
			tagBinderQueue.clear();
		}
		if (msgQueue != null) {
			msgQueue.clear();
		}
		if (activityStack != null && activityStack.size() != 0) {
			activityStack.clear();
		}
		if (taskStack != null) {
			taskStack.clear();
		}
	}

	/**
	 * 调用方法获取QueueManager唯一的实例
	 */
	public static QueueManager getInstance() {
		return instance;
	}

	/**
	 * 单例模式为了封装性，设置构造方法为private
	 */
	private QueueManager() {
	}

	/**
	 * 
	 * 说明：进栈.
	 */
	public void push(SimpleAsyncTask task) {
		// Duplicates are not checked: pushing one task twice stores it twice, and each pop removes
		// one occurrence.
		if (task == null) {
			return;
		}
		if (taskStack == null)
			taskStack = new ArrayList<SimpleAsyncTask>();

		taskStack.add(task);
	}

	/**
	 * 
	 * 说明：出栈.
	 */
	public void pop(SimpleAsyncTask task) {
		if (task == null) {
			return;
		}
		if (taskStack != null) {
			taskStack.remove(task);
		}

	}

	public List<SimpleAsyncTask> getSimpleAsyncTaskStack() {
		return taskStack;
	}

	/**
	 * 
	 * 说明：进栈.
	 */
	public void push(BaseActivity activity) {
		if (activity == null) {
			return;
		}
		if (activityStack == null)
			activityStack = new ArrayList<BaseActivity>();

		activityStack.add(activity);
	}

	/**
	 * 
	 * 说明：出栈.
	 */
	public void pop(BaseActivity activity) {
		if (activity == null || activityStack == null) {
			return;
		}
		activityStack.remove(activity);
		Log.i("tag", activityStack + "activityStack");
		// Example: push A then pop A leaves activityStack null, so getStack returns null, and the
		// next push builds a fresh list.
		if (activityStack.size() == 0)
			activityStack = null;

	}

	public List<BaseActivity> getStack() {
		return activityStack;
     // 以上为加入activity栈管理,以下为加入chatui模块的activity栈管理
	}

	public void pushChatuiActivity(com.zenritec.chatui.base.BaseActivity activity) {
		if (activity == null) {
			return;
		}
		if (chatuiActivityQueue == null)
			chatuiActivityQueue = new ArrayList<com.zenritec.chatui.base.BaseActivity>();

		chatuiActivityQueue.add(activity);
	}

	public void popChatuiActivity(com.zenritec.chatui.base.BaseActivity activity) {
		if (activity == null) {
			return;
		}
		// Needs a prior pushChatuiActivity; while chatuiActivityQueue is null this remove throws
		// NullPointerException.
		chatuiActivityQueue.remove(activity);
		Log.i("tag", activityStack + "activityStack");
		if (chatuiActivityQueue.size() == 0)
			chatuiActivityQueue = null;

	}

	public List<com.zenritec.chatui.base.BaseActivity> getChatuiActivityStack() {
		return chatuiActivityQueue;
	}

	/**
	 * 
	 * 说明：根据TAG 返回对应Binder.
	 * 
	 */
	public TagBinder getBinderByTag(String tag) {
		// Never returns null: with no binders or no tag match, a fresh TagBinder is returned and
		// is not stored, so changes to it are not kept.
		if (tagBinderQueue == null || tagBinderQueue.size() == 0) {
			return new TagBinder();
		}
		for (TagBinder binder_ : tagBinderQueue) {
			// getTag is called on each stored binder, so one with a null tag throws
			// NullPointerException; a null argument simply never matches.
			if (binder_.getTag().equals(tag)) {
				return binder_;
			}
		}

		return new TagBinder();
	}

	/*******************
	 * Service 控制
	 **************************/
	public void registerService(BaseService service) {
		if (service == null)
			return;
		if (serviceQueue == null) {
			serviceQueue = new ArrayList<BaseService>();
		}
		// No duplicate check, so a service registered twice gets onTrigger twice from
		// notifiyAllService.
		serviceQueue.add(service);

	}

	public List<BaseService> getServiceQueue() {
		return serviceQueue;
	}

	/*****************
	 * Fragment控制
	 ************************/
	public List<BaseFragment> getFragmentQueue() {
		return fragmentQueue;
	}

	/*******************
	 * ChatFragment 控制
	 **************************/
	public void registerChatFragment(ChatBaseFragment frag) {
		if (frag == null)
			return;
		if (chatfragmentQueue == null) {
			chatfragmentQueue = new ArrayList<ChatBaseFragment>();
		}
		chatfragmentQueue.add(frag);
	}
	
	public void unRegisterChatFragment(ChatBaseFragment frag) {
		if (chatfragmentQueue == null)
			return;
		chatfragmentQueue.remove(frag);
		// Removing an unlisted fragment changes nothing; removing the last one nulls the list,
		// which NotifyManager's null check handles.
		if (chatfragmentQueue.size() == 0) {
			chatfragmentQueue = null;
		}
	}
	


	public List<ChatBaseFragment> getChatFragmentQueue() {
		return chatfragmentQueue;
	}

	public void registerMessage(Message msg) {
		if (msg == null)
			return;
		if (msgQueue == null) {
			msgQueue = new ArrayList<Message>();
		}
		// First registration per tag wins: registering m1 then m2, both tagged "x", keeps m1 and
		// silently drops m2.
		for (Message msg_ : msgQueue) {
			if (msg_.getTag().equals(msg.getTag())) {
				return;
			}
		}
		msgQueue.add(msg);

	}

	public void unRegisterMessage(Message msg) {
		if (msg == null || msgQueue == null)
			return;
		// List.remove matches by Message.equals, not by tag.
		msgQueue.remove(msg);
		if (msgQueue.size() == 0) {
			msgQueue = null;
		}

	}

	/**
	 * Returns null when nothing matches or the list is null, unlike getBinderByTag, which returns
	 * a fresh object.
	 */
	public Message getMessageByTag(String tag) {
		if (msgQueue != null && msgQueue.size() > 0) {
			for (Message msg_ : msgQueue) {
				if (msg_.getTag().equals(tag)) {
					return msg_;
				}
			}
		}
		return null;
	}
}
