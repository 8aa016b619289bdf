/*
 * Runs one HTTP request on a worker thread and reports through a Handler using the message codes
 * described on the class. Callers chain setHandler, setUrl, setMethod and setBody, then call
 * execute, which only queues the task with RequestQueue. When run executes, it builds its own
 * client with UTF-8 and a 25-second socket timeout and sends either the response text or a decoded
 * Bitmap. Afterwards it shuts the client down and tells the queue it finished, so the next pending
 * task can start.
 */
package com.telmetra.downloadmanager.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Handler messages: what 0 = started, 1 = failed (obj is the exception),
 * 2 = success (obj is the result).
 */
public class HttpTask implements Runnable
{
	private HttpClient client;
	private Handler handler;
	private String url;
	private int method;
	private String body;
	
	/**
	 * The default Handler binds to the calling thread's Looper, so this constructor must be called
	 * on a thread that has one, such as the main thread.
	 */
	public HttpTask ()  {
		this (new Handler ());
	}
	
	
	public HttpTask (Handler handler)
	{
		this.handler = handler;
	}
	
	
	/**
	 * readLine drops line endings and lines are joined with nothing between them, so a body "a\nb"
	 * arrives as "ab". The reader uses the platform default charset.
	 */
	private void readText (HttpEntity en) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(en.getContent()));
		String line = "";
		String response = "";
		while ((line = in.readLine()) != null)
		{
			response += line;
		}
		in.close();
		
		Message msg = Message.obtain(handler, 2, response);
		handler.sendMessage(msg);
	}
	
	private void readBitmap (HttpEntity en) throws IOException
	{
		// The buffered entity holds the whole body in memory before decoding. If the bytes are not
		// an image, decodeStream gives null, and that null is still sent as what 2.
		HttpEntity be = new BufferedHttpEntity (en);
		InputStream is = be.getContent();
		Bitmap b = BitmapFactory.decodeStream(is);
		handler.sendMessage(Message.obtain(handler, 2, b));
	}
	
	public HttpTask setMethod (int m)
	{
		method = m;
		return this;
	}
	
	
	public HttpTask setHandler (Handler h)
	{
		handler = h;
		return this;
	}
	
	
	public HttpTask setUrl (String s)
	{
		url = s;
		return this;
	}
	
	
	/**
	 * Only enqueues the task; run starts on a new thread once fewer than five tasks are running.
	 */
	public void execute ()
	{
		 RequestQueue.getInstance().enqueue(this);
	}
	
	public HttpTask setBody (String s)
	{
		body = s;
		return this;
	}
	
	
	@Override
	public void run() {
		handler.sendMessage(Message.obtain(handler, 0));
		
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "utf-8");
		
		client = new DefaultHttpClient(httpParams);
		HttpConnectionParams.setSoTimeout(client.getParams(), 25000);
		
		try {
			
			HttpResponse response = null;
			
			// Codes: 0 GET, 1 POST with a JSON content type, 2 PUT, 3 DELETE, 4 GET decoded as a
			// bitmap.
			switch (method) {
			
				//get
				case 0:
				{
					HttpGet get = new HttpGet(url);
					
					response = client.execute(get);
					break;
				}
				
				//post
				case 1:
				{
					HttpPost pt = new HttpPost(url);
					pt.setHeader("Content-Type","application/json; charset=UTF-8");
					// The body is sent as it is, in UTF-8. A null body throws and is reported as
					// what 1.
					pt.setEntity(new StringEntity(body, "UTF-8"));
					
					response = client.execute(pt);
					break;
				}
				
				//put
				case 2:
				{
					HttpPut put = new HttpPut(url);
					// Unlike POST, the PUT body uses the library's default charset and content
					// type.
					put.setEntity(new StringEntity(body));
					
					response = client.execute(put);
					break;
				}
				
				//delete
				case 3:
				{
					HttpDelete del = new HttpDelete(url);
					
					response = client.execute(del);
					break;
				}
				
				//bitmap
				case 4:
				{
					HttpGet get = new HttpGet(url);
					
					response = client.execute(get);
					readBitmap (response.getEntity ());
					break;
				}
				
			}
			
			// Codes 0 to 3 share this text path; code 4 has already sent its bitmap inside the
			// switch.
			if (method < 4)
				readText (response.getEntity());
			
		} catch (Exception e) {
			Message msg = Message.obtain(handler, 1);
			msg.obj = e;
			handler.sendMessage (msg);
		}
		
		// Reached after success and after a caught exception, so the client is shut down and the
		// queue slot is released in both cases.
		client.getConnectionManager().shutdown();
		RequestQueue.getInstance().onTaskFinished(this);
	}
}
