/*
 * Standalone screen-state contract, not extending BaseInterface, that switches among loading,
 * content, load failure and empty page; it repeats three BaseInterface signatures.
 */
package com.velnoro.viewinterface;

import android.content.DialogInterface;

public interface StapleInterface {

	void loadingNoCancle(String msg);

	void showContent();

	void displayLoadFailIndicator(String msg);

	void displayLoadingIndicator();

	void displayLoadEmptyPage(String msg);

	void displayLoadEmptyPage();

	void loadingNoCancel();

	void endLoading();

	void setOnKeyListener(DialogInterface.OnKeyListener listener);
}
