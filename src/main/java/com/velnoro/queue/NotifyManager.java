/*
 * Broadcasts a trigger to components registered in QueueManager: each notify method reads one list
 * from the QueueManager singleton and calls onTrigger on every entry, doing nothing when that list
 * is null or empty.
 */
package com.velnoro.queue;

import com.zenritec.chatui.base.ChatBaseFragment;
import com.velnoro.fragment.BaseFragment;
import com.velnoro.service.BaseService;

import java.util.List;

public class NotifyManager {
	private static NotifyManager instance = new NotifyManager();

	public static NotifyManager getInstance() {

		return instance;
	}

	public void notifiyAllFragment() {
		List<BaseFragment> fragmentQueue = QueueManager.getInstance().getFragmentQueue();
		if (fragmentQueue != null && fragmentQueue.size() > 0) {
			for (BaseFragment frag_ : fragmentQueue) {
				frag_.onTrigger();
			}

		}
	}

	public void notifiyChatFragment() {
		List<ChatBaseFragment> fragmentQueue = QueueManager.getInstance().getChatFragmentQueue();
		if (fragmentQueue != null && fragmentQueue.size() > 0) {
			// This loops over the live list, so an onTrigger that registers or unregisters a chat
			// fragment during the loop makes the iterator throw ConcurrentModificationException.
			for (ChatBaseFragment frag_ : fragmentQueue) {
				frag_.onTrigger();
			}

		}
	}

	public void notifiyAllService() {
		List<BaseService> serviceQueue = QueueManager.getInstance().getServiceQueue();
		if (serviceQueue != null && serviceQueue.size() > 0) {
			for (BaseService service_ : serviceQueue) {
				service_.onTrigger();
			}

		}
	}
}
