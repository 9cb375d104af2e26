package eu.calbetor.Cacao.StandIns;

import eu.calbetor.Cacao.Components.Utils.NLPtoken;
import eu.calbetor.Cacao.Interfaces.CacaoWS;
import eu.calbetor.Cacao.WS_Clients.CACAO_TranslationWS_client;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the suite's translation web services, which this code does not hold (see the
 * README): it looks words up in the word list of its configuration (property wordList, a line
 * langFrom|langTo|word|translation|category) and answers the supports questions from the
 * configuration's properties of the same names.
 */
public class TranslationWS extends CacaoWS {

	public static boolean isServiceInited = false;

	private static Logger logger = Logger.getLogger(TranslationWS.class);

	private static StandInConf conf;

	private static List<String> words;

	private synchronized static void init(String confFile) throws Exception {
		if (!isServiceInited) {
			conf = new StandInConf(confFile);
			words = conf.lines("wordList");
			isServiceInited = true;
		}
	}

	private String supports(String what) {
		try {
			init(getConfigurationFilePathFromMessageContext());
			return Boolean.toString(Boolean.parseBoolean(conf.get(what)));
		} catch (Exception e) {
			logger.error("Cannot read the configuration", e);
			return null;
		}
	}

	public String supportsMultiWords() {
		return supports("supportsMultiWords");
	}

	public String supportsMorphoAnalysis() {
		return supports("supportsMorphoAnalysis");
	}

	public String supportsIOMappings() {
		return supports("supportsIOMappings");
	}

	/**
	 * Each word of the phrase, looked up in lower case; src holds the word as it stands.
	 */
	public String translatePhrase(String text, String langFrom, String langTo) {
		try {
			init(getConfigurationFilePathFromMessageContext());
			Document doc = newResponse();
			for (String word : text.trim().split("\\s+")) {
				Element src = doc.createElement(CACAO_TranslationWS_client.srcTermTag);
				src.setTextContent(word);
				addTranslation(doc, src, word, null, langFrom, langTo);
			}
			return writeResponseDocumentToString(doc, CACAO_TranslationWS_client.rootElmTag);
		} catch (Exception e) {
			logger.error("Cannot translate " + text, e);
			return createResponseErrorDocument(CACAO_TranslationWS_client.rootElmTag);
		}
	}

	/**
	 * The tokens of a TranslationRequest document, looked up by lemma and category.
	 */
	public String translateTerms(String request) {
		try {
			init(getConfigurationFilePathFromMessageContext());
			Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(request.getBytes("UTF-8"))).getDocumentElement();
			Document doc = newResponse();
			NodeList nl = req.getElementsByTagName(CACAO_TranslationWS_client.srcTermTag);
			for (int i = 0; i < nl.getLength(); i++) {
				NLPtoken tok = NLPtoken.createFromXMLElement((Element) nl.item(i));
				addTranslation(doc, tok.toXMLElement(doc, CACAO_TranslationWS_client.srcTermTag), tok.lemma != null ? tok.lemma : tok.surface,
						tok.category, req.getAttribute(CACAO_TranslationWS_client.langFromAttr), req.getAttribute(CACAO_TranslationWS_client.langToAttr));
			}
			return writeResponseDocumentToString(doc, CACAO_TranslationWS_client.rootElmTag);
		} catch (Exception e) {
			logger.error("Cannot translate " + request, e);
			return createResponseErrorDocument(CACAO_TranslationWS_client.rootElmTag);
		}
	}

	public String translateTerm(String text, String POS, String langFrom, String langTo) {
		try {
			init(getConfigurationFilePathFromMessageContext());
			Document doc = newResponse();
			NLPtoken tok = new NLPtoken(text, POS, text, null, langFrom);
			addTranslation(doc, tok.toXMLElement(doc, CACAO_TranslationWS_client.srcTermTag), text, POS, langFrom, langTo);
			return writeResponseDocumentToString(doc, CACAO_TranslationWS_client.rootElmTag);
		} catch (Exception e) {
			logger.error("Cannot translate " + text, e);
			return createResponseErrorDocument(CACAO_TranslationWS_client.rootElmTag);
		}
	}

	private static Document newResponse() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(CACAO_TranslationWS_client.rootElmTag));
		return doc;
	}

	/**
	 * Adds a translation element for src when the word list has the word (of the category, when
	 * one is given) from langFrom to langTo.
	 */
	private static void addTranslation(Document doc, Element src, String word, String category, String langFrom, String langTo) {
		Element translation = doc.createElement(CACAO_TranslationWS_client.translationElementTag);
		translation.appendChild(src);
		for (String line : words) {
			String[] e = line.split("\\|");
			if (e[0].equals(langFrom) && e[1].equals(langTo) && e[2].equalsIgnoreCase(word)
					&& (category == null || category.equalsIgnoreCase(e[4])))
				translation.appendChild(new NLPtoken(e[3], e[4], e[3], null, langTo).toXMLElement(doc, CACAO_TranslationWS_client.targetTermTag));
		}
		if (translation.getChildNodes().getLength() > 1)
			doc.getDocumentElement().appendChild(translation);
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
