/*
 * Gives password retrieval screens empty default view callbacks, so each subclass overrides only
 * the results it actually shows.
 */
package com.zenritec.function.passwordretrieved.view;

import com.zenritec.newfeatures.IMDataBindingActivity;

public abstract class IPasswordRetrievedActivity extends IMDataBindingActivity implements IPasswordRetrievedView
{
	public void showVerifyCodeDailog()
	{

	}

	public void showCountDown(int value)
	{

	}

	public void showPasswordRetrievedResult(boolean bSuccess)
	{

	}

	public void showVerifyCaptchaResult(String captcha)
	{

	}
}
