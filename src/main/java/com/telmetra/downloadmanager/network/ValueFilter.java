/*
 * Callback that decides whether a message on a given channel is accepted.
 */
package com.telmetra.downloadmanager.network;

public interface ValueFilter {
	public boolean accept(String channel, Object message);
}
