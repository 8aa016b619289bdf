/*
 * Holds the progress flags and URL of one request, tied to its RequestManager.
 */
package com.telmetra.downloadmanager.network;

class RequestState {
	final RequestManager manager;
	boolean running;
	boolean done;
	String url;
	

	RequestState(RequestManager manager) {
		this.manager = manager;
	}

}
