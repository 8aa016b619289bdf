/*
 * Adapter over the in-progress items. A row's percentage is not read from the item but from the
 * thread stored under the item's name in activeDownloads, so each refresh posted by DownloadThread
 * shows the latest value. Each bind creates new cancel and row-click listeners tied to this
 * adapter and the row's item.
 */
package com.telmetra.downloadmanager.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmetra.downloadmanager.DownloadApp;
import com.telmetra.downloadmanager.DownloadItem;
import com.telmetra.downloadmanager.DownloadThread;
import com.telmetra.downloadmanager.R;
import com.telmetra.downloadmanager.fragments.CustomProgressBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A row per download: its name, its percentage in a CustomProgressBar and a cancel button. A click
 * on the row stops or restarts the download.
 */
public class InProgressAdapter extends BaseAdapter {

	final Activity activity;
	private final ArrayList<DownloadItem> items;

	public InProgressAdapter(Activity activity, ArrayList<DownloadItem> items) {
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(DownloadItem item) {
		// Matches through DownloadItem.equals, so a name-only item removes the row with that name,
		// and only the first match. The caller must notify the view afterwards.
		items.remove(item);
	}

	public void sortByDate() {
		Collections.sort(items, new DateComparator(this));
	}

	public void sortByName() {
		Collections.sort(items, new NameComparator(this));
	}

	public void sortBySize() {
		Collections.sort(items, new SizeComparator(this));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.inprogress_row, parent, false);
		}
		DownloadItem item = items.get(position);
		((TextView) row.findViewById(R.id.tvName)).setText(item.getName());
		DownloadThread thread = DownloadApp.activeDownloads.get(item.getName());
		if (thread != null) {
			((CustomProgressBar) row.findViewById(R.id.pbProgress)).setValue(thread.getProgress());
		}
		// Both listeners are replaced at every bind, so a recycled row never acts on the item it
		// showed before.
		row.findViewById(R.id.btnCancel).setOnClickListener(new CancelDownloadClickListener(this, item));
		row.setOnClickListener(new DownloadItemClickListener(this, item));
		return row;
	}
}
