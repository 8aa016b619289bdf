/*
 * Each alarm makes sure the app's channel is being polled. The client is created once per process,
 * with the server preference read at that moment, and is then reused from the static
 * AcMainTabs.instance. A later change to the server setting therefore applies only once instance
 * is null again.
 */
package com.telmetra.downloadmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telmetra.downloadmanager.AcMainTabs;
import com.telmetra.downloadmanager.Constants;
import com.telmetra.downloadmanager.network.MessagingClient;

/**
 * Fired by the repeating alarm that AcMainTabs sets. Listens for pushed links on the app's
 * channel; a subscription that is still running is left as it is.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AcMainTabs.instance == null) {
			SharedPreferences prefs = context.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
			AcMainTabs.instance = new MessagingClient(prefs.getString("server", Constants.messagingServer));
		}
		// Uses the application context because the filter keeps running on the polling thread
		// after this receiver returns.
		AcMainTabs.instance.subscribe(Constants.messagingChannel, new LinkFilter(context.getApplicationContext()));
	}
}
