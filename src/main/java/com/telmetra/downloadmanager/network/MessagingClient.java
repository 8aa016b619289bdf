/*
 * A thin front over one RequestManager. subscribe builds the channel URL as server + "/subscribe/"
 * + channel, so a channel named downloads is polled at S/subscribe/downloads for a server S.
 * Duplicate and restart handling therefore apply per client.
 */
package com.telmetra.downloadmanager.network;

/**
 * Listens on channels of a messaging server. Every message that arrives on a channel is handed to
 * the filter given for it.
 */
public class MessagingClient {
	private final String server;
	private final RequestManager manager = new RequestManager();

	public MessagingClient(String server) {
		this.server = server;
	}

	/**
	 * A channel that is already being listened to is not subscribed twice; one whose listening
	 * ended is listened to again.
	 */
	public void subscribe(String channel, ValueFilter filter) {
		manager.listen(server + "/subscribe/" + channel, channel, filter);
	}
}
