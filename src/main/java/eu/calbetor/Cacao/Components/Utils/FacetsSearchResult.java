package eu.calbetor.Cacao.Components.Utils;

import org.w3c.dom.Element;

/**
 * One facet of a search reply: a field, one of its values and how many hits hold it, read from
 * an element such as &lt;Facet field="language" value="en" count="3"/&gt;.
 */
public class FacetsSearchResult {

	private String facetField;
	private String facetValue;
	private long facetCount;

	public static FacetsSearchResult createFromXMLElement(Element e) {
		FacetsSearchResult res = new FacetsSearchResult();
		res.facetField = e.getAttribute("field");
		res.facetValue = e.getAttribute("value");
		// An absent count reads as "", which makes parseLong throw NumberFormatException. An
		// absent field or value reads as "".
		res.facetCount = Long.parseLong(e.getAttribute("count"));
		return res;
	}

	public String getFacetField() {
		return facetField;
	}

	public String getFacetValue() {
		return facetValue;
	}

	public long getFacetCount() {
		return facetCount;
	}
}
