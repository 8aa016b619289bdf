package com.telmetra.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.FileHost;
import stubs.MessagingServer;

@RunWith(RobolectricTestRunner.class)
public class PushedLinksTest {
	private final MessagingServer messaging = new MessagingServer();
	private HttpServer messagingServer;
	private HttpServer files;
	private Host host;

	@Before
	public void startServers() throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		Files.write(new File(served, "pushed.txt").toPath(), "pushed".getBytes());
		files = FileHost.start(served, 0);
		messagingServer = messaging.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("download_manager_prefs", 0).edit()
				.putString("server", "http://127.0.0.1:" + messagingServer.getAddress().getPort()).commit();
		host = new Host(null);
	}

	@After
	public void stopServers() {
		files.stop(0);
		messagingServer.stop(0);
	}

	@Test
	public void alarmListensOnTheChannelAndAPushedLinkIsDownloaded() throws Exception {
		host.fireAlarm();
		assertEquals(1, messaging.listeners(5000));
		messaging.publish(Constants.messagingChannel, "http://127.0.0.1:" + files.getAddress().getPort() + "/files/pushed.txt");
		File file = new File(Environment.getExternalStorageDirectory(), Constants.defaultLocation + "/pushed.txt");
		assertTrue(host.waitFor(() -> file.exists() && DownloadApp.activeDownloads.isEmpty()));
		assertEquals("pushed", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void secondAlarmKeepsTheRunningSubscription() throws Exception {
		host.fireAlarm();
		assertEquals(1, messaging.listeners(5000));
		host.fireAlarm();
		Thread.sleep(500);
		assertEquals(1, messaging.listeners(0));
	}
}
