/*
 * Created by a CancelDownloadClickListener, whose adapter it updates. The row is found with a
 * name-only DownloadItem, which equals the listed item because equality compares names.
 */
package com.telmetra.downloadmanager.adapters;

import com.telmetra.downloadmanager.DownloadItem;
import com.telmetra.downloadmanager.DownloadThread;

/**
 * Runs on the download thread's handler. It removes the cancelled row, keyed by file name, and
 * refreshes the list.
 */
class RemoveItemRunnable implements Runnable {

	final CancelDownloadClickListener owner;
	private final DownloadThread download;

	RemoveItemRunnable(CancelDownloadClickListener owner,
			DownloadThread download) {
		this.owner = owner;
		this.download = download;
	}

	@Override
	public void run() {
		owner.adapter.removeItem(new DownloadItem(download.getFileName()));
		// Without the notify, the list keeps showing the removed row.
		owner.adapter.notifyDataSetChanged();
	}

}
