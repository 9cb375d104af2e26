package eu.calbetor.Cacao.Interfaces;

import java.util.HashMap;

/**
 * Term translation service. The three supports methods let callers check which optional features
 * this service offers.
 */
public interface TranslateService_WS {
	
	/**
	 * Translates the given text into the target language.
	 * 
	 * @param originalString 
	 * 		The input string to be translated
	 * @param langFrom 
	 * 		The language of the input string
	 * @param lang 
	 * 		The language of the output string
	 * @return
	 * 		A Map where the keys represent a word in the <code>originalString</code>
	 * 		and its value represents a set of possible translations of the word.
	 */
	public HashMap<String, String[]> translateText(String originalString, String langFrom, String lang);
	
	public boolean supportsMultiWords();
	public boolean supportsMorphoAnalysis();
	public boolean supportsIOMappings();
	

}
