/*
 * Acts only on messages whose data has the mapEmpty key, as DownloadThread.finish and the cancel
 * paths send. Any other message is ignored.
 */
package com.telmetra.downloadmanager;

import android.os.Handler;
import android.os.Message;

/**
 * The main thread's handler for the download threads. When the last download is gone it selects
 * the finished tab, which lists the files.
 */
class TabSelectHandler extends Handler {
	private final AcMainTabs tabs;

	TabSelectHandler(AcMainTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.getData().containsKey(Constants.mapEmptyKey)) {
			tabs.getSupportActionBar().selectTab(tabs.finishedTab);
		}
	}
}
