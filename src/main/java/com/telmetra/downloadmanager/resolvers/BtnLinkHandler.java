/*
 * Handles HttpTask messages for BtnLinkResolver's first request on the Looper of the thread that
 * created it. On success, it passes the page text to parseBtnLink, which starts the second
 * request. A failure is only printed, so nothing is delivered to the listener.
 */
package com.telmetra.downloadmanager.resolvers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class BtnLinkHandler extends Handler {

	final BtnLinkResolver owner;
	
	BtnLinkHandler (BtnLinkResolver owner) {
		super ();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)  {
		case 2: // success
			String response = (String)msg.obj;
			Log.d ("Widdit", "FirstRequest Connection success. ");
			owner.parseBtnLink (response);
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
