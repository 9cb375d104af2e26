/*
 * Checks QueryManagerUtil's static helpers on NLPtoken: choosing the dominant of two terms,
 * filtering by part of speech, extracting keywords, and finding terms left untranslated. It also
 * splits multi-word expressions into their components and builds the XML response. Tokens are
 * compared by value, so expected tokens are built afresh, never reused.
 */
package eu.calbetor.Cacao.Components.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QueryManagerUtilTest {

	private static NLPtoken tok(String surface, String cat) {
		// The lemma is the lower-cased surface, with no entity type.
		return new NLPtoken(surface, cat, surface.toLowerCase(), null, "en");
	}

	@Test
	public void dominantTermFollowsThePrecedenceOfCategories() {
		NLPtoken noun = tok("war", "NOUN"), adj = tok("civil", "ADJ"), adv = tok("fast", "ADV");
		NLPtoken nadj = tok("poor", "NADJ"), verb = tok("run", "VERB"), other = tok("x", "PUNCT");
		// Expected order: NOUN over ADJ either way, NADJ over ADJ, ADJ over ADV, ADV over VERB; of
		// two categories outside these, the first is returned.
		assertSame(noun, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(adj, noun));
		assertSame(noun, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(noun, adj));
		assertSame(nadj, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(adj, nadj));
		assertSame(adj, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(adv, adj));
		assertSame(adv, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(verb, adv));
		assertSame(other, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(other, tok("y", "SYM")));
		// same category: the named entity wins, else the second
		NLPtoken rome = new NLPtoken("Rome", "NOUN", "rome", "GEO", "en");
		assertSame(rome, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(rome, noun));
		assertSame(rome, QueryManagerUtil.selectDominantTermUsingQueryHeuristic(noun, rome));
	}

	@Test
	public void posFiltersKeepContentWordsAndUntaggedMultiWords() {
		// An UNK token is kept only if its surface holds a space.
		NLPtoken mw = new NLPtoken("smart card", "UNK", null, null, "en");
		NLPtoken single = new NLPtoken("card", "UNK", null, null, "en");
		NLPtoken adjp = tok("made", "ADJP"), det = tok("the", "DET"), noun = tok("war", "NOUN");
		HashSet<NLPtoken> set = QueryManagerUtil.filterKeywordByPartOfSpeech(
				new HashSet<NLPtoken>(Arrays.asList(mw, single, adjp, det, noun)));
		assertEquals(new HashSet<NLPtoken>(Arrays.asList(mw, adjp, noun)), set);
		// The Vector form keeps the input order.
		assertEquals(Arrays.asList(adjp, noun), QueryManagerUtil.filterKeywordByPartOfSpeech(
				new Vector<NLPtoken>(Arrays.asList(adjp, det, noun))));
		// keywords: no ADJP, no repeat, no surface seen under another category
		Vector<NLPtoken> kws = QueryManagerUtil.extractKWsFromText(new Vector<NLPtoken>(Arrays.asList(
				noun, tok("war", "VERB"), adjp, tok("old", "ADJ"), tok("old", "ADJ"))), "en");
		assertEquals(Arrays.asList(noun, tok("old", "ADJ")), kws);
	}

	@Test
	public void notTranslatedSkipsTermsCoveredByAMultiWordExpression() {
		NLPtoken war = tok("war", "NOUN"), art = tok("art", "NOUN"), card = tok("card", "NOUN"), peace = tok("peace", "NOUN");
		Hashtable<NLPtoken, Vector<NLPtoken>> translations = new Hashtable<NLPtoken, Vector<NLPtoken>>();
		// The key is spelled War, yet war counts as translated and is left out of the result.
		translations.put(tok("War", "NOUN"), new Vector<NLPtoken>(Arrays.asList(tok("Krieg", "NOUN"))));
		HashSet<NLPtoken> mw = new HashSet<NLPtoken>(Arrays.asList(new NLPtoken("smart card", null, null, null, "en")));
		HashSet<NLPtoken> res = QueryManagerUtil.getNotTranslated(
				new Vector<NLPtoken>(Arrays.asList(war, art, card, peace)), translations, mw, "de");
		// "card" is a word of "smart card"; "art" is only a part of one
		assertEquals(new HashSet<NLPtoken>(Arrays.asList(new NLPtoken("art", "NOUN", "art", null, "de"),
				new NLPtoken("peace", "NOUN", "peace", null, "de"))), res);
		// When every term is translated the result is null, not an empty set.
		assertNull(QueryManagerUtil.getNotTranslated(new Vector<NLPtoken>(Arrays.asList(war)), translations, mw, "de"));
	}

	@Test
	public void multiWordExpressionSplitsIntoContentComponents() {
		NLPtoken mw = new NLPtoken("Way of St James", "NOUN", "way of st james", null, "en");
		Vector<NLPtoken> parts = QueryManagerUtil.extractMWexpression_Components(mw);
		// Each component takes the expression's category, lower-cased, including the word of.
		assertEquals(new HashSet<NLPtoken>(Arrays.asList(new NLPtoken("way", "NOUN", "way", null, "en"),
				new NLPtoken("of", "NOUN", "of", null, "en"), new NLPtoken("st", "NOUN", "st", null, "en"),
				new NLPtoken("james", "NOUN", "james", null, "en"))), new HashSet<NLPtoken>(parts));
		assertTrue(QueryManagerUtil.getMWinducedByTranslation(parts, mw, "en") != null);
		// A token that is not the expression gives null.
		assertNull(QueryManagerUtil.getMWinducedByTranslation(parts, new NLPtoken("WAY", null, null, null, "en"), "en"));
	}

	@Test
	public void responseDocumentsCarryTermsFacetsAndRecords() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("CACAO_response"));
		Hashtable<String, Vector<NLPtoken>> terms = new Hashtable<String, Vector<NLPtoken>>();
		terms.put("en", new Vector<NLPtoken>(Arrays.asList(tok("war", "NOUN"))));
		terms.put("de", new Vector<NLPtoken>(Arrays.asList(new NLPtoken("Krieg", "NOUN", "krieg", null, "de"))));
		Hashtable<String, Vector<NLPtoken>> expanded = new Hashtable<String, Vector<NLPtoken>>();
		expanded.put("en", new Vector<NLPtoken>(Arrays.asList(tok("conflict", "NOUN"))));
		// terms holds the English query words and their German translations, and expanded holds an
		// English expansion; no multi-word table entries.
		QueryManagerUtil.createProcessQueryResponseDocument(doc, terms, expanded,
				new Hashtable<String, HashSet<NLPtoken>>(), "war", "en");
		// Element 0 is the facets element and element 1 the retrieved records element.
		Element[] parts = QueryManagerUtil.extractResponseElmFromSearch("<r><CACAO_Facets><Facet field=\"language\" value=\"en\" count=\"1\"/></CACAO_Facets>"
				+ "<CACAO_RetrievedRecords recordsStartFrom=\"0\" recordsReturned=\"1\" recordsFound=\"1\"><Record><title>War</title></Record></CACAO_RetrievedRecords></r>");
		QueryManagerUtil.addFacetAndRecordsElements(doc, parts[0], parts[1]);
		NodeList st = doc.getElementsByTagName("SearchTerm");
		// One SearchTerm for each of war, Krieg and conflict; only the German term carries
		// isTranslation and only conflict carries isExpansion.
		assertEquals(3, st.getLength());
		for (int i = 0; i < st.getLength(); i++) {
			Element e = (Element) st.item(i);
			NLPtoken t = NLPtoken.createFromXMLElement(e);
			assertEquals(t.lang.equals("de"), e.hasAttribute("isTranslation"));
			assertEquals(t.surface.equals("conflict"), e.hasAttribute("isExpansion"));
		}
		assertEquals(1, doc.getElementsByTagName("Record").getLength());
		// Malformed input gives null.
		assertNull(QueryManagerUtil.extractResponseElmFromSearch("<unclosed>"));
	}
}
