package eu.calbetor.Cacao.Interfaces;

/**
 * Contract for a language-specific NLP service whose results come back as XML strings.
 */
public interface NLP_WS {

	/**
	 * Returns the language supported by the NLP Web Service
	 * 
	 * @return
	 * 		A string stating the language supported by the service
	 */
	public String getSupportedLanguage();

	/**
	 * Parses the given input and returns the parsed terms/phrases.
	 * 
	 * @return
	 * 		the parse result as an XML document string
	 */
	public String parsePhrase(String inputFile, String xpath);

	/**
	 * Parses a single term
	 * 
	 * @param text
	 * 			the term
	 * @param pos
	 * 			the part of speech of the term
	 * 
	 * @return
	 * 		the parse result as an XML document string
	 */
	public String parseTerm(String text, String pos);

}
