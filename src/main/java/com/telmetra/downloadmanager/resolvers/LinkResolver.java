package com.telmetra.downloadmanager.resolvers;

import com.telmetra.downloadmanager.http.ResultListener;

/**
 * Base resolver: start() turns link into a download URL and passes it to the listener through
 * deliver().
 */
public class LinkResolver {

	public String link = null, resultUrl = null;
	private ResultListener listener;
	
	public LinkResolver (String link, ResultListener listener) {
		this.link = link;
		this.listener = listener;
	}

	/**
	 * skip past the first num occurrences of the separator
	 */
	public String skipTokens (String tks, int num) {
		String remaining = link;
		
		for (int i=0; i < num; i++) {
			int pos = remaining.indexOf(tks);
			// Advances past the separator; with none left, nothing is skipped.
			if (pos >= 0)
				remaining = remaining.substring(pos+tks.length(), remaining.length());
		}
		
		return remaining;
	}
	
	/**
	 * Does nothing here; subclasses override it.
	 */
	public void start () {};

	/**
	 * Send the result url to listener
	 */
	public void deliver (String r) {
		listener.onResult(r);
	}
}
