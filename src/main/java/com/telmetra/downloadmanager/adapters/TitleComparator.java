package com.telmetra.downloadmanager.adapters;

import com.telmetra.downloadmanager.DownloadItem;

import java.util.Comparator;

class TitleComparator implements Comparator {
	final InProgressAdapter adapter;

	TitleComparator(InProgressAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Orders ascending by getSize(), not by title.
	 */
	public int compareByTitle(DownloadItem e1, DownloadItem e2) {
		return (e1.getSize().compareTo(e2.getSize()));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return (compareByTitle((DownloadItem) o1, (DownloadItem) o2));
	}
}
