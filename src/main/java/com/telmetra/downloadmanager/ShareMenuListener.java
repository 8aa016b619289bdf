/*
 * Turns the checked Finished rows into file URIs and offers them through ACTION_SEND_MULTIPLE.
 * Nothing happens before the Finished fragment and its adapter exist, or when no row is checked.
 * Either way the click counts as handled.
 */
package com.telmetra.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.actionbarsherlock.view.MenuItem;
import com.telmetra.downloadmanager.adapters.FinishedAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands the selected finished files to another app through a chooser.
 */
class ShareMenuListener implements MenuItem.OnMenuItemClickListener
{
	final AcMainTabs tabs;

	ShareMenuListener(AcMainTabs tabs)
	{
		this.tabs = tabs;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		if(tabs.finishedFragment != null && tabs.finishedFragment.getAdapter() != null)
		{
			FinishedAdapter adapter = tabs.finishedFragment.getAdapter();
			SharedPreferences settings = tabs.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
			// Resolved from the current location preference, the same way DownloadThread.run
			// resolves it. The URIs therefore point into the folder that downloads now go to.
			File storageDirectory = new File(Environment.getExternalStorageDirectory(),
					settings.getString("location", Constants.defaultLocation));
			ArrayList<Uri> files = new ArrayList<Uri>();
			for(int j = 0; j < adapter.getCount(); j++)
			{
				Boolean flag = adapter.getItemAt(j).getSelected();
				// null means the row's check box was never touched, and such a row counts as
				// unselected.
				if(flag != null && flag)
				{
					files.add(Uri.fromFile(new File(storageDirectory, adapter.getItemAt(j).getName())));
				}
			}
			if(!files.isEmpty())
			{
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("*/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				tabs.startActivity(Intent.createChooser(intent, "Share"));
			}
		}
		return true;
	}
}
