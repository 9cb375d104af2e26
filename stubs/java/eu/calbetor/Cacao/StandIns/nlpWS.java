package eu.calbetor.Cacao.StandIns;

import eu.calbetor.Cacao.Components.Utils.NLPtoken;
import eu.calbetor.Cacao.Interfaces.CacaoWS;
import eu.calbetor.Cacao.WS_Clients.CACAO_nlpWS_client;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the suite's NLP web service, which this code does not hold (see the README): it
 * splits a phrase into words and punctuation; a token's lemma is the word in lower case, its
 * category comes from the lexicon of its configuration (property lexicon, a line lang|word|CATEGORY)
 * or is UNK, marked as guessed.
 */
public class nlpWS extends CacaoWS {

	public static boolean isServiceInited = false;

	public static final String rootElmTag = "nlpResponse";

	private static Logger logger = Logger.getLogger(nlpWS.class);

	private static Hashtable<String, String> lexicon;

	private static final Pattern tokenPattern = Pattern.compile("[\\p{L}\\p{N}]+|\\S");

	public String parsePhrase(String text, String lang) {
		try {
			synchronized (nlpWS.class) {
				if (!isServiceInited) {
					lexicon = new Hashtable<String, String>();
					for (String line : new StandInConf(getConfigurationFilePathFromMessageContext()).lines("lexicon")) {
						String[] e = line.split("\\|");
						lexicon.put(e[0] + "|" + e[1], e[2]);
					}
					isServiceInited = true;
				}
			}
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootElmTag));
			Matcher m = tokenPattern.matcher(text);
			while (m.find()) {
				String lemma = m.group().toLowerCase();
				String category = lexicon.get(lang + "|" + lemma);
				Element tok = new NLPtoken(m.group(), category != null ? category : "UNK", lemma, null, lang)
						.toXMLElement(doc, CACAO_nlpWS_client.tokenTag);
				if (category == null)
					tok.setAttribute("guessed", "true");
				doc.getDocumentElement().appendChild(tok);
			}
			return writeResponseDocumentToString(doc, rootElmTag);
		} catch (Exception e) {
			logger.error("Cannot parse " + text, e);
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
