/*
 * Robolectric tests for the DataProvider singleton, which stores UserInfo logins as JSON in
 * erzhanuserinfo.txt on external storage. The tests rebuild its in-memory userInfos from that file
 * with readUserInfos(). They cover the list being capped at ten, ordering by newest logTime,
 * replacing a login already saved, deletion, and recovery from a corrupt file.
 */
package name.wwd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.velverel.initerzhan.bean.UserInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	private final DataProvider provider = DataProvider.getInstance();
	private File file;

	@Before
	public void mountStorage() {
		// External storage must be mounted for the file to be written or read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		file = new File(Environment.getExternalStorageDirectory(), "erzhanuserinfo.txt");
		file.delete();
		// The singleton keeps its list between tests; reading after the file is deleted empties
		// that list.
		provider.readUserInfos();
	}

	private static UserInfo user(int id, String message, long logTime) {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setMessage(message);
		user.setVelverelId("v" + id);
		user.setCipher("c" + id);
		user.setLogTime(logTime);
		return user;
	}

	@Test
	public void keepsTenLatestLoginsReplacesAndDeletes() {
		for (int i = 1; i <= 12; i++) {
			// (i*7)%12 gives the distinct times 7,2,9,4,11,6,1,8,3,10,5,0 for i=1..12, so the adds
			// arrive out of time order.
			provider.addUserList(user(i, "user" + i, (i * 7) % 12));
		}
		// user5 already holds time 11. If the add made a duplicate instead of replacing it, the
		// old user5 would sit at index 1 where user10 (time 10) is expected.
		provider.addUserList(user(5, "user5", 100));
		assertTrue(file.exists());
		provider.readUserInfos();
		assertEquals(10, provider.userInfos.size());
		assertEquals("user5", provider.userInfos.get(0).getMessage());
		assertEquals("user10", provider.userInfos.get(1).getMessage());
		for (int i = 1; i < 10; i++) {
			assertTrue(provider.userInfos.get(i - 1).getLogTime() >= provider.userInfos.get(i).getLogTime());
		}
		// Only the message matches the saved user5; the id and the derived fields differ, so
		// deletion here is found by message.
		provider.deleteUserList(user(0, "user5", 0));
		provider.readUserInfos();
		assertEquals(9, provider.userInfos.size());
		assertEquals("user10", provider.userInfos.get(0).getMessage());
		// Checks that the fields survive a write and a read of the file.
		assertEquals("v" + provider.userInfos.get(0).getId(), provider.userInfos.get(0).getVelverelId());
	}

	@Test
	public void corruptFileIsDeletedAndListIsEmpty() throws Exception {
		// Truncated JSON: reading it must give an empty list and delete the file.
		Files.write(file.toPath(), "[{\"id\":".getBytes());
		provider.readUserInfos();
		assertEquals(0, provider.userInfos.size());
		assertFalse(file.exists());
	}
}
