/*
 * Cancels every row of the in-progress list. For each row it stops the download thread, drops the
 * row's entry from the shared map and posts the row's removal to the thread's handler. It then
 * deletes the matching partial file from the configured storage directory under external storage.
 * The adapter is refreshed once after the loop.
 */
package com.telmetra.downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import com.actionbarsherlock.view.MenuItem;
import com.telmetra.downloadmanager.adapters.InProgressAdapter;

import java.io.File;

class CancelAllListener implements MenuItem.OnMenuItemClickListener
{
	final AcMainTabs tabs;
	
	CancelAllListener(AcMainTabs tabs)
	{
		this.tabs = tabs;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		
		if(tabs.inProgressFragment != null)
		{
			InProgressAdapter adapter =  tabs.inProgressFragment.getAdapter();
			
			if(adapter != null)
			{
				for(int j = 0; j < adapter.getCount(); j++)
				{
					
					DownloadItem obj = adapter.getItemAt(j);
					
					// Declared outside the try so that the file scan below can match against it.
					String fileName="";
					File storageDirectory;
					try
					{
					
						fileName = obj.getName();						
						DownloadThread thread = DownloadApp.activeDownloads.get(fileName);
						// A name with no map entry makes thread null, so the exception is caught
						// and the row is skipped without deleting a file.
						thread.setRunning(false);
						
						if(DownloadApp.activeDownloads.containsKey(fileName)){
							
							DownloadApp.activeDownloads.remove(fileName);
			
							//Only if this is the last item in the map
							if(DownloadApp.activeDownloads.isEmpty()){
								Bundle bnd = new Bundle();
								bnd.putString(Constants.mapEmptyKey, Constants.mapEmptyKey);
								Message msg = new Message();
								msg.setData(bnd);		
								thread.getHandler().sendMessage(msg);
							}
							
                            // The row is removed by a task posted to the handler, not inside this
                            // loop, which still indexes the adapter by position.
                            thread.getHandler().post(new RemoveFileTask(adapter, fileName));
						}
	
	
						File sdcard = Environment.getExternalStorageDirectory();
						SharedPreferences settings = tabs.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
				  		// Read from the same preference file and key that SaveSettingsListener
				  		// writes.
				  		String storageLocation = settings.getString("location", Constants.defaultLocation);
				  		storageDirectory = new File(sdcard,storageLocation);
					}
					catch(Exception ex){
						continue;
					}
						
			  		if(storageDirectory!=null)
			  		{
			  			try
			  			{
				  			File partialDownloadedFile = null;
				  			
			  				// listFiles returns null for a missing directory, which the catch
			  				// absorbs. Only a regular file whose name equals the row name is
			  				// deleted.
			  				for(File fileObject : storageDirectory.listFiles()){
				  				
				  				if(fileObject.isFile()){				  				
					  				if(fileObject.getName().toString().equals(fileName)){
					  					partialDownloadedFile = fileObject;
					  					break;
					  				}
				  				}
				  			}
			  				
			  				if(partialDownloadedFile!=null){
			  					partialDownloadedFile.delete();
			  				}
			  			}
			  			catch(Exception ex){
			  				try{
			  					ex.printStackTrace();
			  				}catch(Exception ex2)	{
			  					
			  				}
			  			}
			  		}				
				}	
				adapter.notifyDataSetChanged();
			}
		}
		return true;
	}
}
