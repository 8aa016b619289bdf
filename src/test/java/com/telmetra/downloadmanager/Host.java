/*
 * Each Host owns one AcMainTabs built through an ActivityController. Tests call step or waitFor
 * after any action whose effects are posted to the main looper or made by download and polling
 * threads. They call click to run a menu item by its title.
 */
package com.telmetra.downloadmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part for AcMainTabs under Robolectric: it runs the main looper, hands the
 * intents that the app starts for AcMainTabs to the running activity, fires the repeating alarm
 * and clicks the options menu.
 */
class Host {
	final ActivityController<AcMainTabs> controller;
	final AcMainTabs tabs;

	/** Starts AcMainTabs as a new process would: no download and no messaging client yet. */
	Host(String link) {
		// Static state lives on across tests in one JVM, so it is reset here before the activity
		// reads it.
		DownloadApp.activeDownloads.clear();
		AcMainTabs.instance = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcMainTabs.class);
		// Tests pass null to start with no download.
		intent.putExtra("link", link);
		controller = Robolectric.buildActivity(AcMainTabs.class, intent).setup();
		tabs = controller.get();
	}

	/** Lets the given time pass, then runs what is due on the main thread. */
	void step(long millis) {
		try {
			// Real time passes first, so download and server threads make progress. The main
			// looper's clock then moves by the same amount and due tasks run.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Intent started;
		// Drains every started intent. Those for AcMainTabs reach the running activity through
		// newIntent, and all others are dropped.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (AcMainTabs.class.getName().equals(started.getComponent().getClassName())) {
				controller.newIntent(started);
			}
		}
	}

	/** Steps until the condition holds; false after ten seconds. */
	boolean waitFor(BooleanSupplier condition) {
		// Checks the condition, then steps 20 ms, until 10000 ms of wall time have passed. A last
		// check decides the result.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; step(20)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	void fireAlarm() throws Exception {
		AlarmManager alarms = (AlarmManager) tabs.getSystemService(Context.ALARM_SERVICE);
		// Sends the pending intent of the next scheduled alarm; idling then runs the broadcast on
		// the main looper.
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The options menu of the selected tab, as the action bar builds it. */
	MenuBuilder menu() {
		MenuBuilder menu = new MenuBuilder(tabs);
		tabs.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The menu items sit in the submenu of the first item.
		return (MenuBuilder) menu.getItem(0).getSubMenu();
	}

	void click(String menuItem) {
		MenuBuilder menu = menu();
		for (int i = 0; i < menu.size(); i++) {
			// Runs every item with that title; a title with no match does nothing.
			if (menu.getItem(i).getTitle().equals(menuItem)) {
				((MenuItemImpl) menu.getItem(i)).invoke();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
