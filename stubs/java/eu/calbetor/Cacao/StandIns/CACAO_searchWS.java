package eu.calbetor.Cacao.StandIns;

import eu.calbetor.Cacao.Interfaces.CacaoWS;
import eu.calbetor.Cacao.Managers.IndexCreationManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.w3c.dom.Element;

/**
 * Stand-in for the suite's search web service, which this code does not hold (see the README). At
 * its first call it indexes in memory the records file that its configuration names (property
 * recordsFile: a record a line, tab-separated field=value pairs); it answers a Lucene query over
 * title, subject, description and namedEntity_GEO with the facet counts of all hits and the records
 * from startFrom on.
 */
public class CACAO_searchWS extends CacaoWS {

	public static boolean isServiceInited = false;

	public static final String rootElmTag = "CACAO_searchResponse";

	static final String[] searchFields = {"title", "subject", "description", "namedEntity_GEO"};

	private static Logger logger = Logger.getLogger(CACAO_searchWS.class);

	private static RAMDirectory index;

	public String searchRecords(String query, String[] facetFieldNames, int startFrom, int totResults) {
		try {
			synchronized (CACAO_searchWS.class) {
				if (!isServiceInited) {
					index = indexRecords(new StandInConf(getConfigurationFilePathFromMessageContext()));
					isServiceInited = true;
				}
			}
			return writeResponseDocumentToString(search(index, query, facetFieldNames, startFrom, totResults), rootElmTag);
		} catch (Exception e) {
			logger.error("Cannot search " + query, e);
			return createResponseErrorDocument(rootElmTag);
		}
	}

	static RAMDirectory indexRecords(StandInConf conf) throws IOException {
		RAMDirectory dir = new RAMDirectory();
		IndexWriter w = new IndexWriter(dir, IndexCreationManager.getAnalyzer(), true, IndexWriter.MaxFieldLength.LIMITED);
		for (String line : conf.lines("recordsFile")) {
			Document doc = new Document();
			for (String pair : line.split("\t")) {
				int eq = pair.indexOf('=');
				doc.add(new Field(pair.substring(0, eq), pair.substring(eq + 1), Field.Store.YES, Field.Index.ANALYZED));
			}
			w.addDocument(doc);
		}
		w.close();
		return dir;
	}

	/**
	 * The reply: CACAO_Facets with a Facet a field value, then CACAO_RetrievedRecords with a Record
	 * element a record, holding an element a field value.
	 */
	static org.w3c.dom.Document search(RAMDirectory index, String query, String[] facetFieldNames, int startFrom, int totResults)
			throws Exception {
		IndexSearcher searcher = new IndexSearcher(index, true);
		TopDocs hits = searcher.search(new MultiFieldQueryParser(Version.LUCENE_29, searchFields,
				IndexCreationManager.getAnalyzer()).parse(query), Math.max(1, searcher.maxDoc()));
		org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = xml.createElement(rootElmTag);
		xml.appendChild(root);
		Element facets = xml.createElement("CACAO_Facets");
		Element records = xml.createElement("CACAO_RetrievedRecords");
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		int returned = 0;
		for (int i = 0; i < hits.scoreDocs.length; i++) {
			Document doc = searcher.doc(hits.scoreDocs[i].doc);
			for (int f = 0; facetFieldNames != null && f < facetFieldNames.length; f++)
				for (String v : doc.getValues(facetFieldNames[f])) {
					String key = facetFieldNames[f] + "\t" + v;
					counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
				}
			if (i >= startFrom && returned < totResults) {
				Element rec = xml.createElement("Record");
				for (Fieldable field : (List<Fieldable>) doc.getFields()) {
					Element e = xml.createElement(field.name());
					e.setTextContent(field.stringValue());
					rec.appendChild(e);
				}
				records.appendChild(rec);
				returned++;
			}
		}
		searcher.close();
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			Element facet = xml.createElement("Facet");
			facet.setAttribute("field", c.getKey().split("\t")[0]);
			facet.setAttribute("value", c.getKey().split("\t")[1]);
			facet.setAttribute("count", c.getValue().toString());
			facets.appendChild(facet);
		}
		records.setAttribute("recordsStartFrom", Integer.toString(startFrom));
		records.setAttribute("recordsReturned", Integer.toString(returned));
		records.setAttribute("recordsFound", Integer.toString(hits.totalHits));
		root.appendChild(facets);
		root.appendChild(records);
		return xml;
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
