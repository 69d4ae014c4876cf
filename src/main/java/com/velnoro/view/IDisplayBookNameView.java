/*
 * Callbacks a view implements to show a series' book names, and the searched key together with its
 * series.
 */
package com.velnoro.view;

import com.velnoro.viewinterface.BaseInterface;

import java.util.List;

public interface IDisplayBookNameView extends BaseInterface {
	void displaySeriesBookNames(String seriesName, List<String> bookNameList);

	void displaySearchedKeyIndicator(String searchedKey, String seriesName);
}
