/*
 * Tests CommonWordsManager's counting over the txt folder of a base directory: writing and merging
 * commonWords.txt through main, and counting upper-cased words in memory.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonWordsManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File base(String name, String text) throws Exception {
		File base = tmp.newFolder(name);
		File txt = new File(base, "txt");
		txt.mkdir();
		Files.write(new File(txt, "a-txt.xml").toPath(), Arrays.asList(text));
		// Its three "the"s are absent from every expected count, so this file must be skipped.
		Files.write(new File(txt, "skipped.xml").toPath(), Arrays.asList(" the the the "));
		return base;
	}

	private static TreeSet<String> lines(File f) throws Exception {
		// The lines are compared as a set because their order in the output is not asserted.
		return new TreeSet<String>(Files.readAllLines(f.toPath()));
	}

	/**
	 * A word counts only with a whitespace, or the start or end of the text, before and after it.
	 */
	@Test
	public void populateThenMergeSumsTheCounts() throws Exception {
		File one = base("one", "<p> the cat and the dog </p>");
		File two = base("two", "<p> the Dog ran and Rome </p>");
		CommonWordsManager.main(new String[] {"-populate", one.getPath()});
		CommonWordsManager.main(new String[] {"-populate", two.getPath()});
		// The <p> and </p> tokens stand between spaces, yet they are absent from the counts.
		assertEquals(new TreeSet<String>(Arrays.asList("the 2", "cat 1", "and 1", "dog 1")), lines(new File(one, "commonWords.txt")));
		File target = tmp.newFolder("target");
		// The capitalised "Dog" and "Rome" of the second text are not counted, so dog stays at 1
		// after merging, while "the" sums 2+1 and "and" sums 1+1.
		CommonWordsManager.main(new String[] {"-merge", tmp.getRoot().getPath(), target.getPath()});
		assertEquals(new TreeSet<String>(Arrays.asList("the 3", "cat 1", "and 2", "dog 1", "ran 1")),
				lines(new File(target, "commonWords.txt")));
	}

	@Test
	public void capitalizationCountsUpperCasedWords() throws Exception {
		File base = base("caps", "x the cat saw the hat and the bat");
		CommonWordsManager cwm = new CommonWordsManager();
		cwm.setCapitalization(true);
		cwm.analizeDir(new File(base, "txt").getPath(), null);
		Hashtable<String, Integer> expected = new Hashtable<String, Integer>();
		for (String w : new String[] {"X", "CAT", "SAW", "HAT", "AND", "BAT"})
			expected.put(w, 1);
		// With capitalization on, words are stored upper-cased; the leading "x" counts because the
		// start of the text serves as its left boundary.
		expected.put("THE", 3);
		assertEquals(expected, cwm.getLexicon());
	}
}
