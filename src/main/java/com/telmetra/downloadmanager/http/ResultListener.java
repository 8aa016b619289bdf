/*
 * Receives the string a resolver passes to deliver.
 */
package com.telmetra.downloadmanager.http;

public interface ResultListener
{
	public void onResult (String result);
}
