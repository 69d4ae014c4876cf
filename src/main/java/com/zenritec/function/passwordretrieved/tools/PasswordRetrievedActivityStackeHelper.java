/*
 * Keeps a static, lazily created list of the activities in the password retrieval flow, so back
 * handling can finish the newest one and a successful reset can finish them all. The list is set
 * back to null whenever it empties.
 */
package com.zenritec.function.passwordretrieved.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的堆栈帮助类
 */
public class PasswordRetrievedActivityStackeHelper
{
	private static List<Activity> resources;

	public static void put(Activity activity)
	{
		if (resources==null)
		{
			resources=new ArrayList<Activity>();
		}

		removeDestroyed();
		resources.add(activity);
	}

	private static void removeDestroyed()
	{
		// Walks backwards so removing by index does not shift entries that are still to be
		// checked.
		for (int i=resources.size()-1;i>=0;i--)
		{
			if (resources.get(i).isDestroyed())
			{
				resources.remove(i);
			}
		}
	}

	/**
	 * 移除最后一个进栈元素
	 */
	public static void removeCurrent()
	{
		if (resources==null||resources.size()==0)
		{
			return;
		}

		resources.get(resources.size()-1).finish();
		resources.remove(resources.size()-1);

		if (resources.size()==0)
		{
			resources=null;
		}
	}

	/**
	 * 移除全部
	 */
	public static void removeAll()
	{
		if (resources==null||resources.size()==0)
		{
			return;
		}

		for (int i=resources.size()-1;i>=0;i--)
		{
			Activity activity= resources.get(i);
			activity.finish();
		}

		resources.clear();
		resources=null;
	}
}
