/*
 * Opens a dialog whose field is filled with the stored location, or Constants.defaultLocation if
 * none is saved. Save passes the field to SaveSettingsListener.
 */
package com.telmetra.downloadmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;

class SettingsListener implements MenuItem.OnMenuItemClickListener
{
	/**
	 * SaveSettingsListener reads this to reach the preferences and the finished tab.
	 */
	final AcMainTabs tabs;
	
	SettingsListener(AcMainTabs tabs)
	{
		this.tabs = tabs;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {

		final EditText editText = new EditText(tabs);
        SharedPreferences settings = tabs.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
  		String storageLocation = settings.getString("location", Constants.defaultLocation);
  		editText.setText(storageLocation);
                	
		new AlertDialog.Builder(tabs)
        .setTitle("Settings")
        .setMessage("Storage location")
        .setPositiveButton("Save", new SaveSettingsListener(this, editText))
        .setView(editText)
        .create().show();
		
		return true;
	}	
}
