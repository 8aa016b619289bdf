/*
 * Resolves a link with one POST request that has an empty body. It scans the reply for a script
 * assignment to window.location and delivers the single-quoted URL that follows it.
 */
package com.telmetra.downloadmanager.resolvers;

import android.util.Log;

import com.telmetra.downloadmanager.http.HttpTask;
import com.telmetra.downloadmanager.http.ResultListener;

public class WindowLocationResolver extends LinkResolver {

	
	public WindowLocationResolver (String link, ResultListener listener) {
		super (link, listener);
	}
	
	@Override
	public void start () {
		WindowLocationHandler handler =  new WindowLocationHandler (this);
		new HttpTask ().setHandler(handler)
			.setBody("").setUrl(link).setMethod(1).execute();	
	}
	
	public void parseWindowLocation (String response) {
		String sep = "window.location ='";
		int position = response.indexOf(sep);
		if (position < 0)
			return;
		String ending = response.substring(position+sep.length());
		// Example: in window.location ='/files/f'; the text up to the next single quote, /files/f,
		// is delivered. The match is literal, so other spacing around = is not found.
		String downloadUrl = ending.substring(0, ending.indexOf("'"));
		Log.d ("Widdit", "the URL = " + downloadUrl);
		
		deliver (downloadUrl);
	}
}
