package eu.calbetor.Cacao.WS_Clients;

import eu.calbetor.Cacao.Components.Utils.NLPtoken;
import eu.calbetor.Cacao.Interfaces.CacaoWS_RPCclient;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client for the NLP web service: a phrase comes back as &lt;token&gt; elements, one NLPtoken each.
 */
public class CACAO_nlpWS_client extends CacaoWS_RPCclient {

	public static final String tokenTag = "token";

	private static Logger logger = Logger.getLogger(CACAO_nlpWS_client.class);

	private String endpointWS;
	private String namespaceWS;

	public CACAO_nlpWS_client(String endpoint, String namespace) {
		this.endpointWS = endpoint;
		this.namespaceWS = namespace;
	}

	/**
	 * The tokens of text in the reply's order, or null if the call or the parse failed.
	 */
	public Vector<NLPtoken> parsePhrase(String text, String lang) {
		// A null reply makes getBytes throw inside the try, so it also ends in null.
		String msg = sendRPCrequest(new Object[] {text, lang}, endpointWS, namespaceWS, "parsePhrase");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Stops the parser from fetching external DTDs. A parser that does not know this
			// feature makes setFeature throw, and every call then returns null.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			// Encoded and decoded as UTF-8, so the text does not depend on the platform charset.
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(msg.getBytes("UTF-8")), "UTF-8");
			Vector<NLPtoken> tokens = new Vector<NLPtoken>();
			// Finds token elements at any depth, in document order.
			NodeList nl = doc.getElementsByTagName(tokenTag);
			for (int i = 0; i < nl.getLength(); i++)
				tokens.add(NLPtoken.createFromXMLElement((Element) nl.item(i)));
			return tokens;
		} catch (Exception e) {
			logger.error("Error parsing the message : \n" + msg + "\n" + e);
			return null;
		}
	}
}
