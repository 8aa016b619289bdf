/*
 * Resolves a link with two POST requests that have empty bodies. The first reply is searched for a
 * btnLink anchor, and its href is fetched. The second reply is searched for a d3link field, and
 * that field's value is delivered to the listener.
 */
package com.telmetra.downloadmanager.resolvers;

import android.util.Log;

import com.telmetra.downloadmanager.http.HttpTask;
import com.telmetra.downloadmanager.http.ResultListener;

public class BtnLinkResolver extends LinkResolver {

	
	public BtnLinkResolver (String link, ResultListener listener) {
		super (link, listener);
	}
	
	@Override
	public void start () {
		BtnLinkHandler handler =  new BtnLinkHandler (this);
		new HttpTask ().setHandler(handler)
		.setBody("").setUrl(link).setMethod(1).execute();	
	}
	
	public void parseBtnLink (String response) {
		String sep = "btnLink\" href=\"";
		int position = response.indexOf(sep);
		if (position < 0)
			return;
		String ending = response.substring(position+sep.length());
		// Example: if the reply contains btnLink" href="/get/abc">, the text after the separator
		// starts at /get/abc, and cutting at the next quote gives /get/abc.
		String downloadUrl = ending.substring(0, ending.indexOf("\""));
		Log.d ("Widdit", "the URL = " + downloadUrl);
		
		fetchPage (downloadUrl);
	}
	
	public void fetchPage (String url) {
		D3LinkHandler handler =  new D3LinkHandler (this);
		new HttpTask ().setHandler(handler)
			.setBody("").setUrl(url).setMethod(1).execute();
	}
	
	public void parseD3Link (String response) {
		String sep = "name=\"d3link\" value=\"";
		int position = response.indexOf(sep);
		if (position < 0)
			return;
		String ending = response.substring(position+sep.length());
		// If the marker is missing, the method returns early and nothing is delivered.
		String downloadUrl = ending.substring(0, ending.indexOf("\""));
		Log.d ("Widdit", "the URL = " + downloadUrl);
		
		deliver (downloadUrl);
	}
}
