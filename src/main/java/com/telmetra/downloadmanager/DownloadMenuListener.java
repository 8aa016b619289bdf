/*
 * Shows a dialog with an empty text field. Its Download button hands the field to
 * DownloadDialogListener, which reaches the activity through this listener.
 */
package com.telmetra.downloadmanager;

import android.app.AlertDialog;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;

class DownloadMenuListener implements MenuItem.OnMenuItemClickListener
{
	/**
	 * Package-private because DownloadDialogListener reads it.
	 */
	final AcMainTabs tabs;
	
	DownloadMenuListener(AcMainTabs tabs)
	{
		this.tabs = tabs;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {

    	final EditText editText = new EditText(tabs);
		
		new AlertDialog.Builder(tabs)
        .setTitle("Download")
        .setMessage("Link to download")
        .setPositiveButton("Download", new DownloadDialogListener(this, editText))
        .setView(editText)
        .create().show();
		
		return true;
	}	
}
