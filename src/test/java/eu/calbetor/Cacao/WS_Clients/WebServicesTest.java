package eu.calbetor.Cacao.WS_Clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.calbetor.Cacao.StandInWebApp;
import eu.calbetor.Cacao.Components.Utils.FacetsSearchResult;
import eu.calbetor.Cacao.Components.Utils.NLPtoken;
import eu.calbetor.Cacao.StandIns.CACAO_queryWS;
import eu.calbetor.Cacao.StandIns.CACAO_searchWS;
import eu.calbetor.Cacao.StandIns.TranslationWS;
import eu.calbetor.Cacao.StandIns.nlpWS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.transport.http.AxisServlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clients against the project's servlet hosting the stand-in services in Jetty.
 */
public class WebServicesTest {

	/**
	 * Shared by all the tests, which reach the Jetty server, its servlet context and service URLs
	 * through this object.
	 */
	static StandInWebApp app;

	/**
	 * Holds the four flags as they stood just after start, in the order search, query,
	 * translation, nlp.
	 */
	static boolean[] initedAfterStart;

	@BeforeClass
	public static void start() throws Exception {
		// The flags are set to true first, so a false afterwards shows that the start reset each
		// one. If they began false, the check could not tell a reset from the default.
		CACAO_searchWS.isServiceInited = CACAO_queryWS.isServiceInited = TranslationWS.isServiceInited = nlpWS.isServiceInited = true;
		app = new StandInWebApp();
		initedAfterStart = new boolean[] {CACAO_searchWS.isServiceInited, CACAO_queryWS.isServiceInited,
				TranslationWS.isServiceInited, nlpWS.isServiceInited};
	}

	@AfterClass
	public static void stop() throws Exception {
		app.server.stop();
	}

	@Test
	public void servletHandsEachServiceItsFoldersAndResetsIt() {
		// The servlet stores its Axis2 configuration context as a servlet-context attribute, and
		// each service is looked up there by name.
		ConfigurationContext cc = (ConfigurationContext) app.context.getServletContext().getAttribute(AxisServlet.CONFIGURATION_CONTEXT);
		String base = app.context.getServletContext().getRealPath("/");
		for (String name : new String[] {"CACAO_searchWS", "CACAO_queryWS", "TranslationWS", "nlpWS"}) {
			AxisService srv = cc.getAxisConfiguration().getServiceForActivation(name);
			// baseDir must lie under the web app's real root. configFolder must be exactly baseDir
			// followed by WEB-INF/conf/.
			assertTrue(srv.getParameter("baseDir").getValue().toString().startsWith(base));
			assertEquals(srv.getParameter("baseDir").getValue() + "WEB-INF/conf/", srv.getParameter("configFolder").getValue());
		}
		// A new boolean[4] is all false, so this passes only if every flag was reset while the app
		// started.
		assertTrue(Arrays.equals(new boolean[4], initedAfterStart));
	}

	@Test
	public void searchCountsFacetsOverAllHitsAndPagesTheRecords() throws Exception {
		CACAO_searchWS_client cl = new CACAO_searchWS_client(app.url("/ThemPortal/services/CACAO_searchWS"));
		// Searches Italy with contextID facets, starting at hit 1 and asking for 1 record.
		// parseResultMSG returns true when the reply parsed.
		assertTrue(cl.parseResultMSG(cl.searchRecords("Italy", new String[] {"contextID"}, 1, 1)));
		assertEquals(3, cl.getRecordsFound());
		assertEquals(1, cl.getRetrievedRecordsStartFrom());
		assertEquals(1, cl.getRetrievedRecordsTot());
		assertEquals(1, cl.getRecords().size());
		List<String> facets = new ArrayList<String>();
		for (FacetsSearchResult f : cl.getFacets())
			facets.add(f.getFacetField() + ":" + f.getFacetValue() + "=" + f.getFacetCount());
		// The facet counts cover all three hits, not just the returned page: Geo 2 plus History 1
		// makes 3.
		assertEquals(new TreeSet<String>(Arrays.asList("contextID:Geo=2", "contextID:History=1")), new TreeSet<String>(facets));
	}

	@Test
	public void queryIsProcessedAndSearched() {
		CACAO_queryWS_client cl = new CACAO_queryWS_client(app.url("/services/CACAO_queryWS"));
		// Sends the German query Krieg with answer languages en and de, libraryID facets, and up
		// to 5 records from hit 0.
		String msg = cl.processQueryAndSearch("Krieg", "de", new String[] {"en", "de"}, new String[] {"libraryID"}, 0, 5);
		// The reply must echo the term with its language and a lower-cased lemma. The message
		// argument prints the whole reply if this fails.
		assertTrue(msg, msg.contains("<SearchTerm lang=\"de\" lemma=\"krieg\">Krieg</SearchTerm>"));
		assertTrue(cl.parseResultMSG(msg));
		TreeSet<String> ids = new TreeSet<String>();
		for (int i = 0; i < cl.getRecords().size(); i++)
			ids.add(cl.getRecords().get(i).getValues("recordID").get(0));
		assertEquals(new TreeSet<String>(Arrays.asList("r3", "r5")), ids);
	}

	/**
	 * Flattens a translation table into strings of the form source>target_category_lang. It sorts
	 * them and drops duplicates, since the Hashtable's key order is not fixed.
	 */
	private static List<String> pairs(Hashtable<NLPtoken, NLPtoken[]> res) {
		List<String> l = new ArrayList<String>();
		for (NLPtoken src : res.keySet())
			for (NLPtoken t : res.get(src))
				l.add(src.surface + ">" + t.surface + "_" + t.category + "_" + t.lang);
		return new ArrayList<String>(new TreeSet<String>(l));
	}

	@Test
	public void translatorTranslatesPhrasesTermsAndTermsAndTellsWhatItSupports() throws Exception {
		CACAO_TranslationWS_client cl = new CACAO_TranslationWS_client(app.url("/TranslationService/services/TranslationWS"),
				"http://translation.service.example");
		// Each word is translated on its own. London sorts first because upper-case L comes before
		// lower-case f and i.
		assertEquals(Arrays.asList("London>Londra_NOUN_it", "fog>nebbia_NOUN_it", "in>in_PREP_it"), pairs(cl.translatePhrase("fog in London", "en", "it")));
		Vector<NLPtoken> terms = new Vector<NLPtoken>(Arrays.asList(new NLPtoken("wars", "NOUN", "war", null, "en"),
				new NLPtoken("peace", "VERB", "peace", null, "en")));
		// wars is looked up by its lemma, war. peace, given as a VERB, finds no entry and so is
		// missing from the result.
		assertEquals(Arrays.asList("wars>Krieg_NOUN_de"), pairs(cl.translateTerms(terms, "en", "de")));
		assertEquals(Arrays.asList("krieg>war_NOUN_en"), pairs(cl.translateTerm("krieg", "NOUN", "de", "en")));
		assertTrue(cl.supportsIOMappings());
		// the Hungarian translator of the client's main, in a namespace of its own
		CACAO_TranslationWS_client hu = new CACAO_TranslationWS_client(app.url("/axis2/services/TranslationWS"),
				"http://services.translation-hu.example");
		assertEquals(Arrays.asList("fog>k\u00f6d_NOUN_hu"), pairs(hu.translatePhrase("fog", "en", "hu")));
	}

	@Test
	public void nlpServiceSplitsAPhraseIntoTokens() throws Exception {
		Vector<NLPtoken> toks = new CACAO_nlpWS_client(app.url("/nlpService/services/nlpWS"), "http://nlp.service.example")
				.parsePhrase("Fog in Paris.", "en");
		List<String> l = new ArrayList<String>();
		for (NLPtoken t : toks)
			l.add(t.surface + "/" + t.lemma + "_" + t.category + (t.isGuessed() ? "?" : ""));
		// Words and punctuation become separate tokens with lower-case lemmas. Paris and the full
		// stop have no category in the lexicon, so they come back as UNK and are marked guessed,
		// printed here as ?.
		assertEquals(Arrays.asList("Fog/fog_NOUN", "in/in_PREP", "Paris/paris_UNK?", "./._UNK?"), l);
	}

	@Test
	public void clientsOfAMissingServiceGetNoReply() throws Exception {
		// No service is deployed at this path, so each call below must come back null or false
		// rather than throw.
		CACAO_searchWS_client search = new CACAO_searchWS_client(app.url("/services/NoSuchWS"));
		assertNull(search.searchRecords("Italy", new String[0], 0, 1));
		// A null reply must parse as a failure, not raise an exception.
		assertFalse(search.parseResultMSG(null));
		CACAO_TranslationWS_client tr = new CACAO_TranslationWS_client(app.url("/services/NoSuchWS"), "http://translation.service.example");
		assertNull(tr.translatePhrase("fog", "en", "it"));
		assertFalse(tr.supportsIOMappings());
		assertNull(new CACAO_nlpWS_client(app.url("/services/NoSuchWS"), "http://nlp.service.example").parsePhrase("fog", "en"));
	}
}
