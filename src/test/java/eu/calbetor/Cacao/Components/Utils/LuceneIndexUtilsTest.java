/*
 * LuceneIndexUtils.main appends the given indexes to the first path, or with -Sample copies every
 * nth record to a new index. removeDuplicatesRecordsFromIndex copies an index without repeated
 * ids. Indexes are built through TestIndexes with one recordID per record and read back in record
 * order.
 */
package eu.calbetor.Cacao.Components.Utils;

import static org.junit.Assert.assertEquals;

import eu.calbetor.Cacao.TestIndexes;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LuceneIndexUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File index(String name, String... ids) throws Exception {
		File dir = tmp.newFolder(name);
		String[][] recs = new String[ids.length][];
		for (int i = 0; i < ids.length; i++)
			recs[i] = new String[] {"recordID", ids[i]};
		TestIndexes.write(dir, recs);
		return dir;
	}

	/**
	 * Keeps the first value of each record; a record lacking the field would fail on get(0).
	 */
	private static List<String> flat(List<List<String>> values) {
		String[] res = new String[values.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = values.get(i).get(0);
		return Arrays.asList(res);
	}

	@Test
	public void mergeAppendsEachIndexInOrder() throws Exception {
		File target = index("target", "t1");
		File a = index("a", "a1", "a2");
		File b = index("b", "b1");
		LuceneIndexUtils.main(new String[] {target.getPath(), a.getPath(), b.getPath()});
		// The target's own records stay first, then each source in argument order.
		assertEquals(Arrays.asList("t1", "a1", "a2", "b1"), flat(TestIndexes.values(target, "recordID")));
	}

	@Test
	public void sampleKeepsEveryNthRecordFromTheFirst() throws Exception {
		File src = index("src", "r0", "r1", "r2", "r3", "r4", "r5", "r6");
		File sample = new File(tmp.getRoot(), "sample");
		LuceneIndexUtils.main(new String[] {"-Sample", src.getPath(), sample.getPath(), "3"});
		// Step 3 from position 0 over seven records takes positions 0, 3 and 6.
		assertEquals(Arrays.asList("r0", "r3", "r6"), flat(TestIndexes.values(sample, "recordID")));
	}

	@Test
	public void deletedRecordsAreLeftOutAndTheLastRecordsKept() throws Exception {
		File target = index("target", "t1");
		File src = index("src", "r0", "r1", "r2", "r3");
		// The record r1 is deleted but keeps its slot.
		TestIndexes.delete(src, 1);
		LuceneIndexUtils.main(new String[] {target.getPath(), src.getPath()});
		assertEquals(Arrays.asList("t1", "r0", "r2", "r3"), flat(TestIndexes.values(target, "recordID")));
		File sample = new File(tmp.getRoot(), "sample");
		LuceneIndexUtils.main(new String[] {"-Sample", src.getPath(), sample.getPath(), "3"});
		// The step counts slots, the deleted one included: slots 0 and 3 give r0 and r3.
		assertEquals(Arrays.asList("r0", "r3"), flat(TestIndexes.values(sample, "recordID")));
		File out = new File(tmp.getRoot(), "nodup");
		LuceneIndexUtils.removeDuplicatesRecordsFromIndex(src.getPath(), out.getPath(), "recordID");
		assertEquals(Arrays.asList("r0", "r2", "r3"), flat(TestIndexes.values(out, "recordID")));
	}

	@Test
	public void duplicatesAreDroppedByTrimmedIdKeepingTheFirst() throws Exception {
		File dir = tmp.newFolder("dup");
		// The second id trims to x1, so that record is dropped and the first one kept.
		TestIndexes.write(dir, new String[] {"recordID", "x1", "title", "first"},
				new String[] {"recordID", " x1 ", "title", "second"},
				new String[] {"recordID", "x2", "title", "third"});
		File out = new File(tmp.getRoot(), "nodup");
		LuceneIndexUtils.removeDuplicatesRecordsFromIndex(dir.getPath(), out.getPath(), "recordID");
		assertEquals(Arrays.asList("first", "third"), flat(TestIndexes.values(out, "title")));
	}
}
