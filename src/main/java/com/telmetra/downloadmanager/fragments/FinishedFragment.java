/*
 * Fragment that lists the files already downloaded to the save folder. onCreateView takes the
 * activity when none was passed in, scans the folder into files with loadFiles, and wraps that
 * list in a FinishedAdapter for the ListView. The sort button gets a FinishedSortListener, which
 * reads the adapter, the activity and sortLabel from this fragment.
 */
package com.telmetra.downloadmanager.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telmetra.downloadmanager.Constants;
import com.telmetra.downloadmanager.DownloadApp;
import com.telmetra.downloadmanager.DownloadItem;
import com.telmetra.downloadmanager.R;
import com.telmetra.downloadmanager.adapters.FinishedAdapter;

import java.io.File;
import java.util.ArrayList;

public class FinishedFragment extends SherlockFragment{
	
	Handler handler;
	Activity activity;
	private FinishedAdapter adapter;
	/**
	 * Raw list of DownloadItem entries, rebuilt by each call to loadFiles and shared with the
	 * adapter built in onCreateView.
	 */
	private ArrayList files;
	private View rootView;
	/**
	 * Read and updated by FinishedSortListener to name the next sort order.
	 */
	TextView sortLabel;
	private String tag = FinishedFragment.class.getSimpleName();
	
	/**
	 * Android recreates fragments through this constructor; activity is then taken in onCreateView
	 * and handler stays null.
	 */
	public FinishedFragment(){
		
	}
	
	public FinishedFragment(Activity activity){
		this.activity = activity;
	}
	
	public FinishedFragment(Activity activity, Handler handler){
		this.activity = activity;
		this.handler = handler;
	}
	/**
	 * This method loads the files for display in finished downloads fragment
	 * 
	 */
	public void loadFiles(){
		
		// A new list is made on each call, so an adapter built earlier keeps the old list.
		files = new ArrayList();
		File sdcard = Environment.getExternalStorageDirectory();
    	SharedPreferences pref = activity.getSharedPreferences("download_manager_prefs", Context.MODE_PRIVATE);
    	String saveTo = pref.getString("location", Constants.defaultLocation);
    	// The folder is the saved "location" preference, falling back to
    	// Constants.defaultLocation, resolved against external storage.
    	File originalFile = new File (sdcard,saveTo);
    	
		try{
			if (originalFile != null) {
				// listFiles returns null when the folder does not exist; the loop then throws and
				// the catch below leaves files empty.
				File[] fileList = originalFile.listFiles();
				for (File file : fileList) {
					 if(file.isFile()){
						 String name = file.getName().toString();
						 Log.d(tag, name);
						 // Files whose name is a key in activeDownloads are still being written,
						 // so they are left to the in-progress list.
						 if(!DownloadApp.activeDownloads.containsKey(name))
							 files.add(new DownloadItem(name, file.lastModified(), file.length()));
					 }					
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return;
	}
	
	public void setAdapter(FinishedAdapter adapter){
		this.adapter = adapter;
	}
	public FinishedAdapter getAdapter(){
		return adapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	
		if (activity == null)
			activity = getActivity();
		rootView = inflater.inflate(R.layout.finished, container, false);
		ListView lv = (ListView) rootView.findViewById(R.id.lvSelectFinished);
		View btnSortFinish = rootView.findViewById(R.id.llBtnSortFinish);
		sortLabel = (TextView)rootView.findViewById(R.id.tvBtnSortFinish);
		btnSortFinish.setOnClickListener(new FinishedSortListener(this));
		// loadFiles has to run first, because the adapter is built on the files list it fills.
		loadFiles();
		setAdapter(new FinishedAdapter(activity, files));	
		
		lv.setAdapter(getAdapter());
		return rootView;
	    
	}
	
	
	

}
