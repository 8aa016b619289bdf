/*
 * Stores the edited storage location under "location" in "download_manager_prefs". The settings
 * dialog and both delete listeners read that value.
 */
package com.telmetra.downloadmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

class SaveSettingsListener implements DialogInterface.OnClickListener
{
	final private EditText editText;
	final private SettingsListener settings;
	
	SaveSettingsListener(SettingsListener settings, EditText editText)
	{
		this.settings = settings;
		this.editText = editText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    			    					    					
		// Saved as typed, so an empty path is accepted.
		String text = editText.getText().toString();
		SharedPreferences prefs = settings.tabs.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("location", text);
		// commit writes before the tab reselection below, so the rebuilt list sees the new
		// location.
		editor.commit();
		
		// Selecting the finished tab rebuilds its list after the commit.
		settings.tabs.getSupportActionBar().selectTab( settings.tabs.finishedTab);
		
		dialog.dismiss();
	}
}
