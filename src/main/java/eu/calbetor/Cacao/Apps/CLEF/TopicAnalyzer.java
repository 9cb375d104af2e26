/*
 * Splits a topic text into two strings: the content words it contains, and the rest of the text
 * with irrelevant sentences, punctuation and junk words removed. The constructor loads the three
 * word lists from files. If any load fails, all three are left empty. Junk words sit in a TreeSet
 * ordered longest first, so longer phrases are removed before shorter ones they may contain.
 */
package eu.calbetor.Cacao.Apps.CLEF;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.WordlistLoader;

/**
 * Analyse topics.
 * 
 *
 */
public class TopicAnalyzer {

	HashSet<String> contents;
	HashSet<String> irrelevants;
	/*
	 * Orders longer strings first, equal lengths alphabetically.
	 */
	public static class StringLengthComparator implements Comparator<String> {
		public StringLengthComparator() {}
		public int compare(String f, String s) {
			// Ties fall back to alphabetical order, so two different words of equal length are
			// both kept in the TreeSet instead of one being dropped as equal.
			if (f.length() == s.length()) return  f.compareTo(s);
			// Example: "ab" against "abc" gives 3 - 2 = 1, so "abc" sorts first.
			return s.length() - f.length();
		}
	}
	
	StringLengthComparator cmp = new StringLengthComparator();
	TreeSet<String> junk;
	protected Logger logger = Logger.getLogger(TopicAnalyzer.class.getName());
	
	public TopicAnalyzer(String contentsFileName, String junkFileName, String irrelevantFname){
		try {
	      File contentsFile = new File(contentsFileName);
	      File junkFile = new File(junkFileName);
	      File irrelevantFile = new File(irrelevantFname);
	      
		  contents = WordlistLoader.getWordSet(contentsFile);
		  irrelevants = WordlistLoader.getWordSet(irrelevantFile);
	      junk = new TreeSet<String>(cmp);
	      junk.addAll(WordlistLoader.getWordSet(junkFile));
		} catch (IOException e) {
			e.printStackTrace();
			contents = new HashSet<String>();
			irrelevants = new HashSet<String>();
			junk = new TreeSet<String>(cmp);
		}
	}
	
	public String[] analyzeString(String txt){
		// The leading space lets the first word match the " word " tests below.
		String newTxt = " ";
		String[] sentences=txt.split("\\.( )*");
		boolean isIrrelevant;
		for (String s : sentences){
			isIrrelevant = false;
			for (String test : irrelevants){
				// A sentence is dropped if any nonempty irrelevant word occurs anywhere in it,
				// even inside a longer word.
				if (s.contains(test) && test.length()>0){
					isIrrelevant = true;
				}
			}
			if (!isIrrelevant){
				newTxt += s + ". ";
			}
		}
		
		// Removes commas, semicolons, periods, exclamation marks, colons and parentheses; slashes
		// become spaces.
		newTxt=newTxt.replaceAll(",|;|\\.|!|:|\\(|\\)", "");
		newTxt=newTxt.replaceAll("/", " ");
		
		HashSet<String> buffSet = new HashSet<String>();
		String buff = "";
		for (String type: contents){
			// Matches whole space-delimited words only: "war" matches in " the war is " but not in
			// " warfare ".
			if (newTxt.contains(" "+type+" ")){
				buffSet.add(type);
			}
		}
		
		for (String s: buffSet){
			buff += s + " ";
		}
		
		for (String s:junk){
			if (newTxt.contains(" "+s+" ")){
				// The junk word is used as a regular expression, and each match is collapsed to
				// one space.
				newTxt = newTxt.replaceAll(" "+s+" ", " ");
			}
		}
	
		String[] result = new String[2];
		// Found content words are joined with spaces, in the HashSet's iteration order.
		result[0]=buff.trim();
		result[1]=newTxt.trim().replace("(\\., arg1)+", ".");

		return(result); 
	
	}
}
