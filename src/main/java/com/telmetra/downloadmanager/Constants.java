/*
 * String constants read across the app: the two tab titles, the Bundle key of the message sent
 * when no download remains, the default storage folder, and the messaging server and channel. The
 * location and server preferences replace two of these defaults wherever they are read.
 */
package com.telmetra.downloadmanager;

/**
 * Names and defaults shared by the tabs, the listeners and the messaging client.
 */
public class Constants {
	/** Text and tag of the two tabs. */
	public static final String statusInProgress = "In Progress";
	public static final String statusFinished = "Finished";

	/** Bundle key of the message sent when the last download leaves DownloadApp.activeDownloads. */
	public static final String mapEmptyKey = "mapEmpty";

	/** Storage folder under external storage when the "location" preference is unset. */
	public static final String defaultLocation = "DownloadManager";

	/** Messaging server; the "server" preference in download_manager_prefs overrides it. */
	public static final String messagingServer = "http://push.telmetra.com";
	/** Channel on which links are pushed to the app. */
	public static final String messagingChannel = "downloads";
}
