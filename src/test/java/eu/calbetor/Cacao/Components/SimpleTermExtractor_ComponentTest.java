package eu.calbetor.Cacao.Components;

import static org.junit.Assert.assertEquals;

import eu.calbetor.Cacao.TestIndexes;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleTermExtractor_ComponentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The stop list is one file per language in a folder. It holds "Castle" capitalised.
	 */
	private File stopWords() throws Exception {
		File dir = tmp.newFolder("stop");
		Files.write(new File(dir, "en.txt").toPath(), Arrays.asList("king", "Castle"));
		return dir;
	}

	@Test
	public void mainAddsTeFacetLemmasOfEachTitle() throws Exception {
		File src = tmp.newFolder("src");
		// A record may hold title_lemmatized twice, and both values are used. "of" and "the" go by
		// category, "king" as a stop word.
		TestIndexes.write(src,
				new String[] {"title_lemmatized", "old_ADJ castle_NOUN of_PREP the_DET king_NOUN",
						"title_lemmatized", "run_VERB"},
				new String[] {"title", "no lemmas"},
				new String[] {"title_lemmatized", "gone_VERB"},
				new String[] {"title_lemmatized", "tower_NOUN"});
		// a deleted record is not copied, and the records after it still are
		TestIndexes.delete(src, 2);
		File out = new File(tmp.getRoot(), "out");
		SimpleTermExtractor_Component.main(new String[] {src.getPath(), out.getPath(), stopWords().getPath()});
		List<List<String>> facets = TestIndexes.values(out, "teFacet");
		assertEquals(new TreeSet<String>(Arrays.asList("old", "castle", "run")), new TreeSet<String>(facets.get(0)));
		// A record without title_lemmatized still gets an entry, left empty.
		assertEquals(0, facets.get(1).size());
		// "tower" is in the record after the deleted one.
		assertEquals(Arrays.asList(Arrays.asList("tower")), facets.subList(2, facets.size()));
	}

	@Test
	public void extractKeepsContentWordsAndDropsExactStopWords() throws Exception {
		SimpleTermExtractor_Component ste = new SimpleTermExtractor_Component(stopWords());
		// the stop list holds "Castle", so lower-case "castle" stays; a token with no category
		// is its own category and goes; the last underscore splits a lemma holding one
		List<String> lemmas = ste.extractLemmas("castle_NOUN Castle_NOUN king_NOUN the_DET plain new_york_NADJ", "en");
		assertEquals(new TreeSet<String>(Arrays.asList("castle", "new_york")), new TreeSet<String>(lemmas));
	}
}
