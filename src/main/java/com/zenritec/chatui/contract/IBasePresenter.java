/*
 * An empty marker; contracts in this package that name IBasePresenter without a qualifier extend
 * this one rather than the velnoro one.
 */
package com.zenritec.chatui.contract;

public interface IBasePresenter {
}
