/*
 * Size order for both adapters' sortBySize. Example: sizes 2 and 3 give -1, so the finished files
 * of 1, 2 and 3 bytes sort as c, a, b.
 */
package com.telmetra.downloadmanager.adapters;

import com.telmetra.downloadmanager.DownloadItem;

import java.util.Comparator;

class SizeComparator implements Comparator {
	final InProgressAdapter adapter;

	SizeComparator(InProgressAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Orders ascending by getSize().
	 */
	public int compareBySize(DownloadItem e1, DownloadItem e2) {
		return (e1.getSize().compareTo(e2.getSize()));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return (compareBySize((DownloadItem) o1, (DownloadItem) o2));
	}
}
