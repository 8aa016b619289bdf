/*
 * Runs on the polling thread for each pushed message. It returns false for anything that is not a
 * String holding an http or https URL, as URLUtil.isNetworkUrl checks.
 */
package com.telmetra.downloadmanager.service;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.telmetra.downloadmanager.AcMainTabs;
import com.telmetra.downloadmanager.network.ValueFilter;

/**
 * Accepts a pushed message that is a link and starts it as a typed one is started: an intent to
 * AcMainTabs with the "link" extra.
 */
class LinkFilter implements ValueFilter {
	private final Context context;

	LinkFilter(Context context) {
		this.context = context;
	}

	@Override
	public boolean accept(String channel, Object message) {
		if (!(message instanceof String) || !URLUtil.isNetworkUrl((String) message)) {
			return false;
		}
		Intent intent = new Intent(context, AcMainTabs.class);
		intent.putExtra("link", (String) message);
		// Required because the intent is started from an application context, outside any
		// activity's task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
