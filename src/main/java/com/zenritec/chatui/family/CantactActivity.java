/*
 * Shows the user's contact list by hosting one ContactFragment in the contact_list_fragment
 * container, after the activity registers itself with the application class.
 */
package com.zenritec.chatui.family;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

/**
 * 用户的好友列表
 * 
 */
public class CantactActivity extends FragmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist);
		QuasaraApplication.addScheduleActivities(this);
		// On recreation the fragment manager restores the fragment that was already added, so
		// adding a new one only on first creation keeps the container from holding two copies.
		if (savedInstanceState == null)
		{
			FragmentTransaction trx = this.getSupportFragmentManager()
					.beginTransaction();
			ContactFragment f = new ContactFragment();
			trx.add(R.id.contact_list_fragment, f);
			// commit schedules the transaction rather than running it at once, so the fragment is
			// attached shortly after onCreate returns.
			trx.show(f).commit();
		}

	}

}
