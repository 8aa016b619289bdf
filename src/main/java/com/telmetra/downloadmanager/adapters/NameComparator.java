/*
 * Name order for both adapters' sortByName; equal names compare as 0. Example: "a.bin" against
 * "b.bin" gives 'a' - 'b' = -1, so a.bin comes first.
 */
package com.telmetra.downloadmanager.adapters;

import com.telmetra.downloadmanager.DownloadItem;

import java.util.Comparator;

class NameComparator implements Comparator {
	final InProgressAdapter adapter;

	NameComparator(InProgressAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Orders ascending by name in String.compareTo order, which is case-sensitive: "B" sorts
	 * before "a".
	 */
	public int compareByName(DownloadItem e1, DownloadItem e2) {
		return e1.getName().compareTo(e2.getName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByName((DownloadItem) o1, (DownloadItem) o2);
	}
}
