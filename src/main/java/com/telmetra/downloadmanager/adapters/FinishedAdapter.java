/*
 * Adapter over a list the caller passes in and that is kept by reference, so every sort reorders
 * the caller's list. The sort methods do not notify the view; the caller must do that. Rows are
 * recycled through convertView. The selection is stored in the DownloadItem rather than the view,
 * so it survives scrolling and is what ShareMenuListener reads.
 */
package com.telmetra.downloadmanager.adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telmetra.downloadmanager.DownloadItem;
import com.telmetra.downloadmanager.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A row per downloaded file: its name, size and date, and a check box that selects it for the
 * Delete and Share menu items.
 */
public class FinishedAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList items;

	public FinishedAdapter(Activity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public DownloadItem getItemAt(int position) {
		return (DownloadItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// The comparators do not use the in-progress adapter that they are built with.
	public void sortByDate() {
		Collections.sort(items, new DateComparator(null));
	}

	public void sortByName() {
		Collections.sort(items, new NameComparator(null));
	}

	public void sortBySize() {
		Collections.sort(items, new SizeComparator(null));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.finished_row, parent, false);
		}
		// Size and date are unboxed below, so every item shown here needs both values.
		final DownloadItem item = getItemAt(position);
		((TextView) row.findViewById(R.id.tvName)).setText(item.getName());
		((TextView) row.findViewById(R.id.tvSize)).setText(Formatter.formatFileSize(activity, item.getSize()));
		((TextView) row.findViewById(R.id.tvDate)).setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getDate()));
		CheckBox select = (CheckBox) row.findViewById(R.id.cbSelect);
		// Cleared before setChecked, because a recycled row still carries the listener for the
		// item it showed last. Without this, that item would receive this item's checked state.
		select.setOnCheckedChangeListener(null);
		select.setChecked(item.getSelected() != null && item.getSelected());
		select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Each bind captures its own final item, so a click always writes to the item the
				// row now shows.
				item.setSelected(checked);
			}
		});
		return row;
	}
}
