/*
 * Sends the dialog's text as the "link" extra of an intent for AcMainTabs, so it takes the same
 * path as an outside link through onCreate or onNewIntent.
 */
package com.telmetra.downloadmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

class DownloadDialogListener implements DialogInterface.OnClickListener
{
	final private EditText editText;
	final private DownloadMenuListener menu;
	
	DownloadDialogListener(DownloadMenuListener menu, EditText editText)
	{
		this.menu = menu;
		this.editText = editText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
			    					
		// The text is not checked here, and an empty link is ignored by the activity.
		String text = editText.getText().toString();
		Intent intent = new Intent(menu.tabs, AcMainTabs.class);
		intent.putExtra("link", text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		menu.tabs.startActivity(intent);

		dialog.dismiss();
	}
}
