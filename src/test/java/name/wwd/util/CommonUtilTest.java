/*
 * Robolectric tests for the CommonUtil helpers and DoPostTask. They cover reading a saved game
 * version and a last-launch time from shared preferences, and matching installed packages against
 * the channel package names held in JsontrUtil's static server list. They also cover starting an
 * uninstall screen, and a POST that falls over from a dead mirror URL to a live local HttpServer
 * that echoes the request body back.
 */
package name.wwd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velverel.initerzhan.bean.VelverelChannel;
import com.velverel.initerzhan.bean.VelverelGameversion;
import com.velverel.initerzhan.bean.VelverelServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences and installed packages start
	 * empty.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void savedVersionAndLaunchLog() {
		// Writes the keys that getVelverelGameversion reads from the "initerzhan" preferences
		// file.
		app.getSharedPreferences("initerzhan", 0).edit().putInt("versionCode", 7).putString("packageName", "com.game.a").commit();
		VelverelGameversion version = CommonUtil.getVelverelGameversion(app);
		assertEquals(7, version.getVersionCode());
		assertEquals("com.game.a", version.getPackageName());

		// Gives 0 while no launch has been recorded for the package.
		assertEquals(0, CommonUtil.getLastgame(app, "com.game.a"));
		long before = System.currentTimeMillis();
		CommonUtil.setLastgame(app, "com.game.a");
		long time = CommonUtil.getLastgame(app, "com.game.a");
		// The saved time must fall between the clock readings taken before and after setLastgame.
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void installedAndChannelPackages() {
		install("com.game.a");
		install("com.game.b");
		// com.other is installed but in no channel, and com.game.c below is in a channel but not
		// installed. Only a and b are both, so the expected count is 2.
		install("com.other");
		VelverelServer server = new VelverelServer();
		for (String name : new String[] {"com.game.a", "com.game.b", "com.game.c"}) {
			VelverelChannel channel = new VelverelChannel();
			channel.setChannlePackageName(name);
			server.getChannellist().add(channel);
		}
		// dataserverList is static and shared, so the finally block clears it even when an
		// assertion fails.
		JsontrUtil.dataserverList.add(server);
		try {
			HashMap<String, String> installed = CommonUtil.hasInitApkHashMap(app);
			assertEquals(2, installed.size());
			assertTrue(installed.containsKey("com.game.a") && installed.containsKey("com.game.b"));
		} finally {
			JsontrUtil.dataserverList.clear();
		}
		VelverelGameversion version = new VelverelGameversion();
		version.setPackageName("com.game.c");
		assertFalse(CommonUtil.hasInitApk(app, version));
		version.setPackageName("com.game.b");
		assertTrue(CommonUtil.hasInitApk(app, version));

		// The shadow records the started activity instead of launching it, so the intent can be
		// read back below.
		CommonUtil.deleteApk(app, version);
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.game.b", delete.getDataString());
	}

	@Test
	public void postFallsOverToNextMirror() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back through getAddress().
		HttpServer mirror = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mirror.createContext("/udc/login", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				// The "\\A" delimiter makes Scanner return the whole body as one token, which the
				// handler echoes back with a "got " prefix.
				byte[] body = ("got " + new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		mirror.start();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", "玩家 1");
			String dead = "http://127.0.0.1:1/udc/login";
			String live = "http://127.0.0.1:" + mirror.getAddress().getPort() + "/udc/login";
			// The params go out form-encoded in UTF-8: each of the two Chinese characters becomes
			// three %XX bytes, and the space becomes "+". execute().get() blocks until the task's
			// result is ready.
			assertEquals("got name=%E7%8E%A9%E5%AE%B6+1", new DoPostTask(new String[] {dead, live}, params).execute().get());
			// When every mirror fails, the task's result is null.
			assertNull(new DoPostTask(new String[] {dead, dead}, params).execute().get());
		} finally {
			mirror.stop(0);
		}
	}
}
