package eu.calbetor.Cacao.Components.Utils;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One record of a search reply: each child element of a &lt;Record&gt; is a field value, named by
 * its tag.
 */
public class DocsSearchResult {

	private Hashtable<String, Vector<String>> fields = new Hashtable<String, Vector<String>>();

	public static DocsSearchResult createFromXMLElement(Element e) {
		DocsSearchResult res = new DocsSearchResult();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Text and comments between the fields are skipped.
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Repeated tags collect their values under one key in document order. Two creator
			// children give a vector of two values.
			Vector<String> values = res.fields.get(n.getNodeName());
			if (values == null) {
				values = new Vector<String>();
				res.fields.put(n.getNodeName(), values);
			}
			// getTextContent joins the text of any nested elements too.
			values.add(n.getTextContent());
		}
		return res;
	}

	/**
	 * The values of a field, or an empty vector.
	 */
	public Vector<String> getValues(String field) {
		Vector<String> values = fields.get(field);
		// A missing field gives a new empty vector each time, so adding to it stores nothing.
		return values == null ? new Vector<String>() : values;
	}
}
