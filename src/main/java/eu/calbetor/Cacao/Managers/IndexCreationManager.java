package eu.calbetor.Cacao.Managers;

import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

/**
 * Analyzers of the catalogue indexes.
 */
public class IndexCreationManager {

	/**
	 * Fields holding lemma_POS tokens, which must stay whole.
	 */
	static final String[] lemmatizedFields = {"title_lemmatized", "subject_lemmatized",
		"description_lemmatized", "tableOfContents_lemmatized"};

	/**
	 * StandardAnalyzer for every field, but whitespace for the lemmatized ones.
	 */
	public static PerFieldAnalyzerWrapper getAnalyzer() {
		// WhitespaceAnalyzer keeps each lemma_POS token as written, case included. These fields
		// need the same analysis at query time.
		PerFieldAnalyzerWrapper pfan = new PerFieldAnalyzerWrapper(new StandardAnalyzer(Version.LUCENE_29));
		for (String field : lemmatizedFields)
			pfan.addAnalyzer(field, new WhitespaceAnalyzer());
		return pfan;
	}
}
