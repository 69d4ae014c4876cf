/*
 * Shared use-case contract: request parameters are key/value string pairs, and every callback gets
 * onStart and onFail, which specific callbacks extend with their own success method.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.usecases;

public interface UseCase<CallBack extends UseCase.InteractCallBack> {

	class RequestParameter {
		public String key;
		public String value;

		public RequestParameter(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public interface InteractCallBack {
		public void onStart();

		public void onFail(String failReason);
	}
}
