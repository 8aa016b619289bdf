/*
 * Click handler for the finished list's sort button that steps through three sort orders. Each
 * click sorts the fragment's adapter, stores the next mode under "size_date_finish", refreshes the
 * list and sets the label.
 */
package com.telmetra.downloadmanager.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.telmetra.downloadmanager.R;

class FinishedSortListener implements View.OnClickListener{
	
	final FinishedFragment fragment;

	FinishedSortListener(FinishedFragment fragment){
		this.fragment = fragment;
		
	}

	public void onClick(View v) {
		if (fragment.getAdapter() != null) {			
			SharedPreferences pref = fragment.activity
					.getSharedPreferences("download_manager_prefs",
							Context.MODE_PRIVATE);
	   		String sortMode = pref.getString("size_date_finish","");

	   		// Stored "" or "size" sorts by size and stores "date"; "date" sorts by date and stores
	   		// "name"; "name" sorts by name and stores "size". Any other stored value does nothing.
	   		if(!(sortMode.equals("size") || sortMode.equals("")))
	   		{
	   		if (sortMode.equals("date")) {					
				fragment.getAdapter().sortByDate();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("size_date_finish",
						"name");
				editor.commit();
				fragment.getAdapter().notifyDataSetChanged();
				// The label names the sort that the next click will apply, not the one just done.
				fragment.sortLabel.setText(fragment.getText(R.string.sort_by_name));
			}
	   		else
	   		if (sortMode.equals("name")) {					
	   			fragment.getAdapter().sortByName();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("size_date_finish",
						"size");
				editor.commit();
				fragment.getAdapter().notifyDataSetChanged();
				fragment.sortLabel.setText(fragment.getText(R.string.sort_by_size));
			}
	   		}
	   		else{
	   			fragment.getAdapter().sortBySize();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("size_date_finish",
						"date");
				editor.commit();
				fragment.getAdapter().notifyDataSetChanged();
				fragment.sortLabel.setText(fragment.getText(R.string.sort_by_date));
	   		}
		}

	}

}
