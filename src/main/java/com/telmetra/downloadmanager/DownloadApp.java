/*
 * One static map for the whole process, so downloads outlive any activity or fragment.
 * ConcurrentHashMap supplies the atomic remove(key, value) that DownloadThread.finish uses.
 */
package com.telmetra.downloadmanager;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the downloads of the process, keyed by file name. The main thread and the download
 * threads both use the map.
 */
public class DownloadApp extends Application {
	public static final Map<String, DownloadThread> activeDownloads = new ConcurrentHashMap<String, DownloadThread>();
}
