package com.telmetra.downloadmanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Starts the app: mvn -q test -Dtest=Launcher -Dlink=URL [-Dseconds=N] [-Dserver=URL].
 * AcMainTabs runs until no download is left, or for the given seconds (to wait
 * for pushed links from the messaging server at -Dserver); then both lists are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/storage").toAbsolutePath());
		ShadowAlarmManager.setAutoSchedule(true);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("download_manager_prefs", 0);
		prefs.edit().putString("server", System.getProperty("server", "http://127.0.0.1:8001")).commit();
		Host host = new Host(System.getProperty("link"));
		String seconds = System.getProperty("seconds");
		long start = System.currentTimeMillis();
		long end = seconds == null ? Long.MAX_VALUE : start + 1000 * Long.parseLong(seconds);
		boolean started = false;
		while (System.currentTimeMillis() < end) {
			host.step(100);
			// The app opens the Finished tab when the last download is done. A link that starts
			// nothing within 30 s leaves nothing to wait for.
			started |= !DownloadApp.activeDownloads.isEmpty() || host.tabs.finishedFragment != null;
			if (seconds == null && !anyActive() && (started || System.currentTimeMillis() > start + 30000)) {
				break;
			}
		}
		System.out.println("In Progress:");
		for (Map.Entry<String, DownloadThread> entry : DownloadApp.activeDownloads.entrySet()) {
			System.out.println("  " + entry.getKey() + "  " + entry.getValue().getProgress() + "%"
					+ (entry.getValue().isActive() ? "" : "  (stopped: a click on its row restarts it)"));
		}
		System.out.println("Finished:");
		if (host.tabs.finishedFragment != null) {
			for (int i = 0; i < host.tabs.finishedFragment.getAdapter().getCount(); i++) {
				DownloadItem item = host.tabs.finishedFragment.getAdapter().getItemAt(i);
				System.out.println("  " + item.getName() + "  " + item.getSize() + " bytes");
			}
		}
		System.out.println("Files are in " + new File(Environment.getExternalStorageDirectory(),
				prefs.getString("location", Constants.defaultLocation)));
	}

	private static boolean anyActive() {
		for (DownloadThread thread : DownloadApp.activeDownloads.values()) {
			if (thread.isActive()) {
				return true;
			}
		}
		return false;
	}
}
