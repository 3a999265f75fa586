/*
 * Tests how BacklogManager persists queued requests under the app's analytics folder. A queue
 * longer than the magic number is split into files of at most that many requests. A file whose
 * content is not a stored queue yields no in-memory requests, and the folder then counts no files.
 */
package com.welteno.mocha.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welteno.network.DMOBackendResponse;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BacklogManagerTest {

	@Test
	public void queuesSplitIntoFilesOfTheMagicNumber() throws Exception {
		Support.setContext(RuntimeEnvironment.getApplication());
		// With 625 per file, 1300 requests give two files of 625 and one of 1300 - 2 × 625 = 50.
		BacklogManager.setMagicNumber(625);
		ArrayList<Object> queue = new ArrayList<Object>();
		for (int i = 0; i < 1300; i++) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("method", "event_" + i);
			params.put("timestamp", "1700000000");
			queue.add(new DMOBackendResponse().initWithConnectionAndPOSTDictionary(null, params));
		}
		BacklogManager.splitNPersistQs(queue);

		List<Integer> sizes = new ArrayList<Integer>();
		for (File file : files(new File(RuntimeEnvironment.getApplication().getFilesDir(), "analytics"))) {
			sizes.add(new JSONArray(BacklogManager.readQFromBacklog(file)).length());
		}
		// File listing order is not fixed, so the sizes are sorted (null means natural order)
		// before comparing.
		sizes.sort(null);
		assertEquals(Arrays.asList(50, 625, 625), sizes);
	}

	@Test
	public void aFileThatIsNoQueueIsDeletedAndYieldsNothing() throws Exception {
		Support.setContext(RuntimeEnvironment.getApplication());
		File analytics = new File(RuntimeEnvironment.getApplication().getFilesDir(), "analytics");
		analytics.mkdirs();
		FileWriter writer = new FileWriter(new File(analytics, "1700000000.backlog"));
		writer.write("not a stored queue");
		writer.close();

		assertTrue(BacklogManager.getInMemBacklogRequests().isEmpty());
		assertEquals(0, BacklogManager.countFilesInAnalyticsDir());
	}

	/**
	 * Collects the plain files under dir, descending into subfolders; listFiles gives null for a
	 * folder that does not exist, so dir must exist.
	 */
	private static List<File> files(File dir) {
		List<File> files = new ArrayList<File>();
		for (File entry : dir.listFiles()) {
			if (entry.isDirectory()) {
				files.addAll(files(entry));
			} else {
				files.add(entry);
			}
		}
		return files;
	}
}
