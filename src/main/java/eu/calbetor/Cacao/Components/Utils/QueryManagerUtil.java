package eu.calbetor.Cacao.Components.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class that has static helper methods for the query in the query manager.
 */
public class QueryManagerUtil {
	private static Logger logger = Logger.getLogger(QueryManagerUtil.class.getName());

	/**
	 * Method to select the NLPToken, in between NLPToken termA and NLPToken termB, that has the desired POS.
	 * 
	 * @param termA
	 * @param termB
	 * @param POS
	 * @return
	 */
	public static NLPtoken selectTokWithPOS(NLPtoken termA, NLPtoken termB, String POS) {
		// Falls back to termB whenever termA lacks the POS, without checking termB, so a call
		// where neither matches still returns termB.
		if (termA.category.equalsIgnoreCase(POS)) {
			return termA;
		} else {
			return termB;
		}
	}

	/**
	 * Method to select the dominant term between termA and termB.
	 * 
	 * @param termA
	 * @param termB
	 * @return
	 */
	public static NLPtoken selectDominantTermUsingQueryHeuristic(NLPtoken termA, NLPtoken termB) {
		// select the dominant (head) term of the two
		if (termA.category.equalsIgnoreCase(termB.category)) {
			//take the one which is a NE
			if (termA.isNE && !termB.isNE) {
				return termA;
			} else {
				return termB;
			}
		} else if (!termA.category.equalsIgnoreCase("NOUN")
				&& !termB.category.equalsIgnoreCase("NOUN")) {

			//neither is a noun: pick by the first matching category in order of precedence
			if (termA.category.equalsIgnoreCase("NADJ") || 
					termB.category.equalsIgnoreCase("NADJ")) {
				//NADJ is a noun!
				return selectTokWithPOS(termA, termB, "NADJ");
			} else if (termA.category.equalsIgnoreCase("ADJP")
					|| termB.category.equalsIgnoreCase("ADJP")) {
				return selectTokWithPOS(termA, termB, "ADJP");
			} else if (termA.category.equalsIgnoreCase("ADJA") 
					|| termB.category.equalsIgnoreCase("ADJA")) {
				return selectTokWithPOS(termA, termB, "ADJA");
			} else if (termA.category.equalsIgnoreCase("ADJ") 
					|| termB.category.equalsIgnoreCase("ADJ")) {
				return selectTokWithPOS(termA, termB, "ADJ");
			} else if (termA.category.equalsIgnoreCase("ADV") 
					|| termB.category.equalsIgnoreCase("ADV")) {
				return selectTokWithPOS(termA, termB, "ADV");
			} else if (termA.category.equalsIgnoreCase("PREP") 
					|| termB.category.equalsIgnoreCase("PREP")) {
				return selectTokWithPOS(termA, termB, "PREP");
			} else if (termA.category.equalsIgnoreCase("VERB") 
					|| termB.category.equalsIgnoreCase("VERB")) {
				return selectTokWithPOS(termA, termB, "VERB");
			} else if (termA.category.equalsIgnoreCase("NUM") 
					|| termB.category.equalsIgnoreCase("NUM")) {
				return selectTokWithPOS(termA, termB, "NUM");
			} else if (termA.category.equalsIgnoreCase("COORD") 
					|| termB.category.equalsIgnoreCase("COORD")) {
				return selectTokWithPOS(termA, termB, "COORD");
			} else if (termA.category.equalsIgnoreCase("NEG") 
					|| termB.category.equalsIgnoreCase("NEG")) {
				return selectTokWithPOS(termA, termB, "NEG");
			} else if (termA.category.equalsIgnoreCase("DET") 
					|| termB.category.equalsIgnoreCase("DET")) {
				return selectTokWithPOS(termA, termB, "DET");
			} else {
				// Neither term has any listed category, so termA is kept by default.
				return termA;
			}
		} else {
			//I select the noun and ignore the other!
			return selectTokWithPOS(termA, termB, "NOUN");
		}
	}


	/**
	 * Method to add to the input doc two elements, one containing facets and one containing a list of records. 
	 * 
	 * @param doc
	 * @param facets
	 * @param records
	 */
	public static void addFacetAndRecordsElements(Document doc, Element facets, Element records) {
		// Any DOM failure, such as a null doc or document element, is swallowed silently and the
		// document is left partly modified.
		try {
			Element rootElm = doc.getDocumentElement();
			if (facets != null) {
				// importNode copies the subtree into doc, which is required when facets or records
				// come from another document; the originals are left untouched.
				Node newOneToMove = doc.importNode(facets, true);
				rootElm.appendChild(newOneToMove);
			}
			if (records != null) {
				Node newOneToMove = doc.importNode(records, true);
				rootElm.appendChild(newOneToMove);
			}
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * Method to extract the keywords from a set of NLPToken tokens.
	 * 
	 * @param nlpTokens
	 * @param queryLang
	 * @return
	 */
	public static Vector<NLPtoken> extractKWsFromText(Vector<NLPtoken> nlpTokens, String queryLang) {
		// Keeps input order; a token is dropped if the same surface already sits in results with a
		// different category, or if it equals one already kept.
		Vector<NLPtoken> results = new Vector<NLPtoken> ();
		for (NLPtoken tok : nlpTokens) {
			boolean keepGoing = false;
			Iterator iterator = results.iterator();
			while (iterator.hasNext()) {
				NLPtoken x = (NLPtoken) iterator.next();
				// Surface comparison here is case sensitive, unlike the case-insensitive matches
				// elsewhere in this class.
				if (x.surface.equals(tok.surface) && !x.category.equals(tok.category)) {
					keepGoing = true;
				}
			} 
			
			if (!keepGoing && 
					tok.category.matches("(NOUN|DIG|NADJ|VERB|ADV|ADJ|NUM|ADJA)") && 
					!results.contains(tok)) {
				results.add(tok);
			}
		}

		return results;
	}

	/**
	 * Method to get the MW expressions heuristically induced by the translation phase in the query manager.
	 * 
	 * @param topics
	 * @param src
	 * @param langFrom
	 * @return
	 */
	public static NLPtoken getMWinducedByTranslation(Vector<NLPtoken> topics, NLPtoken src, String langFrom) {
		// Returns a fresh token carrying only surface and langFrom when no topic shares src's
		// surface, ignoring case; otherwise null.
		boolean toAddAsMW = true;
		for (NLPtoken tok : topics) {
			if (tok.surface.equalsIgnoreCase(src.surface)) {
				toAddAsMW = false;
				break;
			}
		}
		if (toAddAsMW) {
			return new NLPtoken(src.surface, null, null, null, langFrom);
		} else {
			return null;
		}
	}

	/**
	 * Method that filters a set of keyword NLPTokens based on their POS tag.
	 * 
	 * @param originals
	 * @return
	 */
	public static HashSet<NLPtoken> filterKeywordByPartOfSpeech(Set<NLPtoken> originals) {
		HashSet<NLPtoken> results = new HashSet<NLPtoken> ();
		for (NLPtoken a : originals) {
			// A token with no usable category is kept only when its surface holds a space after
			// the first character, treating it as a multi word expression.
			if (a.category == null || a.category.trim().length() == 0 || a.category.equalsIgnoreCase("UNK")) {
				if (a.surface != null && a.surface.indexOf(' ')>0) {
					//it is a multi word expression!	
					results.add(a);
				}
			}
			// ADJP is accepted here, unlike extractKWsFromText; null categories skip this test
			// rather than throw.
			if (a.category != null && a.category.matches("(NOUN|DIG|NADJ|VERB|ADV|ADJ|NUM|ADJA|ADJP)")) {
				results.add(a);
			}

		}

		return results;
	}

	/**
	 * Method that filters a set of keyword NLPTokens based on their POS tag.
	 * 
	 * @param originals
	 * @return
	 */
	public static Vector<NLPtoken> filterKeywordByPartOfSpeech(Vector<NLPtoken> originals) {
		Vector<NLPtoken> results = new Vector<NLPtoken> ();
		for (NLPtoken a : originals) {
			// Unlike the Set overload this one has no null check and throws on a null category,
			// and keeps no untagged multi word expressions.
			if (a.category.matches("(NOUN|DIG|NADJ|VERB|ADV|ADJ|NUM|ADJA|ADJP)")) {
				results.add(a);
			}

		}
		return results;
	}


	/**
	 * Method that implements the handling of errors in the multilingual query processing. 
	 * 
	 * @param doc
	 */
	public static void createProcessQueryAndSearchResponseErrorDocument(Document doc) {
		try {
			Element rootElm = doc.getDocumentElement(); 

			Element retrievedDocsElm = doc.createElement("CACAO_RetrievedRecords");
			retrievedDocsElm.setAttribute("errorProcessingRequest", "true");
			rootElm.appendChild(retrievedDocsElm);
		} catch (Exception e) {
			logger.error("Error creating response error document.\n" + e);
		}
	}

	/**
	 * Method that implements the handling of errors in the multilingual query processing. 
	 * 
	 * @param doc
	 */
	public static void createProcessQueryResponseErrorDocument(Document doc) {
		try {
			Element rootElm = doc.getDocumentElement(); 

			Element queryElm = doc.createElement("CACAO_InputQuery");
			queryElm.setAttribute("errorProcessingRequest", "true");
			rootElm.appendChild(queryElm);
		} catch (Exception e) {
			logger.error("Error creating response error document.\n" + e);
		}
	}

	/**
	 * This method is used to create the response to the process query request.
	 * The document contains a tag with all the search terms details.
	 * 
	 * @param doc
	 * @param searchTermsByLang
	 * @param expandedTermsByLang
	 * @param notTranslatedByLang
	 * @param searchQuery
	 * @param inputLang
	 */
	public static void createProcessQueryResponseDocument(Document doc, Hashtable<String, Vector<NLPtoken>> searchTermsByLang, Hashtable<String, Vector<NLPtoken>> expandedTermsByLang, Hashtable<String, HashSet<NLPtoken>> notTranslatedByLang, String searchQuery, String inputLang){
		try {
			Element rootElm = doc.getDocumentElement(); 
			Iterator iterator;

			Element queryElm = doc.createElement("CACAO_InputQuery");
			queryElm.setAttribute("inputLanguage", inputLang);
			rootElm.appendChild(queryElm);

			Element searchQueryElm = doc.createElement("SearchQuery");
			searchQueryElm.setTextContent(searchQuery);
			queryElm.appendChild(searchQueryElm);

			String lang;
			
			// Only languages keyed in searchTermsByLang are written; expanded or untranslated
			// terms for other languages are never emitted. Lookups for missing keys yield null and
			// are skipped, but a null map throws and is logged.
			for (iterator = searchTermsByLang.keySet().iterator(); iterator.hasNext();) {
				lang = (String)iterator.next();
				Vector<NLPtoken> searchTerms = searchTermsByLang.get(lang);
				Vector<NLPtoken> expandedTerms = expandedTermsByLang.get(lang);
				HashSet<NLPtoken> notTranslated = notTranslatedByLang.get(lang);

				if (searchTerms != null) {
					for (NLPtoken item : searchTerms) {
						Element topicElm = item.toXMLElement(doc, "SearchTerm"); 

						// Terms in any language other than inputLang, ignoring case, are flagged
						// as translations.
						if (!lang.equalsIgnoreCase(inputLang)) {
							topicElm.setAttribute("isTranslation", "true");
						}
						queryElm.appendChild(topicElm);
					}
				}
				if (expandedTerms != null) {
					for (NLPtoken item : expandedTerms) {
						Element topicElm = item.toXMLElement(doc, "SearchTerm"); 

						topicElm.setAttribute("isExpansion", "true");

						if (!lang.equalsIgnoreCase(inputLang)) {
							topicElm.setAttribute("isTranslation", "true");
						}
						queryElm.appendChild(topicElm);
					}
				}
				if (notTranslated != null) {
					// Untranslated terms get neither isTranslation nor isExpansion.
					for (NLPtoken item : notTranslated) {
						Element topicElm = item.toXMLElement(doc, "SearchTerm"); 
						queryElm.appendChild(topicElm);
					}
				}
			}

		} catch (Exception e) {
			logger.error("Error creating response document for query:\n[" + searchQuery + ".\n" + e);
		}
	}


	/** 
	 * Method that check if search terms are guessed or not.
	 * 
	 * @param searchTerms
	 * @return
	 */
	public static boolean areAllSearchTermsGuessed(Vector<NLPtoken> searchTerms) {
		// Vacuously true when no term survives the POS filter, including an empty input.
		boolean isGuessed = true;
		Vector<NLPtoken> termsToCheck = filterKeywordByPartOfSpeech(searchTerms);
		for (NLPtoken t : termsToCheck) {
			if (!t.isGuessed()) {
				isGuessed = false;
			}
		}
		return isGuessed;
	}

	/** 
	 * Method that retrieves the set of not translated terms given the list of "known" terms in the source language set of terms.
	 * 
	 * @param topics
	 * @param results
	 * @param mwInducedByTranslation
	 * @param langTo
	 * @return
	 */
	public static HashSet<NLPtoken> getNotTranslated(Vector<NLPtoken> topics, Hashtable<NLPtoken, Vector<NLPtoken>> results, HashSet<NLPtoken> mwInducedByTranslation, String langTo) {
		HashSet<NLPtoken> notTranslated = new HashSet<NLPtoken>(); 
		for (NLPtoken t : topics) {
			boolean present = false;
			for (NLPtoken translationSrcTerm : results.keySet()) {
				// A topic counts as translated if surface or lemma matches a source key, ignoring
				// case; a null lemma on the topic throws.
				if (t.surface.equalsIgnoreCase(translationSrcTerm.surface) ||
						t.lemma.equalsIgnoreCase(translationSrcTerm.lemma) ) {
					present = true;
				}
			}
			if (!present) {
				//check that there is not a multi word expression that contains a single word term that cannot be translated!
				boolean found = false;
				for (Iterator<NLPtoken> it=mwInducedByTranslation.iterator(); it.hasNext() && !found;) {
					NLPtoken test = it.next(); 
					// Whole-word test, so "card" is covered by "smart card" and "art" is not.
					if ((" " + test.surface + " ").contains(" " + t.surface + " ")) {
						found = true;
					}
				}
				if (!found) {
					notTranslated.add(new NLPtoken(t.surface, t.category, t.lemma, t.neCategory, langTo));	
				}
			}
		}
		// null, not an empty set, signals that nothing untranslated survives the POS filter.
		if (notTranslated.size() > 0) {
			notTranslated = filterKeywordByPartOfSpeech(notTranslated);
			if (notTranslated.size() > 0) {
				return notTranslated;
			}
		} 
		return null;
	}

	/**
	 * Method that extracts the XML tags of interest from a String of text.
	 * 
	 * @param msg
	 * @return
	 */
	public static Element [] extractResponseElmFromSearch (String msg) {
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from the parsed message
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Bytes are encoded and declared as UTF-8 so non-ASCII text parses the same on every
			// platform.
			InputStream is = new ByteArrayInputStream(msg.getBytes("UTF-8"));
			Document myDocument = builder.parse(is, "UTF-8");

			// item(0) yields null when the tag is absent, so either array slot may be null;
			// addFacetAndRecordsElements skips null slots.
			Element facets = (Element) myDocument.getElementsByTagName("CACAO_Facets").item(0);
			Element result =  (Element) myDocument.getElementsByTagName("CACAO_RetrievedRecords").item(0);

			Element [] results = new Element [2];
			results[0] = facets;
			results[1] = result;


			return results;
		} catch (Exception e) {
			// Returns null on any parse or setup failure; callers must check before indexing the
			// array.
			logger.error("Error parsing search response from: " + msg +"+.\n" + e.getMessage());
			return null;
		}
	}


	/**
	 * Method that takes a multi word expression and splits it in its components.
	 * 
	 * @param ta
	 * @return
	 */
	public static Vector<NLPtoken> extractMWexpression_Components(NLPtoken ta) {
		Vector<NLPtoken> translatedTopics = new Vector<NLPtoken> ();
		String [] tmps = ta.getLemma_Category().split(" ");
		HashSet<NLPtoken> mwExprComponents = new HashSet<NLPtoken>();

		for (String tmp : tmps) {
			// Splits at the last underscore so lemmas containing '_' stay whole, e.g.
			// "data_base_NOUN" gives "data_base" and "NOUN"; a part with no underscore, or one at
			// index 0, is skipped.
			int beg = tmp.lastIndexOf('_');
			if (beg>0) {
				String key = tmp.substring(0, beg);
				String pos = tmp.substring(beg+1);
				NLPtoken mwExpressionComponent = new NLPtoken(key, pos, key, null, ta.lang);
				mwExprComponents.add(mwExpressionComponent);
			}
		}
		// The HashSet drops duplicates but loses word order of the expression.
		mwExprComponents = QueryManagerUtil.filterKeywordByPartOfSpeech(mwExprComponents);

		for (NLPtoken t : mwExprComponents) {
			if (!translatedTopics.contains(t)) {
				translatedTopics.add(t);
			}
		}
		return translatedTopics;
	}

}
