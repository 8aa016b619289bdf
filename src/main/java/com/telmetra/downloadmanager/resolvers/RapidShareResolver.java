package com.telmetra.downloadmanager.resolvers;

import com.telmetra.downloadmanager.http.ResultListener;

/**
 * Builds the download URL from the link's '|'-separated fields without making any request.
 */
public class RapidShareResolver extends LinkResolver
{
	private String serverNumber = "", fileId = "", fileName = "";
	
	public RapidShareResolver (String link, ResultListener listener)
	{
		super (link, listener);
	}
	
	
	@Override
	public void start ()
	{
		//get the server number
		serverNumber = skipTokens ("|", 1);
		serverNumber = serverNumber.substring(0, serverNumber.indexOf("|"));
		
		//get the file id
		fileId = skipTokens ("|", 2);
		fileId = fileId.substring(0, fileId.indexOf("|"));
		
		//get the file name
		fileName = skipTokens ("|", 3);
		fileName	= fileName.substring(0, fileName.indexOf("|"));
		
		//the free download link
		deliver ("http://rs"+serverNumber+".rapidshare.com/cgi-bin/rsapi.cgi?sub=download&fileid="+fileId+"&filename="+fileName);
	}
}
