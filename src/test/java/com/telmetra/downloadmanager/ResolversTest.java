package com.telmetra.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import stubs.FileHost;

@RunWith(RobolectricTestRunner.class)
public class ResolversTest {
	private final byte[] song = "not a page but the song".getBytes();
	private HttpServer server;
	private String site;
	private File served;

	@Before
	public void startSites() throws Exception {
		served = Files.createTempDirectory("served").toFile();
		Files.write(new File(served, "song.mp3").toPath(), song);
		server = FileHost.start(served, 0);
		site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopSites() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void twoSharedLinkDownloadsTheWindowLocationUrl() throws Exception {
		assertDownloads(new Host(site + "2shared.com/song.mp3"), "song.mp3");
	}

	@Test
	public void fourSharedLinkDownloadsTheD3LinkOfTheBtnLinkPage() throws Exception {
		assertDownloads(new Host(site + "4shared.com/song.mp3"), "song.mp3");
	}

	@Test
	public void rapidShareLinkStartsTheUrlThatItBuilds() {
		// Its host is sent to a closed port here, so the started download stays listed.
		server.stop(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Host host = new Host("https://rapidshare.com/#!download|12|345|song.mp3|23");
		assertTrue(host.waitFor(() -> !DownloadApp.activeDownloads.get("rsapi.cgi").isActive()));
		assertEquals("http://rs12.rapidshare.com/cgi-bin/rsapi.cgi?sub=download&fileid=345&filename=song.mp3",
				DownloadApp.activeDownloads.get("rsapi.cgi").getUrl());
	}

	@Test
	public void failedRequestDeliversNothing() {
		server.stop(0);
		Host host = new Host(site + "2shared.com/song.mp3");
		host.tabs.startDownloadFor(site + "4shared.com/song.mp3");
		assertTrue(host.waitFor(() -> ShadowLog.getLogsForTag("Widdit").stream()
				.filter(log -> log.msg.equals("Connection failed")).count() == 2));
		host.step(100);
		assertTrue(DownloadApp.activeDownloads.isEmpty());
	}

	@Test
	public void pageWithoutItsLinkDeliversNothing() throws Exception {
		Files.write(new File(served, "4shared.com.html").toPath(), ("btnLink\" href=\"" + site + "files/none\"").getBytes());
		Host host = new Host(site + "files/2shared.com");
		host.tabs.startDownloadFor(site + "files/4shared.com");
		host.tabs.startDownloadFor(site + "files/4shared.com.html");
		assertTrue(host.waitFor(() -> ShadowLog.getLogsForTag("Widdit").stream()
				.filter(log -> log.msg.contains("Request Connection success")).count() == 4));
		host.step(100);
		assertTrue(DownloadApp.activeDownloads.isEmpty());
	}

	private void assertDownloads(Host host, String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), Constants.defaultLocation + "/" + name);
		assertTrue(host.waitFor(() -> DownloadApp.activeDownloads.isEmpty() && file.exists()));
		assertArrayEquals(song, Files.readAllBytes(file.toPath()));
	}
}
