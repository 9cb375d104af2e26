/*
 * Client for a remote translation service, reached over Axis2 RPC through the inherited
 * sendRPCrequest. Capability queries return booleans parsed from the reply. translatePhrase sends
 * raw text, translateTerm sends one term with its part of speech, and translateTerms first
 * serializes a token list into a TranslationRequest XML document. Every translation reply goes
 * through parseServiceResponseMsg, which reads translation elements into a table from source token
 * to target tokens. The tag constants here must therefore match what the service produces and
 * expects. main is a manual demo against two fixed endpoints.
 */
package eu.calbetor.Cacao.WS_Clients;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import eu.calbetor.Cacao.Components.Utils.NLPtoken;
import eu.calbetor.Cacao.Components.Utils.RunTimer;
import eu.calbetor.Cacao.Interfaces.CacaoWS_RPCclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CACAO_TranslationWS_client extends CacaoWS_RPCclient {
	
/**
 * Tag and attribute names shared by request building and reply parsing; changing one changes the
 * message format on both sides.
 */
public static final String rootElmTag = "TSresponse";
public static final String translationElementTag = "translation";
public static final String srcTermTag = "src";
public static final String targetTermTag = "target";
public static final String confidenceAttr = "weight";
public static final String POSAttr = "category";

public static final String translationReqDocElm = "TranslationRequest";
public static final String langFromAttr = "langFrom";
public static final String langToAttr = "langTo";

private static Logger logger = Logger.getLogger(CACAO_TranslationWS_client.class.getName());

	/**
	 * Endpoint and namespace are fixed per instance and passed to every RPC call.
	 */
	private String endpointWS;
	private String namespaceWS;

	public CACAO_TranslationWS_client (String serviceEndpoint, String namespace) {
		this.endpointWS = serviceEndpoint;
		this.namespaceWS = namespace;
	}

	/**
	 * Like the other two capability queries, Boolean.parseBoolean yields true only for a reply
	 * equal to "true" ignoring case. A null reply after a failed call reads as false, so a failure
	 * looks like missing support.
	 */
	public boolean supportsMultiWords() throws RemoteException  {
		String operationName = "supportsMultiWords";
		Object[] input = new Object[]{};
		String reply = sendRPCrequest(input, endpointWS, namespaceWS, operationName);
		return Boolean.parseBoolean(reply);
	}

	public boolean supportsMorphoAnalysis() throws RemoteException  {
		String operationName = "supportsMorphoAnalysis";
		Object[] input = new Object[]{};
		String reply = sendRPCrequest(input, endpointWS, namespaceWS, operationName);
		return Boolean.parseBoolean(reply);
	}

	public boolean supportsIOMappings() throws RemoteException  {
		String operationName = "supportsIOMappings";
		Object[] input = new Object[]{};
		String reply = sendRPCrequest(input, endpointWS, namespaceWS, operationName);
		return Boolean.parseBoolean(reply);
	}

	/**
	 * Phrase replies are parsed with isPhraseTranslation true, so the source keys carry only the
	 * text and langFrom.
	 */
	public Hashtable<NLPtoken, NLPtoken[]> translatePhrase(String text, String langFrom, String langTo) throws RemoteException {
		String operationName = "translatePhrase";
		Object[] input = new Object[]{text, langFrom, langTo};
		String msg = sendRPCrequest(input, endpointWS, namespaceWS, operationName);
		return parseServiceResponseMsg(msg, true, langFrom);
	}
	
	/**
	 * Creates a request for a Translation WS with the header:
	 * <pre>
	 * 	&lt;TranslationRequest langFrom="en" langTo="hu"&gt;
	 * 		&lt;src&gt;term_to_translate&lt;/src&gt;
	 * 		...
	 * 	&lt;/TranslationRequest&gt;
	 * </pre>
	 * @param tokens
	 * 		the terms to be translated
	 * @param sourceLang
	 * 		the language of the original terminology
	 * @param targetLang
	 * 		the target language of the translations
	 * @return
	 * 		the request document as a string, or null on error
	 */
	public static String createTranslateTermsRequestDoc(Vector<NLPtoken> tokens, String sourceLang, String targetLang) { 
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document responseDocument;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			responseDocument = db.newDocument();
			Element responseDocumentRootElm = responseDocument.createElement(translationReqDocElm);
			responseDocumentRootElm.setAttribute(langFromAttr, sourceLang);
			responseDocumentRootElm.setAttribute(langToAttr, targetLang);
			responseDocument.appendChild(responseDocumentRootElm);
			// An empty token vector yields a root element with only the two language attributes.
			for (NLPtoken tok: tokens) {
				// Each token builds its own element under the src tag through toXMLElement, so the
				// request format for a term depends on NLPtoken.
				Element termToBeTranslated = tok.toXMLElement(responseDocument,CACAO_TranslationWS_client.srcTermTag);
				responseDocumentRootElm.appendChild(termToBeTranslated);
			}
			// serializeResponseDoc2String returns null on IOException, and that null is returned
			// unchanged, without a log entry.
			return serializeResponseDoc2String(responseDocument);
		} catch (Exception e) {
			logger.error("Error creating Response Document"+"\n"+e);
			return null;
		}
	}
	
	/**
	 * This method issues a request for Translation of the given terms to the WS
	 * 
	 * @param termsToTranslate 
	 * 		terms to translate
	 * @param langFrom 
	 * 		language of the input text
	 * @param langTo 
	 * 		language of the output text
	 * @return a table mapping each source term to its translations in the target 
	 * language, or null if the response could not be parsed.
	 * The service response is expected to contain elements of the form:
	 * 
	 * <pre>
	 * 		&lt;translation&gt;
	 * 			&lt;src&gt;SOURCE_LEMMA&lt;/src&gt;	
	 * 			&lt;target&gt;TRANSLATION1&lt;/target&gt;
	 * 			&lt;target&gt;TRANSLATION2&lt;/target&gt;
	 *			...
	 * 			&lt;target&gt;TRANSLATION_N&lt;/target&gt;
	 * 		&lt;/translation&gt;
	 * </pre>
	 * 
	 * @throws RemoteException
	 */
	public Hashtable<NLPtoken, NLPtoken[]> translateTerms (Vector<NLPtoken>termsToTranslate, String langFrom, String langTo) throws RemoteException {
		// If building the request fails, requestDoc is null and is still sent as the single argument.
		String requestDoc = createTranslateTermsRequestDoc(termsToTranslate, langFrom, langTo);
		String operationName = "translateTerms";
		Object[] input = new Object[]{requestDoc};
		String reply = sendRPCrequest(input, endpointWS, namespaceWS, operationName);
		
		return parseServiceResponseMsg(reply, false, langFrom);
	}

	/**
	 * Single-term replies are parsed as term translations, which rebuilds the full source token
	 * from its XML.
	 */
	public Hashtable<NLPtoken, NLPtoken[]> translateTerm (String text, String POS, String langFrom, String langTo) throws RemoteException {
		String operationName = "translateTerm";
		Object[] input = new Object[]{text, POS, langFrom, langTo};
		String reply = sendRPCrequest(input, endpointWS, namespaceWS, operationName);
		return parseServiceResponseMsg(reply, false, langFrom);
	}
	
	/**
	 * Returns an empty table when the reply has no translation elements. Returns null when msg is
	 * null or cannot be parsed, because every error, including the NullPointerException from
	 * msg.getBytes, lands in the catch.
	 */
	private static Hashtable<NLPtoken, NLPtoken[]> parseServiceResponseMsg(String msg, boolean isPhraseTranslation, String langFrom) {
		Hashtable<NLPtoken, NLPtoken[]> results = new Hashtable<NLPtoken, NLPtoken[]>();
		logger.debug(msg);
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		Document myDocument;
		try {
			factory = DocumentBuilderFactory.newInstance();
			// the response comes from a remote service: do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder =  factory.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(msg.getBytes("UTF-8"));
			myDocument = builder.parse(is, "UTF-8");
			// getElementsByTagName walks all descendants in document order, so translation
			// elements are found at any depth.
			NodeList nl = myDocument.getElementsByTagName(CACAO_TranslationWS_client.translationElementTag);
			for (int i=0; i<nl.getLength(); i++) {
				Element translation = (Element)nl.item(i);
				// Only the first src under each translation is used. If there is none, src is null
				// and the phrase path throws on getTextContent, which discards the whole result.
				Element src = (Element)translation.getElementsByTagName(CACAO_TranslationWS_client.srcTermTag).item(0); 
				
				NLPtoken srcTok;
				if (isPhraseTranslation) {
					
					String term = src.getTextContent();
					srcTok = new NLPtoken(term, null, null, null, langFrom);
					
				} else
					srcTok = NLPtoken.createFromXMLElement(src);
				
				//	Each target element holds one translation of the source token
				NodeList nlTranslations = translation.getElementsByTagName(CACAO_TranslationWS_client.targetTermTag);
				// Sized to the number of target descendants, e.g. three target elements give a
				// three-slot array filled in document order.
				NLPtoken[] trResults = new NLPtoken[nlTranslations.getLength()];
				for (int k=0; k<nlTranslations.getLength(); k++) {
					Element translElm = (Element)nlTranslations.item(k);
					trResults[k] = NLPtoken.createFromXMLElement(translElm);
				}
				// A translation with no target elements is skipped. Hashtable.put replaces an
				// earlier entry whose key is equal by NLPtoken.equals, so for duplicate sources
				// only the last set of translations remains.
				if (srcTok != null && trResults!=null && trResults.length>0)
					results.put(srcTok, trResults);
			}
		} catch (Exception e) {
			// Any partly filled table is dropped here, and callers see null.
			logger.error("Error parsing the message : \n"+msg+"\n"+e);
			return null;
		}
		return results;
	}
		
	/**
	 * Serializes as indented UTF-8 like CacaoWS.writeResponseDocumentToString, but catches only
	 * IOException.
	 */
	private static String serializeResponseDoc2String (Document doc) {
		StringWriter tmp;
		try {
			tmp = new StringWriter();
			XMLSerializer serializer = new XMLSerializer(tmp, new OutputFormat(doc, "UTF-8", true));
			serializer.serialize(doc);
			return tmp.toString();
		} catch (IOException e) {
			return null;
		}
	}
	
	
	/**
	 * Runs the NLP client's parsePhrase on the text. It is used only by main, where the result is
	 * ignored.
	 */
	private static Vector<NLPtoken> getTermsFromPhrase(String text, String lang, String endpoint, String namespace) throws AxisFault {
		CACAO_nlpWS_client cl = new CACAO_nlpWS_client(endpoint, namespace);
		return cl.parsePhrase(text, lang);
	}
	
	/**
	 * Queries supportsIOMappings on two services, then translates one phrase from "en" to "hu" and
	 * to "it". For each, it prints every source token with its targets and the elapsed time.
	 */
	public static void main(String[] args) throws Exception {
		CACAO_TranslationWS_client huServ = 
			new CACAO_TranslationWS_client("http://translation-hu.example:8080/axis2/services/TranslationWS", "http://services.translation-hu.example");
		System.out.println("- "+huServ.supportsIOMappings());
		
		CACAO_TranslationWS_client defaultServ = 
			new CACAO_TranslationWS_client("http://203.0.113.8:8080/TranslationService/services/TranslationWS", "http://translation.service.example");
		System.out.println("- "+defaultServ.supportsIOMappings());
		
		getTermsFromPhrase("fog in London", "en", "http://203.0.113.8:8080/nlpService/services/nlpWS", "http://nlp.service.example");
		
		String text = "fog in London";
		
		RunTimer rt = new RunTimer();
		
		Hashtable<NLPtoken, NLPtoken[]> result;
		
		result = huServ.translatePhrase(text, "en", "hu");
		System.out.println("got in "+rt.getElapsedTimeMillis());
		for (NLPtoken src: result.keySet()) {
			System.out.println(">> "+src);
			for (NLPtoken target: result.get(src)) 
				System.out.println("\t\t"+target);
		}
		
		result = defaultServ.translatePhrase(text, "en", "it");
		System.out.println("got in "+rt.getElapsedTimeMillis());
		for (NLPtoken src: result.keySet()) {
			System.out.println(">> "+src);
			for (NLPtoken target: result.get(src)) 
				System.out.println("\t\t"+target);
		}
		
	}
}
