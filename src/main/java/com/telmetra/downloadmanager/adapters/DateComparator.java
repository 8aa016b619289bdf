/*
 * Date order for both adapters' sortByDate. Example: for dates 3000000 and 1000000, compare
 * returns 1000000.compareTo(3000000) = -1, so the 3000000 item comes first. Non-DownloadItem
 * arguments fail the cast.
 */
package com.telmetra.downloadmanager.adapters;

import com.telmetra.downloadmanager.DownloadItem;

import java.util.Comparator;

class DateComparator implements Comparator {

	final InProgressAdapter adapter;

	DateComparator(InProgressAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The arguments are swapped, so the order is descending: newer dates come before older ones.
	 */
	public int compareByDate(DownloadItem e1, DownloadItem e2) {
		return (e2.getDate().compareTo(e1.getDate()));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return (compareByDate((DownloadItem) o1, (DownloadItem) o2));
	}
}
