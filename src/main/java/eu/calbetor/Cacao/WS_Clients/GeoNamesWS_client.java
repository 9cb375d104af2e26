/*
 * Looks up places in the GeoNames web services and uses the results to add geographic names to
 * Lucene documents. Each lookup method builds a query string and sends it through HTTPRequest to
 * one of the fixed service URLs. The XML reply goes to parseServiceResponseMsg, which turns
 * geoname elements into a de-duplicated GeoData list. addGeoIndexEnrichmentForNE chains a name
 * search with a hierarchy lookup and writes the names into document fields. enrichIndexWithGeoData
 * copies each live document of an existing index into a new one, enriching those that carry place
 * names and a language. The lookup methods report failures by printing or logging them and
 * returning null.
 */
package eu.calbetor.Cacao.WS_Clients;

import eu.calbetor.Cacao.Components.Utils.GeoData;
import eu.calbetor.Cacao.Components.Utils.Iso639;
import eu.calbetor.Cacao.Connectors.OAIPMH.HTTPRequest;
import eu.calbetor.Cacao.Managers.IndexCreationManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeoNamesWS_client {
	
	static final String  country = "A";
	static final String  city = "P";
	static final String  continent = "L";
	
	
	/**
	 * Each request method pairs one of these endpoints with its own query string.
	 */
	private static final String searchWS_url = "http://ws.geonames.org/search";
	private static final String childrenWS_url = "http://ws.geonames.org/children";
	private static final String parentWS_url = "http://ws.geonames.org/hierarchy";
	private static final String siblingsWS_url = "http://ws.geonames.org/siblings";
	private static final String neighboursWS_url = "http://ws.geonames.org/neighbours";
	
	public GeoNamesWS_client(){
		
	}
	
	/**
	 * Expects the source index directory in args[0] and the new index directory in args[1]; fewer
	 * arguments throw ArrayIndexOutOfBoundsException.
	 */
	public static void main (String [] args) throws CorruptIndexException, IOException{
		GeoNamesWS_client cl = new GeoNamesWS_client();
		enrichIndexWithGeoData(args[0], args[1], cl);
	}
	
	/**
	 * Adds to a lucene document the geographical names related to the given named entity.
	 */
	public void addGeoIndexEnrichmentForNE(String ne, String lang, Document  doc){
		// Searches with no feature-class filter and keeps only the first match; with no match or
		// an empty id the document is left unchanged.
		String [] s = getPlaceIDandCountryCode(ne, null);
		if (s == null || s[0].length()==0) return;
		Vector<GeoData> vg = getParents(s[0], lang);

		// The HashSet drops repeated names from the hierarchy, so the order of the added fields is
		// not defined.
		HashSet<String> set = new HashSet<String>();
		for (GeoData g: vg){
			set.add(g.getName());
		}
		String geoContent = "";
		for (String l : set){
			doc.add(new Field("namedEntity_GEO", l, Field.Store.YES, Field.Index.ANALYZED));
			geoContent += l + " ";
		}
		if (s[1]!=null && s[1].length()>=2)
		{
			//Lookup langs and add the languages in this country below thereby providing multi linguality.
			Iso639 langData = Iso639.find(s[1].toLowerCase());
			if (langData !=null){
				for (String l : langData.names){
					geoContent += l + " ";
				}
			}
		}
		// Each appended name ends with a space, so any non-empty content is longer than one
		// character; for example, "Spain " has length 6 and gets the geoContents field.
		if (geoContent.length()>1)
			doc.add(new Field ("geoContents", geoContent, Field.Store.YES, Field.Index.ANALYZED));
		
	}
	public  String getPlaceID(String locus){
		return getPlaceID(locus, null);
	}
	//queries name = locus
	public  String getPlaceID(String locus, String type) {
		try {
			// For example, a locus of "Santiago de Compostela" gives
			// "name_equals=Santiago+de+Compostela&maxRows=1", since URLEncoder turns spaces into
			// plus signs. The type is appended without encoding.
			String queryString = "name_equals="+URLEncoder.encode(locus, "UTF-8")+"&maxRows=1";
			if (type!=null)
				queryString += "&featureClass="+type;

			HTTPRequest req = new HTTPRequest(queryString, searchWS_url);

			String s = req.getResponse();
			Vector<GeoData> gdv = parseServiceResponseMsg(s); 
			// With no results, firstElement throws NoSuchElementException, which the catch below
			// turns into a null return.
			return gdv.firstElement().getGeoID();
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	public  String [] getPlaceIDandCountryCode(String locus, String type){
		try {
			String queryString = "name_equals="+URLEncoder.encode(locus, "UTF-8")+"&maxRows=1";
			if (type!=null)
				queryString += "&featureClass="+type;

			HTTPRequest req = new HTTPRequest(queryString, searchWS_url);

			String s = req.getResponse();
			Vector<GeoData> gdv = parseServiceResponseMsg(s); 
			if (gdv.size()>0)
				return new String [] {gdv.firstElement().getGeoID(), gdv.firstElement().getCountryCode()};
			else
				return null;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	public  Vector<GeoData> getParents(String placeID, String lang)
	{
		try {
			// The id and lang are appended without URL encoding; for example, placeID "123" with
			// lang "en" gives "geonameId=123&lang=en".
			String request = "geonameId="+placeID;
			if (lang!=null) request += "&lang="+lang;

			HTTPRequest req = new HTTPRequest(request, parentWS_url);

			String s = req.getResponse();
			return parseServiceResponseMsg(s); 
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	public  Vector<GeoData> getChildren(String placeID, String lang)
	{
		try {
			String request = "geonameId="+placeID;
			if (lang!=null) request += "&lang="+lang;

			HTTPRequest req = new HTTPRequest(request, childrenWS_url);

			String s = req.getResponse();
			return parseServiceResponseMsg(s); 
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	
	public  Vector<GeoData> getSiblings(String placeID, String lang)
	{
		try {
			String request = "geonameId="+placeID;
			if (lang!=null) request += "&lang="+lang;

			HTTPRequest req = new HTTPRequest(request, siblingsWS_url);

			String s = req.getResponse();
			return parseServiceResponseMsg(s); 
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}

	public  Vector<GeoData> getNeighbourgh(String placeID, String lang)
	{
		try {
			String request = "geonameId="+placeID;
			if (lang!=null) request += "&lang="+lang;

			HTTPRequest req = new HTTPRequest(request, neighboursWS_url);

			String s = req.getResponse();
			return parseServiceResponseMsg(s); 
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	/**
	 * Returns an empty vector when the reply has no geoname elements. If any geoname lacks one of
	 * the six child elements, item(0) is null and the whole parse returns null, not a partial
	 * list.
	 */
	public static Vector<GeoData> parseServiceResponseMsg(String msg)
	{
		Logger logger = Logger.getLogger(GeoNamesWS_client.class);
		logger.debug(msg);
		Vector<GeoData> results = new Vector<GeoData>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs are resolved while parsing the response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();

			InputStream is = new ByteArrayInputStream(msg.getBytes("UTF-8"));
			org.w3c.dom.Document myDocument = builder.parse(is, "UTF-8");
			NodeList nl = myDocument.getElementsByTagName("geoname");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element geoItem = (Element) nl.item(i);
				String name = geoItem.getElementsByTagName("name").item(0).getTextContent();
				String geonameId = geoItem.getElementsByTagName("geonameId").item(0).getTextContent();
				String fcl = geoItem.getElementsByTagName("fcl").item(0).getTextContent();
				String fcode = geoItem.getElementsByTagName("fcode").item(0).getTextContent();
				String countryCode = geoItem.getElementsByTagName("countryCode").item(0).getTextContent();
				String countryName = geoItem.getElementsByTagName("countryName").item(0).getTextContent();
				
				GeoData gdata = new GeoData(name, geonameId, fcl, fcode, countryCode, countryName);
				
				boolean isAlreadyPresent = false;
				for (GeoData g : results)
				{
					// Two entries count as duplicates when name, country name and feature code all
					// match; the first one seen is kept.
					if (g.getName().equals(name) && g.getCountryName().equals(countryName) && g.getFcode().equals(fcode))
					{
						isAlreadyPresent = true;
						break;
					}
				}
				if (!isAlreadyPresent)
				{
					results.add(gdata);
				}
			}

			return results;
		}catch (Exception e){
			logger.error("Error parsing the message : \n"+msg+"\n"+e);
			return null;
		}
	}
	
	public static void enrichIndexWithGeoData (String baseDir, String newDir, GeoNamesWS_client cl) throws CorruptIndexException, IOException {
		Logger logger = Logger.getLogger(GeoNamesWS_client.class);
		PerFieldAnalyzerWrapper pfan = IndexCreationManager.getAnalyzer();
		// The true argument creates the new index, replacing any index already in newDir.
		IndexWriter writer = new IndexWriter(newDir,pfan, true , IndexWriter.MaxFieldLength.LIMITED);		
		IndexReader reader = IndexReader.open(baseDir);
		int tot = reader.maxDoc();
		// The loop runs over every position up to maxDoc and skips deleted documents.
		for (int i=0; i<reader.maxDoc(); i++){
			if (reader.isDeleted(i))
				continue;
			Document doc = reader.document(i);
			// The values are read before enrichment, so namedEntity_GEO fields added to doc below
			// are not looped over again.
			String [] ne = doc.getValues("namedEntity_GEO");
			String [] langs = doc.getValues("language");
			if (ne!=null && ne.length>0 && langs!=null && langs.length>0){
				for (String namEnt: ne){
					try{
						// Only the first language value is used; a failure for one entity is
						// printed and skipped, and the document is still copied.
						cl.addGeoIndexEnrichmentForNE (namEnt, langs[0], doc);
					}catch (Exception e){ e.printStackTrace();}
				}
			}
			writer.addDocument(doc);
			// i counts positions, including deleted ones, so progress is logged at position 0 and
			// then every 10000 positions.
			if (i%10000 ==0)
				logger.info("..adding record "+i+" out of "+tot+" from "+baseDir+" to "+newDir);
		}
		writer.optimize();
		reader.close();
		writer.close();
		logger.info("Index "+newDir+" has been added to "+ baseDir);
	}

}
