/*
 * listen starts at most one polling thread per channel. The requests map and each state's running
 * flag are changed only under this object's monitor, so a listen call that races with the end of a
 * poll either sees it running or starts a new one. Messages reach the filter on the polling
 * thread, and the filter's return value is ignored.
 */
package com.telmetra.downloadmanager.network;

import android.util.Log;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Long-polls a channel on its own thread, one HttpFetchTask after another, until a request fails.
 * Each reply is {"next": N, "messages": [...]}; the next request asks for the messages from N on.
 */
class RequestManager {
	final Map<String, HttpClient> activeClients = new ConcurrentHashMap<String, HttpClient>();
	private final Map<String, RequestState> requests = new HashMap<String, RequestState>();

	synchronized void listen(final String url, final String channel, final ValueFilter filter) {
		RequestState state = requests.get(channel);
		if (state != null && state.running) {
			return;
		}
		final RequestState request = new RequestState(this);
		request.running = true;
		request.url = url;
		requests.put(channel, request);
		new Thread(new Runnable() {
			@Override
			public void run() {
				poll(request, url, channel, filter);
			}
		}).start();
	}

	private void poll(RequestState request, String url, String channel, ValueFilter filter) {
		try {
			while (true) {
				// On the first pass request.url is the base URL. After a reply with next 42 it
				// becomes the base URL plus ?since=42.
				JSONObject reply = new JSONObject(new HttpFetchTask(this, request.url, channel).fetch());
				JSONArray messages = reply.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					filter.accept(channel, messages.get(i));
				}
				request.url = url + "?since=" + reply.getLong("next");
			}
		} catch (Exception e) {
			// Reached on any failure, including a reply with no next or messages field and an
			// exception thrown by the filter. The next listen for this channel then starts again
			// from the base URL.
			Log.d("Widdit", "Listening on " + channel + " ended: " + e);
		}
		synchronized (this) {
			request.running = false;
			request.done = true;
		}
	}
}
