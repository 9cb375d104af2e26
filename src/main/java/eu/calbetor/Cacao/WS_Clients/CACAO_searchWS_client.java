/*
 * Sends a search request to a remote search web service and turns its XML reply into facet and
 * record lists plus paging counters. searchRecords passes the query, facet field names, offset and
 * page size to the inherited RPC call and returns the raw reply text. parseResultMSG must then be
 * called with that text to fill the fields the getters read. The last parsed result is kept as
 * instance state shared across calls, so each new parse overwrites the previous one.
 */
package eu.calbetor.Cacao.WS_Clients;

import eu.calbetor.Cacao.Components.Utils.DocsSearchResult;
import eu.calbetor.Cacao.Components.Utils.FacetsSearchResult;
import eu.calbetor.Cacao.Components.Utils.RunTimer;
import eu.calbetor.Cacao.Interfaces.CacaoWS_RPCclient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CACAO_searchWS_client extends CacaoWS_RPCclient {

	private Logger logger = Logger.getLogger(CACAO_searchWS_client.class);
	
	/**
	 * Replaced with new vectors at the start of each parseResultMSG call once the XML has parsed;
	 * null until that first happens.
	 */
	private Vector<FacetsSearchResult> facets;
	private Vector<DocsSearchResult> records;
	/**
	 * Paging values copied from the CACAO_RetrievedRecords attributes; a reply without that
	 * element leaves the values from the previous parse in place.
	 */
	private int retrievedRecordsStartFrom;
	private int retrievedRecordsTot;
	private long recordsFound;
	
	String endpointWS;
	/**
	 * Namespace sent with every RPC request, whichever constructor was used.
	 */
	final String namespaceWS = "http://Managers.Cacao.calbetor.eu";

	public CACAO_searchWS_client(String endpoint) throws AxisFault {
		endpointWS = endpoint;
	}
	
	public CACAO_searchWS_client(String endpoint, String namespace) throws AxisFault {
		endpointWS = endpoint;
	}

	
	/**
	 * Returns the raw reply text of the remote searchRecords operation, or null after logging if
	 * the call throws; the text is meant to be passed on to parseResultMSG.
	 */
	public String searchRecords(String query, String [] facetFieldNames, int startFrom, int totResults){
		try {
			String operationName = "searchRecords";
			// The arguments are positional, so this order must match the parameter order of the
			// remote operation.
			Object [] input = new Object [] {query, facetFieldNames, startFrom, totResults};
			String msg = sendRPCrequest(input, endpointWS, namespaceWS,operationName);
			return msg;
		}catch (Exception e) {
			logger.error(e);
			return null;
		}

	}
	
	/**
	 * Fills facets, records and the paging counters from a reply produced by searchRecords and
	 * returns true, or logs the error and returns false. A null src fails at getBytes before any
	 * field is touched.
	 */
	public boolean parseResultMSG(String src){
		try{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs are resolved while parsing the response
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = docFactory.newDocumentBuilder();
			// The reply string is encoded as UTF-8 bytes and parsed with the same encoding, so
			// non-ASCII text survives the round trip.
			InputStream is = new ByteArrayInputStream(src.getBytes("UTF-8"));
			Document doc = documentBuilder.parse(is, "UTF-8");

			// Both lists are reset here, so results from an earlier call never mix with this
			// reply.
			facets = new Vector<FacetsSearchResult>();
			records= new Vector<DocsSearchResult>();
			
			// getElementsByTagName matches Facet elements at any depth, in document order.
			NodeList nodes = doc.getElementsByTagName("Facet");
			for (int i=0; nodes!=null && i<nodes.getLength(); i++){
				Element e = (Element) nodes.item(i);
				facets.add(FacetsSearchResult.createFromXMLElement(e));
			}
			nodes = doc.getElementsByTagName("CACAO_RetrievedRecords");
			if (nodes!=null && nodes.getLength()>0){
				Element recordsElm = (Element) nodes.item(0);
				// getAttribute returns an empty string for a missing attribute, and parseInt then
				// throws. The method returns false with facets already filled and records still
				// empty.
				retrievedRecordsStartFrom =  Integer.parseInt(recordsElm.getAttribute("recordsStartFrom"));
				retrievedRecordsTot =  Integer.parseInt(recordsElm.getAttribute("recordsReturned"));
				recordsFound    =  Long.parseLong(recordsElm.getAttribute("recordsFound"));
			}
			
			// Each Record element becomes one DocsSearchResult, in document order.
			nodes = doc.getElementsByTagName("Record");
			for (int i=0; nodes!=null && i<nodes.getLength(); i++){
				Element e = (Element) nodes.item(i);
				this.records.add(DocsSearchResult.createFromXMLElement(e));
			}
		
		}catch (Exception e){
			 logger.error(e);
			 return false;
		}
		return true;
	}
		
	
	/**
	 * Sample run: asks for one result starting at offset 0, faceted on contextID, then prints the
	 * raw reply and each facet's field, value and count.
	 */
	public static void main (String [] args) throws RemoteException
	{
		String boostQuery = "title:(Pilgrimage)^2.0 subject:(Pilgrimage)^1.5 tableOfContents:(Pilgrimage) description:(Pilgrimage) title_lemmatized:(pilgrimage_noun)^2.0 subject_lemmatized:(pilgrimage_noun) description_lemmatized:(pilgrimage_noun) tableOfContents_lemmatized:(pilgrimage_noun) subject_enStem:(Pilgrimage) title_enStem:(Pilgrimage) tableOfContents_enStem:(Pilgrimage) description_enStem:(Pilgrimage) "
				+"title:(\"Santiago de Compostela\")^2.0 subject:(\"Santiago de Compostela\")^1.5 tableOfContents:(\"Santiago de Compostela\") description:(\"Santiago de Compostela\") namedEntity_GEO:(Santiago de Compostela) subject_enStem:(\"Santiago de Compostela\") title_enStem:(\"Santiago de Compostela\") tableOfContents_enStem:(\"Santiago de Compostela\") description_enStem:(\"Santiago de Compostela\") "
				+"title:(\"St James\")^2.0 subject:(\"St James\")^1.5 tableOfContents:(\"St James\") description:(\"St James\") title_lemmatized:(\"st_james_noun\")^2.0 subject_lemmatized:(\"st_james_noun\") description_lemmatized:(\"st_james_noun\") tableOfContents_lemmatized:(\"st_james_noun\") subject_enStem:(\"St James\") title_enStem:(\"St James\") tableOfContents_enStem:(\"St James\") description_enStem:(\"St James\") "
				+"title:(Way)^2.0 subject:(Way)^1.5 tableOfContents:(Way) description:(Way) title_lemmatized:(way_noun)^2.0 subject_lemmatized:(way_noun) description_lemmatized:(way_noun) tableOfContents_lemmatized:(way_noun) subject_enStem:(Way) title_enStem:(Way) tableOfContents_enStem:(Way) description_enStem:(Way) "
				+"title:(pilgrimage)^2.0 subject:(pilgrimage)^1.5 tableOfContents:(pilgrimage) description:(pilgrimage) title_lemmatized:(pilgrimage_noun)^2.0 subject_lemmatized:(pilgrimage_noun) description_lemmatized:(pilgrimage_noun) tableOfContents_lemmatized:(pilgrimage_noun) subject_enStem:(pilgrimage) title_enStem:(pilgrimage) tableOfContents_enStem:(pilgrimage) description_enStem:(pilgrimage) "
				+"title:(leads)^2.0 subject:(leads)^1.5 tableOfContents:(leads) description:(leads) title_lemmatized:(lead_verb)^2.0 subject_lemmatized:(lead_verb) description_lemmatized:(lead_verb) tableOfContents_lemmatized:(lead_verb) subject_enStem:(leads) title_enStem:(leads) tableOfContents_enStem:(leads) description_enStem:(leads) "
				+"title:(Cathedral)^2.0 subject:(Cathedral)^1.5 tableOfContents:(Cathedral) description:(Cathedral) title_lemmatized:(cathedral_noun)^2.0 subject_lemmatized:(cathedral_noun) description_lemmatized:(cathedral_noun) tableOfContents_lemmatized:(cathedral_noun) subject_enStem:(Cathedral) title_enStem:(Cathedral) tableOfContents_enStem:(Cathedral) description_enStem:(Cathedral) "
				+"title:(\"Santiago de Compostela\")^2.0 subject:(\"Santiago de Compostela\")^1.5 tableOfContents:(\"Santiago de Compostela\") description:(\"Santiago de Compostela\") namedEntity_GEO:(Santiago de Compostela) subject_enStem:(\"Santiago de Compostela\") title_enStem:(\"Santiago de Compostela\") tableOfContents_enStem:(\"Santiago de Compostela\") description_enStem:(\"Santiago de Compostela\") "
				+"title:(Galicia)^2.0 subject:(Galicia)^1.5 tableOfContents:(Galicia) description:(Galicia) subject_enStem:(Galicia) title_enStem:(Galicia) tableOfContents_enStem:(Galicia) description_enStem:(Galicia) "
				+"title:(northwestern)^2.0 subject:(northwestern)^1.5 tableOfContents:(northwestern) description:(northwestern) title_lemmatized:(northwestern_adj)^2.0 subject_lemmatized:(northwestern_adj) description_lemmatized:(northwestern_adj) tableOfContents_lemmatized:(northwestern_adj) subject_enStem:(northwestern) title_enStem:(northwestern) tableOfContents_enStem:(northwestern) description_enStem:(northwestern) "
				+"title:(Spain)^2.0 subject:(Spain)^1.5 tableOfContents:(Spain) description:(Spain) namedEntity_GEO:(Spain) subject_enStem:(Spain) title_enStem:(Spain) tableOfContents_enStem:(Spain) description_enStem:(Spain)";
		RunTimer rt = new RunTimer();
		CACAO_searchWS_client cl = new CACAO_searchWS_client("http://203.0.113.8:8080/ThemPortal/services/CACAO_searchWS");
		String msg = cl.searchRecords("Italy contextID:Geo", new String [] {"contextID"}, 0, 1);
		System.out.println(msg);
		cl.parseResultMSG(msg);
		for (FacetsSearchResult fsr : cl.facets){
			System.out.println(fsr.getFacetField() + " " +fsr.getFacetValue() + " "+fsr.getFacetCount());
		}
	}


	public Vector<FacetsSearchResult> getFacets() {
		return facets;
	}

	public void setFacets(Vector<FacetsSearchResult> facets) {
		this.facets = facets;
	}

	public Vector<DocsSearchResult> getRecords() {
		return records;
	}

	public void setRecords(Vector<DocsSearchResult> records) {
		this.records = records;
	}

	public int getRetrievedRecordsStartFrom() {
		return retrievedRecordsStartFrom;
	}

	public void setRetrievedRecordsStartFrom(int retrievedRecordsStartFrom) {
		this.retrievedRecordsStartFrom = retrievedRecordsStartFrom;
	}

	public int getRetrievedRecordsTot() {
		return retrievedRecordsTot;
	}

	public void setRetrievedRecordsTot(int retrievedRecordsTot) {
		this.retrievedRecordsTot = retrievedRecordsTot;
	}

	/**
	 * Total number of matches reported by the service, which can exceed the records returned in
	 * this page; it is held as a long and has no setter.
	 */
	public long getRecordsFound() {
		return recordsFound;
	}
	
	
}
