/*
 * Cancels one in-progress download on click. It stops the DownloadThread kept in
 * DownloadApp.activeDownloads under the item's name and removes it from that map. It then posts a
 * RemoveItemRunnable to the thread's handler and deletes both the saved file and the preference
 * entry stored under that name.
 */
package com.telmetra.downloadmanager.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.telmetra.downloadmanager.Constants;
import com.telmetra.downloadmanager.DownloadApp;
import com.telmetra.downloadmanager.DownloadItem;
import com.telmetra.downloadmanager.DownloadThread;

import java.io.File;

class CancelDownloadClickListener implements View.OnClickListener {

	final InProgressAdapter adapter;
	private final DownloadItem download;

	CancelDownloadClickListener(InProgressAdapter adapter,
			DownloadItem download) {
		this.adapter = adapter;
		this.download = download;
	}

	@Override
	public void onClick(View view) {

		try {
			// cancel running download thread
			String tag = download.getName();
			// If no entry exists for the name, this is null and the next call throws, so every
			// later step is skipped and the outer catch takes over.
			DownloadThread dt = DownloadApp.activeDownloads.get(tag);
			dt.setRunning(false);

			// remove from active downloads and refresh the list
			if (DownloadApp.activeDownloads.containsKey(dt.getFileName())) {
				DownloadApp.activeDownloads.remove(dt.getFileName());

				// When this removal empties the map, a message carrying Constants.mapEmptyKey is
				// queued on the handler before the removal runnable.
				if (DownloadApp.activeDownloads.isEmpty()) {
					Bundle b = new Bundle();
					b.putString(Constants.mapEmptyKey, Constants.mapEmptyKey);
					Message msg = new Message();
					msg.setData(b);
					dt.getHandler().sendMessage(msg);
				}

				dt.getHandler().post(new RemoveItemRunnable(this, dt));
			}

			// delete saved data
			File root = Environment.getExternalStorageDirectory();
			SharedPreferences prefs = adapter.activity.getSharedPreferences(
					"download_manager_prefs", Context.MODE_PRIVATE);
			String location = prefs.getString("location", Constants.defaultLocation);
			File folder = new File(root, location);

			if (folder != null) {

				try {

					// Only the first regular file whose name equals the download name is deleted.
					for (File file : folder.listFiles()) {
						if (file.isFile()) {
							if (file.getName().toString().equals(tag)) {
								file.delete();
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			SharedPreferences.Editor e = prefs.edit();
			e.remove(tag);
			e.commit();
		} catch (Exception e) {
		}

		// Runs after the try block even when it failed, so the list always redraws.
		adapter.notifyDataSetChanged();
	}

}
