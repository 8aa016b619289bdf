/*
 * Click handler for the in-progress sort button that steps through three sort orders. Each click
 * sorts the fragment's adapter, stores the next mode under "size_date_inprogress", refreshes the
 * list and sets the label to the following order.
 */
package com.telmetra.downloadmanager.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.telmetra.downloadmanager.R;

class InProgressSortListener implements View.OnClickListener{

	final InProgressFragment fragment;
	
	InProgressSortListener(InProgressFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if ( fragment.getAdapter() != null) {
			final SharedPreferences pref = fragment.activity
					.getSharedPreferences("download_manager_prefs",
							Context.MODE_PRIVATE);
			final String sortMode = pref.getString(
					"size_date_inprogress", "");

			// Stored "" or "size" sorts by size and stores "date"; "date" sorts by date and stores
			// "name"; "name" sorts by name and stores "size". Other values do nothing.
			if (!(sortMode.equals("size") || sortMode.equals(""))) {
				if (sortMode.equals("date")) {
					// If a sort throws, it is only printed, so the stored mode and label still
					// advance to the next order.
					try {
						fragment.getAdapter().sortByDate();
					} catch (Exception e) {
						e.printStackTrace();
					}

					SharedPreferences.Editor editor = pref.edit();
					editor.putString("size_date_inprogress",
							"name");
					editor.commit();
					fragment.getAdapter().notifyDataSetChanged();
					fragment.sortLabel.setText(fragment.getText(R.string.sort_by_name));
				} else if (sortMode.equals("name")) {					
						try {
							fragment.getAdapter().sortByName();
						} catch (Exception e) {
							e.printStackTrace();
						}
	
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("size_date_inprogress",
							"size");
					editor.commit();
					fragment.getAdapter().notifyDataSetChanged();
					fragment.sortLabel.setText(fragment.getText(R.string.sort_by_size));
				}
			}

			else {
				try {
					fragment.getAdapter().sortBySize();
				} catch (Exception e) {

					e.printStackTrace();
				}
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("size_date_inprogress",
						"date");
				editor.commit();
				fragment.getAdapter().notifyDataSetChanged();
				fragment.sortLabel.setText(fragment.getText(R.string.sort_by_date));
			}
		}

	}

}
