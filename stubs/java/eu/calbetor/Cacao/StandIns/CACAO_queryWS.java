package eu.calbetor.Cacao.StandIns;

import eu.calbetor.Cacao.Components.Utils.NLPtoken;
import eu.calbetor.Cacao.Components.Utils.QueryManagerUtil;
import eu.calbetor.Cacao.Interfaces.CacaoWS;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.store.RAMDirectory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the suite's query web service, which this code does not hold (see the README): no
 * analysis or translation; it searches the records of its configuration (as the search stand-in)
 * for the words of the query and answers with QueryManagerUtil's response documents.
 */
public class CACAO_queryWS extends CacaoWS {

	public static boolean isServiceInited = false;

	public static final String rootElmTag = "CACAO_queryResponse";

	private static Logger logger = Logger.getLogger(CACAO_queryWS.class);

	private static RAMDirectory index;

	public String processQueryAndSearch(String query, String lang, String[] langs, String[] facetFieldNames,
			int startFrom, int totResults) {
		try {
			synchronized (CACAO_queryWS.class) {
				if (!isServiceInited) {
					index = CACAO_searchWS.indexRecords(new StandInConf(getConfigurationFilePathFromMessageContext()));
					isServiceInited = true;
				}
			}
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootElmTag));
			Vector<NLPtoken> terms = new Vector<NLPtoken>();
			String search = "";
			for (String word : query.split("[^\\p{L}\\p{N}]+")) {
				if (word.length() == 0)
					continue;
				terms.add(new NLPtoken(word, null, word.toLowerCase(), null, lang));
				search += QueryParser.escape(word) + " ";
			}
			Hashtable<String, Vector<NLPtoken>> termsByLang = new Hashtable<String, Vector<NLPtoken>>();
			termsByLang.put(lang, terms);
			QueryManagerUtil.createProcessQueryResponseDocument(doc, termsByLang, new Hashtable<String, Vector<NLPtoken>>(),
					new Hashtable<String, HashSet<NLPtoken>>(), query, lang);
			String found = writeResponseDocumentToString(
					CACAO_searchWS.search(index, search, facetFieldNames, startFrom, totResults), CACAO_searchWS.rootElmTag);
			Element[] parts = QueryManagerUtil.extractResponseElmFromSearch(found);
			QueryManagerUtil.addFacetAndRecordsElements(doc, parts[0], parts[1]);
			return writeResponseDocumentToString(doc, rootElmTag);
		} catch (Exception e) {
			logger.error("Cannot process " + query, e);
			return createResponseErrorDocument(rootElmTag);
		}
	}

	@Override
	public void setServiceInitStatus(boolean pInitStatus) {
		isServiceInited = pInitStatus;
	}

	@Override
	public boolean getServiceInitStatus() {
		return isServiceInited;
	}
}
