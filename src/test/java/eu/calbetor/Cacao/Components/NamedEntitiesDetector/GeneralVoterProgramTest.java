/*
 * Runs GeneralVoter's main in a separate JVM on files written to a temporary folder, then reads
 * the files the run leaves behind. The -vote run gets the paths of its lists, its context files
 * and its folder of .trs files. It writes tagged copies under tagged/ and a hits.csv file in the
 * working folder. The -clean run gets no paths, so the test lays out its inputs under the relative
 * names that run reads. It then expects cl- prefixed copies with the excluded entries removed.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GeneralVoter's main, run as its user runs it: in a process of its own (-vote ends with
 * System.exit), from a working folder.
 */
public class GeneralVoterProgramTest {

	/**
	 * A fresh root for each test; it is both the child's working folder and the home of every
	 * input and output file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Four fixed slots (java binary, -cp, this test's class path, main class) come before the user
	 * arguments, hence args.length + 4. The directory makes relative outputs land in the temporary
	 * root, and inheritIO sends the child's output to the test log. The result is the child's exit
	 * code, after waiting for it to end.
	 */
	private int run(File workDir, String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = GeneralVoter.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		return new ProcessBuilder(cmd).directory(workDir).inheritIO().start().waitFor();
	}

	/**
	 * The path may name subfolders, such as trs/a.trs, so the parents are created first; each
	 * given line is written as its own line, and an existing file is replaced.
	 */
	private File write(String path, String... lines) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	@Test
	public void voteTagsTheTurnsOfEachTrsFileAndListsTheHits() throws Exception {
		File nomi = write("nomi.xml", "<names><name value=\"Mario\"/></names>");
		File cognomi = write("cognomi.xml", "<fullNames><f><cognome value=\"Rossi\"/></f></fullNames>");
		File prev = write("prev.txt", "il presidente|1|1|1|2");
		File next = write("next.txt", "ha detto|1|1|1|1");
		File common = write("common.txt", "il 10");
		write("trs/a.trs", "<Trans><Episode><Section><Turn speaker=\"s1\">",
				"il presidente Mario Rossi ha detto che domani va a Roma .", "</Turn></Section></Episode></Trans>");
		// Arguments in order: the nomi list, the cognomi list, prev, next, common and the folder
		// of .trs files; exit code 0 is expected.
		assertEquals(0, run(tmp.getRoot(), "-vote", nomi.getPath(), cognomi.getPath(), prev.getPath(), next.getPath(),
				common.getPath(), new File(tmp.getRoot(), "trs").getPath()));
		// The tagged copy keeps the input's relative name under tagged/ and is decoded as
		// ISO-8859-1.
		String tagged = new String(Files.readAllBytes(new File(tmp.getRoot(), "tagged/a.trs").toPath()), "ISO-8859-1");
		// The two adjacent capitalised words share one name element, whose votes attribute lists
		// each vote as type(score) in order.
		assertTrue(tagged, tagged.contains("votes=\"[nomi(2.0),capital(1.0),cognomi(1.0),capital(1.0)]\">Mario Rossi</name>"));
		assertTrue(tagged, tagged.contains("votes=\"[capital(1.0)]\">Roma</name>"));
		List<String> hits = Files.readAllLines(new File(tmp.getRoot(), "hits.csv").toPath());
		// Fields split by |: left context, name, votes, score, absolute path of the source file,
		// right context. The score 5.0 is the sum of the four listed votes, 2+1+1+1, and the right
		// context stops before the next name, Roma.
		assertTrue(hits.toString(), hits.contains(" il presidente |Mario Rossi|[nomi(2.0),capital(1.0),cognomi(1.0),capital(1.0)]|5.0|"
				+ new File(tmp.getRoot(), "trs/a.trs").getAbsolutePath() + "| ha detto che domani va a "));
	}

	@Test
	public void cleanWritesTheListsWithoutTheExcludedEntries() throws Exception {
		// Each list is paired with a file under clean/ naming the entries to drop; the cognomi
		// entry Della must go while Rossi stays.
		write("C:/data-home/corpora/Repository.xml", "<fullNames><f><cognome value=\"Rossi\"/></f><f><cognome value=\"Della\"/></f></fullNames>");
		write("C:/data-home/clean/cognomi.txt", "della");
		write("C:/data-home/nomi/common.xml", "<names><name value=\"Mario\"/><name value=\"Via\"/></names>");
		write("C:/data-home/clean/nomi.txt", "VIA");
		// Both counted lines of della are dropped by one clean entry, whatever their case; a line
		// with no count, nota, is kept.
		write("c:/data-home/corpora/commonWords.txt", "casa 3", "della 4", "DELLA 2", "nota");
		write("C:/data-home/clean/commonWords.txt", "della");
		write("c:/data-home/contexts/p3-mag2.txt", "a\tdel", "b\tpresidente");
		assertEquals(0, run(tmp.getRoot(), "-clean"));
		String cognomi = new String(Files.readAllBytes(new File(tmp.getRoot(), "C:/data-home/corpora/cl-Repository.xml").toPath()));
		assertTrue(cognomi, cognomi.contains("Rossi") && !cognomi.contains("Della"));
		String nomi = new String(Files.readAllBytes(new File(tmp.getRoot(), "C:/data-home/nomi/cl-common.xml").toPath()));
		assertTrue(nomi, nomi.contains("Mario") && !nomi.contains("Via"));
		// common words are matched upper-cased
		assertEquals(Arrays.asList("casa 3", "nota"), Files.readAllLines(new File(tmp.getRoot(), "c:/data-home/corpora/cl-commonWords.txt").toPath()));
		// Only the second tab-separated line of the contexts file is expected to survive.
		assertEquals(Arrays.asList("b\tpresidente"), Files.readAllLines(new File(tmp.getRoot(), "c:/data-home/contexts/cl-p3-mag2.txt").toPath()));
	}
}
