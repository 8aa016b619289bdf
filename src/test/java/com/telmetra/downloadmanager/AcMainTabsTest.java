/*
 * Robolectric tests that run AcMainTabs through Host against two local HTTP servers: one serves a
 * temporary folder, the other holds its reply at 10%. They cover the tabs and their menus;
 * finished, stopped, restarted, cancelled and failed downloads; sorting; share and delete; and the
 * storage preference. Each test builds a new Host, which clears activeDownloads, and checks files
 * where storage() resolves them.
 */
package com.telmetra.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telmetra.downloadmanager.fragments.InProgressFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.FileHost;

@RunWith(RobolectricTestRunner.class)
public class AcMainTabsTest {
	/**
	 * Holds the slow server's reply after the first 100 bytes. stopServers opens it so blocked
	 * replies finish and download threads can end.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	private File served;
	private HttpServer files;
	private HttpServer slow;
	private String filesUrl;
	private String slowUrl;
	private Host host;

	@Before
	public void startServers() throws Exception {
		served = Files.createTempDirectory("served").toFile();
		Files.write(new File(served, "a.txt").toPath(), "aaa".getBytes());
		// Port 0 lets the system pick a free port. The a.txt test shows the folder is served under
		// /files/.
		files = FileHost.start(served, 0);
		filesUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/";
		// Sends 100 of 1000 bytes, then the rest once the gate opens: a download held at 10%.
		slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			// The declared length of 1000 is what DownloadThread reads as total, so 100 bytes
			// received show as 10%.
			exchange.sendResponseHeaders(200, 1000);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[100]);
				out.flush();
				gate.await();
				out.write(new byte[900]);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// A new thread per request, so one reply blocked on the gate does not hold back the other
		// download in the two-download test.
		slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		slow.start();
		slowUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
	}

	@After
	public void stopServers() throws Exception {
		gate.countDown();
		// Waits up to 5 seconds for each live DownloadThread, so no download keeps writing into
		// the next test's folder.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DownloadThread) {
				thread.join(5000);
			}
		}
		files.stop(0);
		slow.stop(0);
	}

	@Test
	public void opensTwoTabsWithTheirMenus() {
		host = new Host(null);
		assertEquals(2, host.tabs.getSupportActionBar().getTabCount());
		assertEquals(Constants.statusInProgress, host.tabs.getSupportActionBar().getTabAt(0).getText());
		assertEquals(Constants.statusFinished, host.tabs.getSupportActionBar().getTabAt(1).getText());
		// The menus differ per tab: In Progress has Cancel All and Download, Finished has Delete
		// and Share, and both have Settings.
		assertEquals("[Cancel All, Settings, Download]", menuTitles());
		host.tabs.getSupportActionBar().selectTab(host.tabs.finishedTab);
		assertEquals("[Delete, Share, Settings]", menuTitles());
	}

	@Test
	public void downloadsALinkUnderItsFileNameAndListsItUnderFinished() throws Exception {
		// The saved name drops the query part, just as DownloadThread.setLink cuts it.
		host = new Host(filesUrl + "a.txt?session=1");
		assertTrue(host.waitFor(() -> finishedNames().equals("[a.txt]")));
		// Selected by the mapEmpty message once the only download has finished.
		assertEquals(host.tabs.finishedTab, host.tabs.getSupportActionBar().getSelectedTab());
		assertEquals("aaa", new String(Files.readAllBytes(storage("a.txt").toPath())));
		assertTrue(DownloadApp.activeDownloads.isEmpty());
	}

	@Test
	public void rowShowsProgressAndItsCancelDeletesThePartialFile() {
		host = new Host(slowUrl + "big.bin");
		// row(0) binds a fresh view, so the text read is the bar's current value.
		assertTrue(host.waitFor(() -> host.tabs.inProgressFragment.getAdapter().getCount() == 1
				&& ((TextView) row(0).findViewById(R.id.pbProgress)).getText().toString().equals("10%")));
		assertTrue(storage("big.bin").exists());
		// The gate is still closed, so the cancel happens while the server still holds back 900
		// bytes. step(0) runs what the click posted.
		row(0).findViewById(R.id.btnCancel).performClick();
		host.step(0);
		assertFalse(storage("big.bin").exists());
		assertTrue(DownloadApp.activeDownloads.isEmpty());
		assertEquals(0, host.tabs.inProgressFragment.getAdapter().getCount());
		assertEquals(host.tabs.finishedTab, host.tabs.getSupportActionBar().getSelectedTab());
	}

	@Test
	public void rowClickStopsTheDownloadAndASecondClickRestartsIt() throws Exception {
		host = new Host(slowUrl + "big.bin");
		assertTrue(host.waitFor(() -> storage("big.bin").length() == 100));
		DownloadThread first = DownloadApp.activeDownloads.get("big.bin");
		host.waitFor(() -> host.tabs.inProgressFragment.getAdapter().getCount() == 1);
		// A stop keeps the entry and the row, and the partial file is gone at once.
		row(0).performClick();
		assertFalse(first.isActive());
		assertFalse(storage("big.bin").exists());
		// The old thread must end before the restart. Once its blocked read returns, it sees
		// active is false and deletes big.bin, which would otherwise remove the new download's
		// file.
		gate.countDown();
		first.join(5000);
		host.step(0);
		assertEquals(1, host.tabs.inProgressFragment.getAdapter().getCount());

		// The second click starts a fresh download from byte 0, and it runs to the end now that
		// the gate is open.
		row(0).performClick();
		assertTrue(host.waitFor(() -> finishedNames().equals("[big.bin]")));
		assertEquals(1000, storage("big.bin").length());
	}

	@Test
	public void failedDownloadStaysListedAsInactive() {
		host = new Host(filesUrl + "missing.txt");
		// After a failure the entry stays in activeDownloads, so get finds the thread.
		assertTrue(host.waitFor(() -> !DownloadApp.activeDownloads.get("missing.txt").isActive()));
		host.step(0);
		assertEquals(1, host.tabs.inProgressFragment.getAdapter().getCount());
		// No file exists, because the output file is opened only after the request succeeds.
		assertFalse(storage("missing.txt").exists());
		// The same fragment makes its view again.
		InProgressFragment shown = host.tabs.inProgressFragment;
		// Detaching and attaching rebuild the fragment's view, and its list must still hold the
		// failed download.
		host.tabs.getSupportFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
		host.step(0);
		assertEquals(1, shown.getAdapter().getCount());
	}

	@Test
	public void sortButtonsCycleSizeDateAndName() throws Exception {
		storage("").mkdirs();
		// Each entry is name, content and last-modified time in ms. That gives sizes of 2, 3 and 1
		// bytes and times of 3000000, 1000000 and 2000000.
		String[][] files = {{"a", "22", "3000000"}, {"b", "333", "1000000"}, {"c", "1", "2000000"}};
		for (String[] file : files) {
			Files.write(storage(file[0]).toPath(), file[1].getBytes());
			storage(file[0]).setLastModified(Long.parseLong(file[2]));
		}
		host = new Host(null);
		host.tabs.getSupportActionBar().selectTab(host.tabs.finishedTab);
		host.step(0);
		View sort = host.tabs.finishedFragment.getView().findViewById(R.id.llBtnSortFinish);
		TextView label = (TextView) host.tabs.finishedFragment.getView().findViewById(R.id.tvBtnSortFinish);
		// The label names the order the next click will apply. The first click sorts by size (c,
		// a, b), the second by newest date (a, c, b), and the third by name.
		String[][] cycle = {{"[c, a, b]", "Sort by date"}, {"[a, c, b]", "Sort by name"}, {"[a, b, c]", "Sort by size"}};
		for (String[] expected : cycle) {
			sort.performClick();
			assertEquals(expected[0], finishedNames());
			assertEquals(expected[1], label.getText().toString());
		}
		// Made anew as on rotation, the activity restores the Finished tab's fragment.
		host.controller.recreate();
	}

	@Test
	public void inProgressSortCyclesAndCancelAllStopsEveryDownload() {
		host = new Host(slowUrl + "b.bin");
		host.tabs.startDownloadFor(slowUrl + "a.bin");
		assertTrue(host.waitFor(() -> storage("a.bin").length() == 100 && storage("b.bin").length() == 100));
		host.step(0);
		// Before any sort, b.bin, which was started first, heads the list.
		assertEquals("b.bin", host.tabs.inProgressFragment.getAdapter().getItemAt(0).getName());
		View sort = host.tabs.inProgressFragment.getView().findViewById(R.id.llBtnSortInprogress);
		TextView label = (TextView) host.tabs.inProgressFragment.getView().findViewById(R.id.tvSortInProgress);
		for (String expected : new String[] {"Sort by date", "Sort by name", "Sort by size"}) {
			sort.performClick();
			assertEquals(expected, label.getText().toString());
		}
		// The third click sorted by name, so a.bin now comes first.
		assertEquals("a.bin", host.tabs.inProgressFragment.getAdapter().getItemAt(0).getName());

		// Cancel All empties the map, the list and the folder, and then brings the Finished tab
		// forward, just as the last finish does.
		host.click("Cancel All");
		host.step(0);
		assertTrue(DownloadApp.activeDownloads.isEmpty());
		assertEquals(0, host.tabs.inProgressFragment.getAdapter().getCount());
		assertFalse(storage("a.bin").exists() || storage("b.bin").exists());
		assertEquals(host.tabs.finishedTab, host.tabs.getSupportActionBar().getSelectedTab());
	}

	@Test
	public void downloadMenuStartsTheTypedLinkAndAnEmptyOneNothing() {
		host = new Host(null);
		// An empty link starts nothing; a typed link then runs just like one that arrives in an
		// intent.
		type("Download", "");
		host.step(0);
		assertTrue(DownloadApp.activeDownloads.isEmpty());
		type("Download", filesUrl + "a.txt");
		assertTrue(host.waitFor(() -> finishedNames().equals("[a.txt]")));
	}

	@Test
	public void shareHandsOnAndDeleteRemovesTheSelectedFiles() throws Exception {
		storage("").mkdirs();
		Files.write(storage("keep.txt").toPath(), "k".getBytes());
		Files.write(storage("old.txt").toPath(), "o".getBytes());
		host = new Host(null);
		host.tabs.getSupportActionBar().selectTab(host.tabs.finishedTab);
		host.step(0);
		// Sorted so that row 1 is old.txt. Clicking its check box stores the selection in the
		// item.
		host.tabs.finishedFragment.getAdapter().sortByName();
		finishedRow(1).findViewById(R.id.cbSelect).performClick();

		host.click("Share");
		// Read before any step, because Host.step drops started intents that are not aimed at
		// AcMainTabs. The chooser carries the share intent in EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		ArrayList<Uri> shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals("[" + Uri.fromFile(storage("old.txt")) + "]", shared.toString());

		// Delete removes only the checked file, from disk and from the list.
		host.click("Delete");
		host.step(0);
		assertFalse(storage("old.txt").exists());
		assertTrue(storage("keep.txt").exists());
		assertEquals("[keep.txt]", finishedNames());
	}

	@Test
	public void savedStorageLocationTakesLaterDownloads() {
		host = new Host(null);
		// The Settings dialog saves Other as the location, and storage() then looks there too.
		type("Settings", "Other");
		assertEquals(host.tabs.finishedTab, host.tabs.getSupportActionBar().getSelectedTab());
		// Started directly rather than through an intent, into the newly chosen folder.
		host.tabs.startDownloadFor(filesUrl + "a.txt");
		assertTrue(host.waitFor(() -> finishedNames().equals("[a.txt]")));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Other/a.txt").exists());
	}

	/** Opens the menu item's dialog, types the text and presses its button. */
	private void type(String menuItem, String text) {
		host.click(menuItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step(0);
	}

	private File storage(String name) {
		// Before a Host exists, the default folder is used. This applies to the files written at
		// the start of the sorting and share tests.
		String location = host == null ? Constants.defaultLocation : host.tabs.getSharedPreferences("download_manager_prefs", 0)
				.getString("location", Constants.defaultLocation);
		return new File(new File(Environment.getExternalStorageDirectory(), location), name);
	}

	private View row(int position) {
		// With a null convertView and parent, getView inflates a new row on every call.
		return host.tabs.inProgressFragment.getAdapter().getView(position, null, null);
	}

	private View finishedRow(int position) {
		return host.tabs.finishedFragment.getAdapter().getView(position, null, null);
	}

	private String finishedNames() {
		List<String> names = new ArrayList<String>();
		// Returns [] while the Finished fragment does not exist yet, so waitFor can poll before
		// the tab is built.
		for (int i = 0; host.tabs.finishedFragment != null && i < host.tabs.finishedFragment.getAdapter().getCount(); i++) {
			names.add(host.tabs.finishedFragment.getAdapter().getItemAt(i).getName());
		}
		return names.toString();
	}

	private String menuTitles() {
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < host.menu().size(); i++) {
			titles.add(host.menu().getItem(i).getTitle());
		}
		return titles.toString();
	}
}
