/*
 * Toggles a download on click. If its DownloadThread is active, it marks the thread inactive and
 * deletes the file named by dt.getFileName() from the storage folder set in the "location"
 * preference. Otherwise it opens AcMainTabs with the thread's URL as the "link" extra so the
 * download can be started again.
 */
package com.telmetra.downloadmanager.adapters;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.telmetra.downloadmanager.AcMainTabs;
import com.telmetra.downloadmanager.Constants;
import com.telmetra.downloadmanager.DownloadApp;
import com.telmetra.downloadmanager.DownloadItem;
import com.telmetra.downloadmanager.DownloadThread;

import java.io.File;

class DownloadItemClickListener implements View.OnClickListener {

	private final DownloadItem item;
	final InProgressAdapter adapter;

	DownloadItemClickListener(InProgressAdapter adapter, DownloadItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {

		String tag = item.getName();
		// The thread is looked up by the item's name, with no catch around the click handling.
		DownloadThread dt = DownloadApp.activeDownloads.get(tag);

		if (dt.isActive()) { // stop the thread and delete its file
			dt.setActive(false);

			File root = Environment.getExternalStorageDirectory();
			SharedPreferences prefs = adapter.activity.getSharedPreferences(
					"download_manager_prefs", Context.MODE_PRIVATE);
			String location = prefs.getString("location", Constants.defaultLocation);
			File folder = new File(root, location);

			if (folder != null) {

				try {

					for (File file : folder.listFiles()) {
						if (file.isFile()) {
							if (file.getName().toString()
									.equals(dt.getFileName())) {
								file.delete();
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		else { // restart the download

			String url = dt.getUrl();
			// An empty URL leaves nothing to restart, so no activity is launched.
			if (!url.equals("")) {
				Intent i = new Intent(adapter.activity, AcMainTabs.class);
				i.putExtra("link", url);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adapter.activity.startActivity(i);
			}
		}

		// Refreshes the list after either branch so the row reflects the new state.
		adapter.notifyDataSetChanged();
	}

}
