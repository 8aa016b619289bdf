/*
 * Hosts two action bar tabs, in progress and finished, and swaps a freshly built fragment into
 * R.id.llRoot on each selection. Links arrive through the "link" extra of the launching or a new
 * intent. Links for three hosting sites go to resolvers, which get this activity as their
 * ResultListener, and all other links go straight to startDownload. Downloads are DownloadThread
 * objects kept in the shared DownloadApp.activeDownloads map, keyed by file name. Each thread and
 * fragment gets this activity's handler. A repeating alarm broadcast to AlarmReceiver is scheduled
 * on every creation.
 */
package com.telmetra.downloadmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.telmetra.downloadmanager.http.ResultListener;
import com.telmetra.downloadmanager.resolvers.BtnLinkResolver;
import com.telmetra.downloadmanager.resolvers.RapidShareResolver;
import com.telmetra.downloadmanager.resolvers.WindowLocationResolver;
import com.telmetra.downloadmanager.network.MessagingClient;
import com.telmetra.downloadmanager.fragments.FinishedFragment;
import com.telmetra.downloadmanager.fragments.InProgressFragment;
import com.telmetra.downloadmanager.service.AlarmReceiver;

import java.util.Map;

public class AcMainTabs extends SherlockFragmentActivity implements ActionBar.TabListener, ResultListener {
    public static volatile MessagingClient instance = null;

    /**
     * These are recreated on every tab selection, and the menu listeners read them to reach the
     * current list adapters.
     */
    FinishedFragment finishedFragment;
    InProgressFragment inProgressFragment;

    /**
     * A TabSelectHandler created in onCreate. Threads started by an earlier instance keep the old
     * handler until onResume rebinds them.
     */
    private Handler handler;

	/**
	 * Set by onNewIntent so that the next onResume switches to the in-progress tab.
	 */
	private boolean newIntentPending = false;
	boolean resumed = false;
	
	/**
	 * onCreateOptionsMenu dereferences this, so a tab must have been selected before the menu is
	 * built.
	 */
	private ActionBar.Tab selectedTab;
	/**
	 * Package-private so that the menu and settings listeners can reselect it to rebuild the
	 * finished list.
	 */
	ActionBar.Tab finishedTab;
	private ActionBar.Tab inProgressTab;

    public void setupTabs() {
    	
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                
        //In Progress Tab
        inProgressTab = getSupportActionBar().newTab();
        // The tag equals the text, so the tab callbacks identify a tab by comparing getTag() with
        // the Constants values.
        inProgressTab.setText(Constants.statusInProgress);
        inProgressTab.setTag(Constants.statusInProgress);
        inProgressTab.setTabListener(this);            
        getSupportActionBar().addTab(inProgressTab);
        
        //Finished Tab
        finishedTab = getSupportActionBar().newTab();
        finishedTab.setText(Constants.statusFinished);
        finishedTab.setTag(Constants.statusFinished);
        finishedTab.setTabListener(this);            
        getSupportActionBar().addTab(finishedTab);             
    }

    @Override
    public void  onResult(String url) {
		// A resolver's result takes the same path as a plain link.
		startDownload(url);
	}

    public void scheduleAlarm() {
        // Get the AlarmManager Service
        Context context = getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Intent to invoke the AlarmReceiver
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 and flags 0 give an equal PendingIntent on each call, so setRepeating
        // replaces the earlier alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The first broadcast is due immediately and then every 10000 ms of elapsed time, waking
        // the device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 10000, pendingIntent);
    }

    public void startDownloadFor(String url) {
        // This is a substring test on the whole URL, so a host name appearing anywhere in it, even
        // in the query, selects that resolver.
        if (url.contains("2shared.com")) {
            Log.d("Widdit", "2shared ");
            WindowLocationResolver windowLocationResolver = new WindowLocationResolver(url, this);
            windowLocationResolver.start();
        } else if (url.contains("4shared.com")) {
            Log.d("Widdit", "4shared ");
            BtnLinkResolver btnLinkResolver = new BtnLinkResolver(url, this);
            btnLinkResolver.start();
        } else if (url.contains("rapidshare.com")) {
            Log.d("Widdit", "Rapidshared ");
            RapidShareResolver rapidShareResolver = new RapidShareResolver(url, this);
            rapidShareResolver.start();
        } else {
            startDownload(url);
        }
    }

    public void startDownload(String url) {
        Log.d("Widdit", "in the startDownload");
        String fileName = url.substring(url.lastIndexOf("/") + "/".length());
        if (fileName.lastIndexOf("?") > 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf("?"));
        }
        // The file name is the map key, so a second link with the same name reuses the existing
        // entry instead of starting a parallel download.
        if (!DownloadApp.activeDownloads.containsKey(fileName)) {
            DownloadThread downloadThread = new DownloadThread(this);
            downloadThread.setLink(url);
            downloadThread.setHandler(handler);
            DownloadApp.activeDownloads.put(fileName, downloadThread);
            downloadThread.start();
        } else {
            DownloadThread downloadThread = DownloadApp.activeDownloads.get(fileName);
            // An inactive entry is replaced by a new thread on its stored URL, not on the url just
            // passed in. An active entry keeps running and nothing new starts.
            if (!downloadThread.isActive()) {
                String downloadUrl = downloadThread.getUrl();
                downloadThread.setActive(true);
                DownloadApp.activeDownloads.remove(fileName);
                DownloadThread newDownloadThread = new DownloadThread(this);
                newDownloadThread.setLink(downloadUrl);
                newDownloadThread.setHandler(handler);
                String newFilename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + "/".length());
                if (newFilename.indexOf("?") > 0) {
                    newFilename = newFilename.substring(0, newFilename.lastIndexOf("?"));
                }
                DownloadApp.activeDownloads.put(newFilename, newDownloadThread);
                newDownloadThread.start();
            }
        }
        // Switches tabs even when no new thread was started.
        getSupportActionBar().selectTab(inProgressTab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_navigation);

        scheduleAlarm();
        // Created before setupTabs so that fragments built when a tab gets selected receive a
        // non-null handler.
        handler = new TabSelectHandler(this);

        setupTabs();
        Intent intent = getIntent();
        String urlLink = intent.getStringExtra("link");
        // A missing or empty link just opens the activity.
        if (urlLink == null || urlLink.equals("")) {}
        else {
            startDownloadFor(urlLink);
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single untitled submenu holds all items, and its own item becomes the always-shown
		// overflow icon below.
		SubMenu subMenu = menu.addSubMenu("");
		
		String selectedTabName = (String)selectedTab.getTag();
		// Items depend on the selected tab, and a tag matching neither tab leaves the submenu
		// empty.
		if(selectedTabName.equals(Constants.statusInProgress)){			
			subMenu.clear();																				
			subMenu.add("Cancel All").
				setIcon(R.drawable.cancel_menu).
				setOnMenuItemClickListener(new CancelAllListener(this));
			subMenu.add("Settings").
				setIcon(R.drawable.setting).
				setOnMenuItemClickListener(new SettingsListener(this));
			subMenu.add("Download").
				setIcon(R.drawable.download_menu).
				setOnMenuItemClickListener(new DownloadMenuListener(this));
		}		
		if(selectedTabName.equals(Constants.statusFinished)){
			subMenu.clear();
			subMenu.add("Delete").
				setIcon(R.drawable.deleteall).
				setOnMenuItemClickListener(new DeleteFinishedListener(this));
			subMenu.add("Share").
				setIcon(R.drawable.share_menu).
				setOnMenuItemClickListener(new ShareMenuListener(this));
			subMenu.add("Settings").
				setIcon(R.drawable.setting).
				setOnMenuItemClickListener(new SettingsListener(this));	
		}
		
		MenuItem item = subMenu.getItem();
		item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				
		return super.onCreateOptionsMenu(menu);
	}
			
	@Override
    protected void onNewIntent(Intent intent) {
		
		String urlLink = intent.getStringExtra("link");
		if(urlLink == null || urlLink.equals("")){
			
		}else{
			startDownloadFor(urlLink);
		}
				
		// Set even without a link, so any new intent brings the in-progress tab forward on resume.
		newIntentPending = true;
		
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {

		super.onPause();
		
		resumed = false;
	}
			
	@Override
	protected void onResume() {
				 	
		super.onResume();
		
		resumed = true;
		
		// Rebinds every thread in the shared map to this instance's handler.
		for (Map.Entry<String, DownloadThread> entry : DownloadApp.activeDownloads.entrySet()) {
			DownloadThread thread = entry.getValue();
			thread.setHandler(handler);
		}
		
		if(newIntentPending){
			getSupportActionBar().selectTab(inProgressTab);
			newIntentPending = false;
		}
	}

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    	
    	String selectedTabName = (String)tab.getTag();    	    	
    	// Reselection rebuilds the fragment like onTabSelected does, but leaves the menu as it is.
    	selectedTab = tab;
    	    	
    	if(selectedTabName.equals(Constants.statusInProgress)){    		
    		inProgressFragment = new InProgressFragment(this, handler);    		     		
            ft.replace(R.id.llRoot, inProgressFragment);
    	}
    	
    	if(selectedTabName.equals(Constants.statusFinished)){    		
    		finishedFragment = new FinishedFragment(this, handler);    		     		
            ft.replace(R.id.llRoot, finishedFragment);
    	}
    	
	}


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

    	String selectedTabName = (String)tab.getTag();    	    	
    	selectedTab = tab;
    	
		if(selectedTabName.equals(Constants.statusInProgress)){			
			
			// The menu must be rebuilt because its items depend on selectedTab.
			invalidateOptionsMenu();
			    		
    		// A new fragment on each selection rebuilds the list from current state.
    		inProgressFragment = new InProgressFragment(this, handler);    		     		
            ft.replace(R.id.llRoot, inProgressFragment);
            
    	}else if(selectedTabName.equals(Constants.statusFinished)){
    		
			
			invalidateOptionsMenu();
			    		
    		finishedFragment = new FinishedFragment(this, handler);    		     		
            ft.replace(R.id.llRoot, finishedFragment);
    	}
    }

    /**
     * Nothing needs undoing, since the next selection replaces the fragment.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

}
