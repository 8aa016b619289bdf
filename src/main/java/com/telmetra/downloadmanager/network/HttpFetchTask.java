/*
 * Callable that performs one HTTP GET and returns the response body as a String. It allows 3
 * seconds to connect and 310 seconds per socket read, and asks for gzip. It unpacks the body only
 * when the response says gzip. While the request runs, the client is kept in the manager's
 * activeClients map under the tag, when one is given.
 */
package com.telmetra.downloadmanager.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class HttpFetchTask implements Callable {
	final RequestManager manager;
	String url;
	String tag;

	public HttpFetchTask(RequestManager manager, String url, String tag) {
		this.manager = manager;
		this.url = url;
		this.tag = tag;
	}

	public String fetch() throws IOException {
		// Stays empty when the response has no entity.
		String out = "";

		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 310000);

		HttpClient httpclient = new DefaultHttpClient(params);

		HttpUriRequest httpget = new HttpGet(url);
		httpget.setHeader("V", "3.3");
		httpget.setHeader("User-Agent", "Java-Android");
		httpget.setHeader("Accept-Encoding", "gzip");

		BufferedReader in = null;

		// the client is kept under its tag while the request runs
		if (tag != null)
			manager.activeClients.put(tag, httpclient);

		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		if (entity != null) {
			InputStream instream = entity.getContent();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// Decompression depends on the response header, not on the request, since the server
			// may ignore Accept-Encoding.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				in = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(instream)));
			} else {
				in = new BufferedReader(
						new java.io.InputStreamReader(instream));
			}

			String line = null;
			// readLine drops line breaks, so the lines are joined with no separator; a body of
			// "a\nb" returns "ab".
			while ((line = in.readLine()) != null) {
				out += line;
			}
			in.close();
		}

		// The client is only removed after the body is fully read, so it stays reachable for the
		// whole transfer.
		if (tag != null)
			manager.activeClients.remove(tag);

		return out;
	}

	@Override
	public Object call() throws Exception {
		// Lets an executor run the fetch; the String comes back as the Future's Object.
		return fetch();
	}

}
