package com.zenritec.function.passwordretrieved.view;

import com.zenritec.function.IUI;

/**
 * 密码找回 view
 */
public interface IPasswordRetrievedView extends IUI
{
}
