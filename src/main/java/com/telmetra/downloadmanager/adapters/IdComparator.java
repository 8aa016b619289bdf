package com.telmetra.downloadmanager.adapters;

import com.telmetra.downloadmanager.DownloadItem;

import java.util.Comparator;

class IdComparator implements Comparator {
	final InProgressAdapter adapter;

	IdComparator(InProgressAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Orders ascending by name in String.compareTo order, which is case-sensitive: "B" sorts
	 * before "a".
	 */
	public int compareById(DownloadItem e1, DownloadItem e2) {
		return e1.getName().compareTo(e2.getName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareById((DownloadItem) o1, (DownloadItem) o2);
	}
}
