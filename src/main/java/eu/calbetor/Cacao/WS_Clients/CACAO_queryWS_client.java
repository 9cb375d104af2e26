package eu.calbetor.Cacao.WS_Clients;

import eu.calbetor.Cacao.Components.Utils.DocsSearchResult;
import eu.calbetor.Cacao.Interfaces.CacaoWS_RPCclient;

import java.util.Vector;

import org.apache.axis2.AxisFault;

/**
 * Client for the query web service: the query is processed (analysed, translated) and searched in
 * one call; the reply holds the processed query, facets and records, parsed as a search reply.
 */
public class CACAO_queryWS_client extends CacaoWS_RPCclient {

	String endpointWS;
	/**
	 * Only the endpoint varies between deployments; the namespace is fixed.
	 */
	final String namespaceWS = "http://Managers.Cacao.calbetor.eu";

	/**
	 * Reads the facets and records of the replies.
	 */
	private CACAO_searchWS_client replyParser;

	public CACAO_queryWS_client(String endpoint) {
		endpointWS = endpoint;
		try {
			// Used only to parse replies, so it shares this client's endpoint.
			replyParser = new CACAO_searchWS_client(endpoint);
		} catch (AxisFault e) {
			// the search client's constructor throws nothing
		}
	}

	/**
	 * Returns the raw XML reply, or null if the call failed.
	 */
	public String processQueryAndSearch(String query, String lang, String[] langs, String[] facetFieldNames,
			int startFrom, int totResults) {
		// The array order is the order of the service's parameters; the two ints are boxed to
		// Integer.
		Object[] input = new Object[] {query, lang, langs, facetFieldNames, startFrom, totResults};
		return sendRPCrequest(input, endpointWS, namespaceWS, "processQueryAndSearch");
	}

	/**
	 * parseResultMSG and getRecords both go to the same replyParser.
	 */
	public boolean parseResultMSG(String msg) {
		return replyParser.parseResultMSG(msg);
	}

	public Vector<DocsSearchResult> getRecords() {
		return replyParser.getRecords();
	}
}
