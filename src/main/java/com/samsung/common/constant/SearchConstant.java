/*
 * Holds three fixed item lists for a search sort spinner, each item pairing a numeric id with a
 * string key; the shorter lists drop key "3", then keys "2" and "3", keeping the rest in order.
 */
package com.samsung.common.constant;

import com.samsung.common.search.SearchSortSpinnerAdapter;

public class SearchConstant {

	/**
	 * Each key always comes with the same numeric id in all three lists, so a given key names the
	 * same option whichever list is shown.
	 */
	public static final SearchSortSpinnerAdapter.SearchSortItem[] sortItemsFull = {
			new SearchSortSpinnerAdapter.SearchSortItem(2131297114, "1"),
			new SearchSortSpinnerAdapter.SearchSortItem(2131297116, "2"),
			new SearchSortSpinnerAdapter.SearchSortItem(2131297117, "3"),
			new SearchSortSpinnerAdapter.SearchSortItem(2131297113, "4")
			};

	public static final SearchSortSpinnerAdapter.SearchSortItem[] sortItemsNoThird = {
			new SearchSortSpinnerAdapter.SearchSortItem(2131297114, "1"),
			new SearchSortSpinnerAdapter.SearchSortItem(2131297116, "2"),
			new SearchSortSpinnerAdapter.SearchSortItem(2131297113, "4")
			};

	public static final SearchSortSpinnerAdapter.SearchSortItem[] sortItemsMinimal = {
			new SearchSortSpinnerAdapter.SearchSortItem(2131297114, "1"),
			new SearchSortSpinnerAdapter.SearchSortItem(2131297113, "4")
			};
}
