/*
 * Handles messages for BtnLinkResolver's second request. On success, it logs the full response and
 * its length, then passes the response to parseD3Link, which delivers the URL it finds. On
 * failure, it only prints the stack trace, so nothing is delivered.
 */
package com.telmetra.downloadmanager.resolvers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class D3LinkHandler extends Handler {

	final BtnLinkResolver owner;
	
	D3LinkHandler (BtnLinkResolver owner) {
		super ();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)  {
		case 2: // success
			String response = (String)msg.obj;
			Log.d ("Widdit", "SecondRequest Connection success. reponse length = " + 
					response.length() + " response = " + response);
			owner.parseD3Link (response);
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
