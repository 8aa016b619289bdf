/*
 * Copies one HTTP response into a file and keeps a whole-number percentage that the in-progress
 * list reads through activeDownloads. The main thread can stop or cancel the copy between reads
 * through two volatile flags. Either flag makes run delete the partial file and return without
 * touching the map. On success the main thread runs finish. On an IOException the thread marks
 * itself inactive and keeps its entry. run uses fileName and handler without null checks, so
 * setLink and setHandler must be called before start.
 */
package com.telmetra.downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.telmetra.downloadmanager.adapters.InProgressAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one link into the storage folder under its file name, the key it has in
 * DownloadApp.activeDownloads. The list is refreshed on the main thread through the handler.
 */
public class DownloadThread extends Thread {
	private final AcMainTabs tabs;
	private String url = "";
	private String fileName;
	/**
	 * The volatile fields below are written on the main thread and read on the download thread, or
	 * the other way round for progress.
	 */
	private volatile Handler handler;
	private volatile InProgressAdapter adapter;
	// setActive(false) stops the download but keeps its entry and row; setRunning(false) cancels.
	private volatile boolean active = true;
	private volatile boolean running = true;
	private volatile int progress = 0;

	public DownloadThread(AcMainTabs tabs) {
		this.tabs = tabs;
	}

	/** The file name is taken as AcMainTabs.startDownload takes its key. */
	public void setLink(String url) {
		this.url = url;
		// For a link ending in /files/a.txt?session=1, the text after the last slash is
		// a.txt?session=1, and cutting at the question mark leaves a.txt. A link with no slash is
		// kept whole, because lastIndexOf gives -1 and -1 + 1 is 0.
		fileName = url.substring(url.lastIndexOf("/") + "/".length());
		// Because the check is > 0, a name that starts with "?" is kept whole.
		if (fileName.lastIndexOf("?") > 0) {
			fileName = fileName.substring(0, fileName.lastIndexOf("?"));
		}
	}

	@Override
	public void run() {
		SharedPreferences settings = tabs.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
		// The location is read again at each start, so a changed setting applies to later
		// downloads only.
		File folder = new File(Environment.getExternalStorageDirectory(),
				settings.getString("location", Constants.defaultLocation));
		folder.mkdirs();
		File file = new File(folder, fileName);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			long total = connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			// The file is opened only after getInputStream succeeds, so a failed request, such as
			// one for a missing file, leaves no file on disk.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int count;
				// The flags are checked before each read, so a stop or cancel takes effect once
				// the current blocking read returns.
				while (running && active && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					// total is -1 when the length is unknown, and progress then stays 0. With 1000
					// bytes expected, 100 received gives 10. A refresh is posted only when that
					// whole number changes, so at most about a hundred are posted.
					if (total > 0 && done * 100 / total != progress) {
						progress = (int) (done * 100 / total);
						refresh();
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download stays listed as inactive; a click on its row restarts it.
			active = false;
			refresh();
			return;
		}
		if (!running || !active) {
			file.delete();
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	/** Runs on the main thread, where the lists are built from activeDownloads. */
	private void finish() {
		// The two-argument remove deletes the entry only while it still maps to this thread. A
		// newer thread stored under the same name keeps its entry.
		DownloadApp.activeDownloads.remove(fileName, this);
		if (adapter != null) {
			new RemoveFileTask(adapter, fileName).run();
		}
		if (DownloadApp.activeDownloads.isEmpty()) {
			Bundle bnd = new Bundle();
			bnd.putString(Constants.mapEmptyKey, Constants.mapEmptyKey);
			Message msg = new Message();
			msg.setData(bnd);
			handler.sendMessage(msg);
		}
	}

	private void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public int getProgress() {
		return progress;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setAdapter(InProgressAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
