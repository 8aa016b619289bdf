/*
 * Fragment that lists downloads still running. loadItems rebuilds items from the keys of
 * DownloadApp.activeDownloads, and onCreateView wraps them in an InProgressAdapter. It then gives
 * that adapter to every active DownloadThread and binds the ListView. The sort button gets an
 * InProgressSortListener, which reads the adapter, activity and sortLabel from this fragment.
 */
package com.telmetra.downloadmanager.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telmetra.downloadmanager.DownloadApp;
import com.telmetra.downloadmanager.DownloadItem;
import com.telmetra.downloadmanager.DownloadThread;
import com.telmetra.downloadmanager.R;
import com.telmetra.downloadmanager.adapters.InProgressAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class InProgressFragment extends SherlockFragment{
	Activity activity;
	TextView sortLabel;
	private InProgressAdapter adapter;
	private Handler handler;
	private ArrayList<DownloadItem> items;
	float totalSize = 0.0f; 
	float downloadedSize = 0.0f;
	
	/**
	 * Every constructor creates items, so loadItems can clear it without a null check.
	 */
	public InProgressFragment(){
		items = new ArrayList<DownloadItem>();
	}
	
	public InProgressFragment(Activity activity){
		items = new ArrayList<DownloadItem>();
		this.activity = activity;
	}
	
	public InProgressFragment(Activity activity, Handler handler){
		items = new ArrayList<DownloadItem>();
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * This method loads items for in progress downloads
	 * 
	 */
	public void loadItems(){
		int i = 0;
		// Clearing in place keeps the same list object that an existing adapter holds.
		items.clear();
		for (Map.Entry<String, DownloadThread> entry : DownloadApp.activeDownloads.entrySet()) {			
			// The timestamp is the moment of loading, not when the download began.
			items.add(new DownloadItem(entry.getKey(), Calendar.getInstance().getTimeInMillis()));
			// i tracks the index of the item just added, for logging.
			Log.d("list inprogress", items.get(i).getName());
			i++;
		}
		
	}

	public void setAdapter(InProgressAdapter adapter){
		this.adapter = adapter;
	}
	
	public InProgressAdapter getAdapter(){
		return adapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.inprogress, container, false);
		ListView lv = (ListView) rootView.findViewById(R.id.lvSelectInprogress);
		View btnSortIp = rootView.findViewById(R.id.llBtnSortInprogress);
		sortLabel = (TextView)rootView.findViewById(R.id.tvSortInProgress);
		loadItems();
		if(items != null){
			// items is always non-null here, so an adapter is always created.
			setAdapter(new InProgressAdapter(activity, items));
		}
		
		// Each running thread gets the newly built adapter, replacing any adapter from an earlier
		// view.
		for (Map.Entry<String, DownloadThread> entry : DownloadApp.activeDownloads.entrySet()) {
			DownloadThread th = entry.getValue();
			th.setAdapter(getAdapter());
		}
		getAdapter().notifyDataSetChanged();
		if(getAdapter() != null)
			lv.setAdapter(getAdapter());
		
		btnSortIp.setOnClickListener(new InProgressSortListener(this));
		
		return rootView;
	  
	}
	
}
