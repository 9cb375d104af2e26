/*
 * Pulls candidate terms from lemmatized text whose tokens look like "lemma_CATEGORY", keeping only
 * some parts of speech and dropping stop words read from files, and can copy a Lucene index while
 * adding those terms as a "teFacet" field. Each constructor replaces a static stop-word set shared
 * by all instances, which extract then consults. main builds an extractor from a stop-word
 * directory and runs the index copy.
 */
package eu.calbetor.Cacao.Components;

import eu.calbetor.Cacao.Components.Utils.NLPtoken;
import eu.calbetor.Cacao.Managers.IndexCreationManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;

/**
 * Provides only tokens (the lemmas of the input words) filtered by POS
 * and by a stop-word list...to be used for term extraction.
 */
public final class SimpleTermExtractor_Component {

	/**
	 * Static, so the stop words of the most recently built instance apply to every instance.
	 */
	static Set<String> stopWords;
	

	
	////Logger of Information
	private static Logger logger = Logger.getLogger(SimpleTermExtractor_Component.class);
	
	public SimpleTermExtractor_Component(File[] stopWordFile) throws FileNotFoundException, IOException {
		this.stopWords = new HashSet<String>();
		for (File aFile : stopWordFile) {
			readFile(aFile);
		}		
	}

	/**
	 * Expects a directory; each regular file in it is read as a stop-word list and subdirectories
	 * are skipped.
	 */
	public SimpleTermExtractor_Component(File stopWordFile) throws FileNotFoundException, IOException {
		this.stopWords = new HashSet<String>();
		for (File aFile : stopWordFile.listFiles()) {			
			if(aFile.exists() && !aFile.isDirectory() ) {
				readFile(aFile);
			}
		}
	}
	
	public List<NLPtoken> extract(String input, String language) {

		// Splits at the last underscore, so "new_york_NOUN" gives lemma "new_york" and category
		// "NOUN"; a token without an underscore uses the whole token as lemma, category and
		// surface.
		String[] source = input.split(" ");
		// Collected in a HashSet, so the result order does not follow the input order.
		Set<NLPtoken> nlpTokens = new HashSet<NLPtoken>();
		for (String token:source) {
			int sep = token.lastIndexOf('_');
			NLPtoken nlpT = null;
			if(sep != -1) {
				String cat = token.substring(sep+1);
				String lemma = token.substring(0,sep);
				nlpT = new NLPtoken(lemma, cat, lemma, null, language);
			}
			else {
				nlpT = new NLPtoken(token, token, token, null, language);
			}
			nlpTokens.add(nlpT);
		}
		Set<NLPtoken> filtered = filterKeywordByPartOfSpeech(nlpTokens);
		List<NLPtoken> stopRemoved = new ArrayList<NLPtoken>();
		for(NLPtoken ptoken : filtered) {
			// Exact, case-sensitive comparison of the lemma with the stop-word lines.
			if(stopWords.contains(ptoken.lemma)) {continue;}
			else stopRemoved.add(ptoken);
		}
		return stopRemoved;
	}
	

	public List<String> extractLemmas(String input, String language) {
		List<NLPtoken> stopRemoved = extract(input, language);
		List<String> res = new ArrayList<String>(); 
		for(NLPtoken ptoken : stopRemoved) {
			res.add(ptoken.lemma);
		}
		return res;
	}

	private void readFile(File aFile) throws FileNotFoundException, IOException {
		try {

			BufferedReader input = new BufferedReader(new FileReader(aFile));
			try {
				String line = null; 
				while (( line = input.readLine()) != null){
					// Each whole line, untrimmed, becomes one stop word.
					stopWords.add(line);
				}
			}
			finally {
				input.close();
			}
		}
		catch (IOException ex){
			ex.printStackTrace();
		}
	}

	
	
	
	
	  /**
	   * we keep just :
	   * nouns, adjectives, verbs, adverbs, and
	   * uncategorized tokens that are composed by more words.
	   */
		
		private HashSet<NLPtoken> filterKeywordByPartOfSpeech(Set<NLPtoken> keywords) {
			
			HashSet<NLPtoken> results = new HashSet<NLPtoken>();				
			for(NLPtoken tok : keywords) {
					
				// An uncategorized token is kept only if its surface holds a space after the first
				// character.
				if(tok.category==null || tok.category.trim().length()==0 || tok.category.equalsIgnoreCase("UNK"))
					 if(tok.surface!=null && tok.surface.indexOf(' ')>0)  results.add(tok);					
				
				// Whole-string, case-sensitive match: "cane_NOUN" is kept, "il_DET" or "cane_noun"
				// is dropped.
				if (tok.category.matches("(NOUN|NADJ|VERB|ADV|ADJ|ADJA|ADJP)")) 
					results.add(tok);

			}
			
			return results;
		}
	
	public static void main(String[] args) {

		try {
			 
			// Arguments: base index directory, new index directory, stop-word directory.
			SimpleTermExtractor_Component ste = new 
					SimpleTermExtractor_Component(new File(args[2]));

			add_teFacet_ToAlreadyExistingIndex(args[0], args[1],ste);
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	
	public static void add_teFacet_ToAlreadyExistingIndex(String baseDir, String newDir, SimpleTermExtractor_Component ste)
			throws CorruptIndexException, IOException {

		PerFieldAnalyzerWrapper  pfan = IndexCreationManager.getAnalyzer();
		// The create flag is true, so any index already in newDir is replaced.
		IndexWriter writer = new IndexWriter(newDir, pfan, true, IndexWriter.MaxFieldLength.LIMITED);
		IndexReader reader = IndexReader.open(baseDir);
		
		
		int tot = reader.maxDoc();
		// log progress roughly every 10% of the documents
		int selectioninfoGranularity = Math.max(1, (int)Math.floor(tot/10.0f));
		// Deleted documents are skipped; each live document is re-added with its stored fields
		// plus one teFacet value per extracted lemma.
		for (int i = 0; i < reader.maxDoc(); i++) {
			if (reader.isDeleted(i))
				continue;

			Document doc = reader.document(i);
			for( String titolo : doc.getValues("title_lemmatized")) {
				
				List<String> lista = ste.extractLemmas(titolo,"");
				for (String te_facet : lista ) 
				{
					doc.add(new Field("teFacet", te_facet, Field.Store.YES, Field.Index.NOT_ANALYZED));					
				}
			}
			writer.addDocument(doc);

			// With tot = 25 the granularity is 2, so ids 0, 2, 4 and so on are logged.
			if ( (i % selectioninfoGranularity)==0 )
				logger.info("..adding record " + i + " out of " + tot + " from " + baseDir + " to " + newDir);
		}
		writer.optimize();
		reader.close();
		writer.close();

		logger.info("Index " + newDir + " has been added to " + baseDir);
	}

}
