/*
 * For each selected row of the finished list, deletes the file of that name from the configured
 * storage directory and removes the preference entry keyed by that name. After a deletion it
 * reselects the finished tab and rescans the list.
 */
package com.telmetra.downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.actionbarsherlock.view.MenuItem;
import com.telmetra.downloadmanager.adapters.FinishedAdapter;

import java.io.File;

class DeleteFinishedListener implements MenuItem.OnMenuItemClickListener
{
	final AcMainTabs tabs;
	
	DeleteFinishedListener(AcMainTabs tabs)
	{
		this.tabs = tabs;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {

		if(tabs.finishedFragment != null)
		{
			FinishedAdapter adapter =  tabs.finishedFragment.getAdapter();
			
			if(adapter != null)
			{
				for(int j = 0; j < adapter.getCount(); j++)
				{
					
					DownloadItem obj = adapter.getItemAt(j);
					// A null Boolean counts as not selected.
					Boolean flag = obj.getSelected();
					
					if(flag != null && flag)
					{				
						File sdcard = Environment.getExternalStorageDirectory();

						SharedPreferences settings = tabs.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
				  		String storageLocation = settings.getString("location", Constants.defaultLocation);
				  		File storageDirectory = new File(sdcard,storageLocation);						
						
				  		if(storageDirectory!=null)
				  		{
				  			try{				  			
				  				// A null result for a missing directory is caught below. The scan
				  				// stops at the first file whose name matches.
				  				for(File fileObject : storageDirectory.listFiles()){
				  					if(fileObject.isFile()){
				  						
				  						if(fileObject.getName().toString().equals(adapter.getItemAt(j).getName())){				  							
				  							fileObject.delete();					  							
				  							// Selecting the finished tab rebuilds its list.
				  							tabs.getSupportActionBar().selectTab(tabs.finishedTab);
				  							// Rescan the list after a deletion; the increment resumes at
				  							// index 1, as index 0 was handled in the first pass
				  							j = 0;
				  							
				  							break;
				  						}
				  					}
				  				}
				  			}catch(Exception ex)	{								  				
				  				ex.printStackTrace();
				  			}
				  		}

				  		SharedPreferences prefs = tabs.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();						
						// Removed even when no file matched or the deletion failed, using the name
						// of the row read before any rescan.
						editor.remove(obj.getName());
						editor.commit();
						
					}
				}
				return true;
			}
		}
	
		
		return true;
		
	}
	

	
}
