/*
 * Handles HttpTask messages for WindowLocationResolver's single request on the Looper of the
 * thread that created it. On success, it hands the page text to parseWindowLocation. On failure,
 * it only prints the exception. The start message is just logged.
 */
package com.telmetra.downloadmanager.resolvers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class WindowLocationHandler extends Handler {

	final WindowLocationResolver owner;
	
	WindowLocationHandler (WindowLocationResolver owner) {
		super ();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)  {
		case 2: // success
			String response = (String)msg.obj;
			Log.d ("Widdit", "FirstRequest Connection success. ");
			owner.parseWindowLocation (response);
			break;
			
		case 1: // error
			Log.d ("Widdit", "Connection failed");
			Exception e = (Exception)msg.obj;
			e.printStackTrace ();
			break;

		case 0: // started
			Log.d ("Widdit", "Starting connection...");
			break;
		}
	}
}
