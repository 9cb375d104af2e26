/*
 * Exercises the named-entity voters and deciders in-process. Each voter scores spans of a text as
 * Votes. GeneralVoter gathers these from its added voters and its list-based voters, and passes
 * them to a Decider, which returns Hits with start, end and score. Voters are built from small
 * files in a temporary folder; single votes are checked by offsets and matched text, and hits are
 * compared as span=score strings. The cases cover context voters fed through a Tagger, company
 * indicator files, geo and surname lists, known words in an in-memory H2 database, and
 * NewsDecider's bag scoring.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NamedEntitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both lists are rewritten before each test by lists().
	 */
	private File nomi, cognomi;

	@Before
	public void lists() throws Exception {
		nomi = write("nomi.xml", "<names><name value=\"Mario\"/><name value=\"Anna\"/><name value=\"Maria\"/></names>");
		// Maria is in both lists, as a first name and as a surname.
		cognomi = write("cognomi.xml", "<fullNames><f><cognome value=\"Rossi\"/></f><f><cognome value=\"Maria\"/></f></fullNames>");
	}

	private File write(String name, String... lines) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	/**
	 * A one-entry Properties, the form the voters' initialize takes.
	 */
	private static Properties props(String key, String value) {
		Properties p = new Properties();
		p.setProperty(key, value);
		return p;
	}

	/**
	 * Capital, punctuation, first-name and surname voters, as the -vote program joins them.
	 */
	private GeneralVoter voter(Decider decider) {
		GeneralVoter gv = new GeneralVoter();
		for (Voter v : new Voter[] {new CapitalizationVoter(), new PunctuationVoter()}) {
			v.initialize(new Properties());
			gv.addVoter(v);
		}
		// The lists are loaded through initialize with a type constant and a path, unlike the
		// voters above, which are added already initialised.
		gv.initialize(GeneralVoter.NOMI, nomi.getPath());
		gv.initialize(GeneralVoter.COGNOMI, cognomi.getPath());
		gv.setDecider(decider);
		return gv;
	}

	/**
	 * Hit offsets index the cleaned text, not the raw one, so each span is cut from clean(text,
	 * false).
	 */
	private static List<String> names(String text, Hit[] hits) {
		List<String> res = new ArrayList<String>();
		String in = GeneralVoter.clean(text, false);
		for (Hit h : hits)
			res.add(in.substring(h.getStart(), h.getEnd()) + "=" + h.getScore());
		return res;
	}

	@Test
	public void newsDeciderTakesCapitalisedRunsAndQueryDeciderRunsFromAFirstName() {
		String text = " ieri Mario Rossi, a Roma. Il libro di Anna Maria ";
		// Roma has only its capital vote, 1.0: NewsDecider keeps it, while QueryDecider returns
		// only the two runs holding a listed first name.
		assertEquals(Arrays.asList("Mario Rossi=5.0", "Roma=1.0", "Anna Maria=5.0"), names(text, voter(new NewsDecider()).extractNames(text)));
		assertEquals(Arrays.asList("Mario Rossi=5.0", "Anna Maria=5.0"), names(text, voter(new QueryDecider()).extractNames(text)));
	}

	@Test
	public void contextVotesGoThroughTheTaggersMappedText() throws Exception {
		GeneralVoter gv = voter(new NewsDecider());
		gv.initialize(GeneralVoter.NEXT_CONTEXT, write("next.txt", "ha detto|1|1|1|3").getPath());
		// The tagger wraps the date in its own element but keeps the text unchanged, so the name's
		// offsets still line up with the plain text.
		gv.setTagger(new Tagger() {
			public Element markWithAvailableData(String text) {
				try {
					Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
					Element root = d.createElement("tagged");
					Element neu = d.createElement("new");
					int at = text.indexOf("3 maggio");
					neu.appendChild(d.createTextNode(text.substring(0, at)));
					Element date = d.createElement("date");
					date.setTextContent("3 maggio");
					neu.appendChild(date);
					// at + 8 skips the eight characters of "3 maggio".
					neu.appendChild(d.createTextNode(text.substring(at + 8)));
					root.appendChild(neu);
					d.appendChild(root);
					return root;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		String text = " il 3 maggio Mario Rossi ha detto ";
		Hit[] hits = gv.extractNames(text);
		// With the next-context line the name's score rises from the 5.0 it gets without it to
		// 8.0.
		assertEquals(Arrays.asList("Mario Rossi=8.0"), names(text, hits));
		// The fifth of the hit's other votes is expected to be the next-context one, holding the
		// text that follows the name.
		assertEquals(" ha detto ", hits[0].getOtherVotes()[4].getContext());
		// a previous context before the last word of the text
		PrevContextVoter pv = new PrevContextVoter();
		pv.initialize(props("contextsFile", write("prev.txt", "il presidente|1|1|1|2").getPath()));
		assertEquals("Rossi", pv.voteOnString(" il presidente Rossi")[0].getMatch());
	}

	@Test
	public void votersOfAnyTypeCanBeAddedAfterTheListsAreRead() {
		// Only the nomi list and a capital voter, added after the list is read: 4.0 is nomi 2 plus
		// one capital vote for each word, with no cognomi vote.
		GeneralVoter gv = new GeneralVoter();
		gv.initialize(GeneralVoter.NOMI, nomi.getPath());
		Voter cv = new CapitalizationVoter();
		// CapitalizationVoter accepts null properties.
		cv.initialize(null);
		gv.addVoter(cv);
		gv.setDecider(new NewsDecider());
		String text = " ieri Mario Rossi ";
		assertEquals(Arrays.asList("Mario Rossi=4.0"), names(text, gv.extractNames(text)));
	}

	@Test
	public void companyIndicatorsSinkACapitalisedWord() throws Exception {
		File dir = tmp.newFolder("company");
		// The file names come from CompanyVoter's constants: ditta marks the word after it, spa
		// marks the word before it.
		Files.write(new File(dir, CompanyVoter.PREV_FILE_NAME).toPath(), Arrays.asList("ditta"));
		Files.write(new File(dir, CompanyVoter.NEXT_FILE_NAME).toPath(), Arrays.asList("spa"));
		CompanyVoter cv = new CompanyVoter();
		cv.initialize(props("patternsFileDir", dir.getPath()));
		Vote[] votes = cv.vote("la ditta Ferrero e la Barilla spa oggi");
		assertEquals(2, votes.length);
		assertEquals("Ferrero", votes[0].getMatch());
		assertEquals("Barilla", votes[1].getMatch().trim());
		// The match before the next indicator carries its surrounding space, hence the trim above;
		// its score is -6.0.
		assertEquals(-6.0, votes[1].getScore(), 0);
		GeneralVoter gv = voter(new NewsDecider());
		gv.addVoter(cv);
		String text = " la ditta Ferrero e Mario Rossi ";
		// The company word yields no hit, and the name still scores 5.0.
		assertEquals(Arrays.asList("Mario Rossi=5.0"), names(text, gv.extractNames(text)));
		// a company that ends the text keeps its last letter; a blank line in a file adds no indicator
		Files.write(new File(dir, CompanyVoter.PREV_FILE_NAME).toPath(), Arrays.asList("ditta", ""));
		cv.initialize(props("patternsFileDir", dir.getPath()));
		votes = cv.vote("Mario e la ditta Ferrero");
		assertEquals(1, votes.length);
		assertEquals("Ferrero", votes[0].getMatch());
		// without its files the voter gives no votes
		cv = new CompanyVoter();
		// A missing folder raises nothing here; the voter just returns no votes.
		cv.initialize(props("patternsFileDir", new File(tmp.getRoot(), "none").getPath()));
		assertEquals(0, cv.vote("la ditta Ferrero").length);
	}

	@Test
	public void geoNamesAndSurnamesVoteOnTheNameWithoutItsDelimiters() throws Exception {
		GeoNamesVoter geo = new GeoNamesVoter();
		// The geo list uses the same fullNames/cognome layout as the surname list, and an entry
		// may hold two words.
		geo.initialize(props("XMLrepository", write("geo.xml", "<fullNames><p><cognome value=\"Roma\"/></p><p><cognome value=\"San Marino\"/></p></fullNames>").getPath()));
		Vote[] votes = geo.vote(" da Roma a San Marino ");
		assertEquals(2, votes.length);
		// Offsets exclude the delimiters: Roma starts at 4, right after " da ".
		assertEquals(" da ", " da Roma a San Marino ".substring(0, votes[0].getStart()));
		assertEquals("Roma", " da Roma a San Marino ".substring(votes[0].getStart(), votes[0].getEnd()));
		assertEquals("San Marino", " da Roma a San Marino ".substring(votes[1].getStart(), votes[1].getEnd()));
		assertEquals(GeneralVoter.GEO_NAMES, votes[0].getType());
		CognomiVoter cv = new CognomiVoter();
		cv.initialize(props("XMLrepository", cognomi.getPath()));
		// Matching ignores case; ROSSI spans 1 to 6 (five letters after the leading space), while
		// getMatch keeps the spaces around the second match.
		votes = cv.vote(" ROSSI e rossi ");
		assertEquals(2, votes.length);
		assertEquals(1, votes[0].getStart());
		assertEquals(6, votes[0].getEnd());
		assertEquals(" rossi ", votes[1].getMatch());
	}

	@Test
	public void unknownWordsAreThoseTheDatabaseLacksForTheLanguage() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
		// voter's own connection sees the table made here.
		String url = "jdbc:h2:mem:words;DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("RUNSCRIPT FROM 'classpath:/sql/known_words.sql'");
		c.createStatement().execute("INSERT INTO known_words VALUES ('il', 'it'), ('libro', 'it'), ('book', 'en')");
		Properties p = props("dbUrl", url);
		p.setProperty("dbUser", "sa");
		p.setProperty("dbPassword", "");
		UnknownWordVoterfromDB db = new UnknownWordVoterfromDB();
		db.initialize(p);
		final List<String> seen = new ArrayList<String>();
		GeneralVoter gv = new GeneralVoter();
		gv.addVoter(db);
		// The decider records each vote as match@start and returns no hits, so the test sees the
		// raw votes.
		gv.setDecider((text, votes) -> {
			for (Vote v : votes)
				seen.add(v.getMatch() + "@" + v.getStart());
			return new Hit[0];
		});
		gv.extractNames(" il Libro di Dante ", "it");
		// il and Libro are known in Italian, so only di, at 10, and the last word, at 13, are
		// unknown.
		assertEquals(Arrays.asList("di@10", "Dante@13"), seen);
		seen.clear();
		// Without a language no votes are cast at all.
		gv.extractNames(" il book ");
		assertEquals(Arrays.asList(), seen);
		c.close();
	}

	/**
	 * Builds a vote by hand, so the decider can be fed spans no voter produced.
	 */
	private static Vote vote(int type, int start, int end, double score, String match) {
		Vote v = new Vote();
		v.setType(type);
		v.setStart(start);
		v.setEnd(end);
		v.setScore(score);
		v.setMatch(match);
		return v;
	}

	/**
	 * Capital votes (score 1) on each capitalised word of text.
	 */
	private static List<Vote> capitals(String text) {
		CapitalizationVoter cv = new CapitalizationVoter();
		cv.initialize(null);
		return new ArrayList<Vote>(Arrays.asList(cv.vote(text)));
	}

	@Test
	public void bagScoresFollowTheNameEndsTheLengthAndTheThreshold() {
		// a first name covering both ends of the bag: 0; covering its start only: a hit
		String text = " Anna Maria ";
		List<Vote> votes = capitals(text);
		// The capitalised run spans 1 to 11; a nomi vote over the same span covers both its ends.
		votes.add(vote(GeneralVoter.NOMI, 1, 11, 2, "Anna Maria"));
		assertEquals(0, new NewsDecider().decide(text, votes.toArray(new Vote[0])).length);
		votes = capitals(text);
		votes.add(vote(GeneralVoter.NOMI, 1, 5, 2, "Anna"));
		// 4.0 is the nomi vote 2 plus one capital vote per word.
		assertEquals(Arrays.asList("Anna Maria=4.0"), names(text, new NewsDecider().decide(text, votes.toArray(new Vote[0]))));
		// a bag opening with a connective counts every word: four or more score 0
		text = " Della Torre Grande ";
		// Della opens the bag as a connective, so all three words count, scoring 3.0; the
		// four-word run below scores 0 and gives no hit.
		assertEquals(Arrays.asList("Della Torre Grande=3.0"), names(text, new NewsDecider().decide(text, capitals(text).toArray(new Vote[0]))));
		text = " Della Torre Grande Nord ";
		assertEquals(0, new NewsDecider().decide(text, capitals(text).toArray(new Vote[0])).length);
		// the threshold
		text = " a Roma ";
		NewsDecider nd = new NewsDecider();
		nd.setThreshold(2);
		// Roma's single capital vote (1.0) falls below threshold 2; the default decider keeps it.
		assertEquals(0, nd.decide(text, capitals(text).toArray(new Vote[0])).length);
		assertEquals(1, new NewsDecider().decide(text, capitals(text).toArray(new Vote[0])).length);
	}

	@Test
	public void aCapitalAfterAFullStopIsPenalisedUnlessAnotherCapitalFollows() {
		PunctuationVoter pv = new PunctuationVoter();
		pv.initialize(null);
		Vote[] votes = pv.vote("fine. Il libro");
		assertEquals(1, votes.length);
		assertEquals("Il", votes[0].getMatch());
		assertEquals(-1.0, votes[0].getScore(), 0);
		// A capital right after a full stop scores -1, but 0.0 when another capitalised word
		// follows it.
		assertEquals(0.0, pv.vote("fine. Il Rossi")[0].getScore(), 0);
	}
}
