package eu.calbetor.Cacao.Components.Utils;

import eu.calbetor.Cacao.WS_Clients.CACAO_TranslationWS_client;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A token produced by the NLP services: surface form, part of speech, lemma, named-entity
 * category and language. In XML the surface is the element's text, the other fields are
 * attributes.
 */
public class NLPtoken {

	public String surface;
	public String category;
	public String lemma;
	public String neCategory;
	public String lang;
	public boolean isNE;
	/**
	 * Only createFromXMLElement sets this; the constructor leaves it false.
	 */
	private boolean guessed = false;

	public NLPtoken(String surface, String category, String lemma, String neCategory, String lang) {
		this.surface = surface;
		this.category = category;
		this.lemma = lemma;
		this.neCategory = neCategory;
		this.lang = lang;
		// A null or blank neCategory is not a named entity. isNE is fixed here, so later changes
		// to the public neCategory do not update it.
		this.isNE = neCategory != null && neCategory.trim().length() > 0;
	}

	/**
	 * True when the analyser did not know the word and guessed its lemma and category.
	 */
	public boolean isGuessed() {
		return guessed;
	}

	/**
	 * Each word of the lemma (the surface when there is no lemma) joined to the category, e.g.
	 * "st_NOUN james_NOUN".
	 */
	public String getLemma_Category() {
		// An empty lemma is not null, so it is kept and yields "_" plus the category.
		String base = lemma != null ? lemma : surface;
		StringBuffer sb = new StringBuffer();
		for (String w : base.trim().split("\\s+")) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(w).append('_').append(category);
		}
		return sb.toString();
	}

	public Element toXMLElement(Document doc, String tag) {
		Element elm = doc.createElement(tag);
		if (surface != null)
			elm.setTextContent(surface);
		// Null fields get no attribute, so getAttr reads them back as null.
		setAttr(elm, CACAO_TranslationWS_client.POSAttr, category);
		setAttr(elm, "lemma", lemma);
		setAttr(elm, "neCategory", neCategory);
		setAttr(elm, "lang", lang);
		if (guessed)
			elm.setAttribute("guessed", "true");
		return elm;
	}

	private static void setAttr(Element elm, String name, String value) {
		if (value != null)
			elm.setAttribute(name, value);
	}

	private static String getAttr(Element elm, String name) {
		// An absent attribute becomes null rather than getAttribute's "", so null and empty values
		// survive a round trip.
		return elm.hasAttribute(name) ? elm.getAttribute(name) : null;
	}

	public static NLPtoken createFromXMLElement(Element elm) {
		// The surface is trimmed on reading, so leading and trailing whitespace is lost on a round
		// trip.
		NLPtoken tok = new NLPtoken(elm.getTextContent().trim(), getAttr(elm, CACAO_TranslationWS_client.POSAttr),
				getAttr(elm, "lemma"), getAttr(elm, "neCategory"), getAttr(elm, "lang"));
		// An absent attribute reads as "", which is false; only "true", in any case, counts.
		tok.guessed = Boolean.parseBoolean(elm.getAttribute("guessed"));
		return tok;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NLPtoken))
			return false;
		NLPtoken t = (NLPtoken) o;
		// guessed and isNE take no part. isNE follows from neCategory, and tokens differing only
		// in guessed are equal.
		return same(surface, t.surface) && same(category, t.category) && same(lemma, t.lemma)
				&& same(neCategory, t.neCategory) && same(lang, t.lang);
	}

	@Override
	public int hashCode() {
		// The same five fields as equals, so equal tokens hash alike.
		return java.util.Arrays.hashCode(new Object[] {surface, category, lemma, neCategory, lang});
	}

	@Override
	public String toString() {
		return surface + " [" + lemma + "_" + category + (isNE ? " NE:" + neCategory : "") + ", " + lang + "]";
	}
}
