/*
 * Keeps one process-wide queue that runs at most five Runnables at once, each on a new Thread,
 * starting them in the order they were queued. Each task must call onTaskFinished when it
 * finishes, which frees its slot and starts the next pending one.
 */
package com.telmetra.downloadmanager.http;

import java.util.ArrayList;

public class RequestQueue {

	private static RequestQueue instance = null;
	private ArrayList running, pending;
	
	public RequestQueue () {
		running = new ArrayList();
		pending = new ArrayList ();
	}
	
	public static synchronized RequestQueue getInstance () {
		if (instance == null) {
			instance = new RequestQueue ();
		}
		return instance;
	}
	
	private void startNext () {
		if (pending.isEmpty() == false) {
			Runnable r = (Runnable)pending.get(0);
			pending.remove(0);
			running.add(r);
			new Thread (r).start ();
		}
	}
	
	public synchronized void enqueue (Runnable r) {
		pending.add(r);
		
		if (running.size() < 5) {
			startNext ();
		}
	}
	
	public synchronized void onTaskFinished (Runnable r) {
		running.remove(r);
		startNext ();
	}
}
