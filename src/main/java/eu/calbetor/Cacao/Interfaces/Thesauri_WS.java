/*
 * Declares lookups of ontology and lexical thesaurus resources, returning string arrays.
 */
package eu.calbetor.Cacao.Interfaces;

public interface Thesauri_WS {

	public String[] getOntoThesauriResource(String searchTerms, String outputLanguage, int level);

	public String[] getLexicalThesauriResource(String searchTerms, String outputLanguage, String relationTypes);

}
