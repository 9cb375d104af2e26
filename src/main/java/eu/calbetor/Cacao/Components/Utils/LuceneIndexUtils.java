/*
 * Command-line maintenance on Lucene indexes: copying a sampled subset of an index, merging one
 * index's documents into another, and copying an index while dropping documents whose ID field
 * repeats. Each operation walks document positions of an IndexReader, skips deleted ones, adds the
 * rest to an IndexWriter built with the analyzer from IndexCreationManager, then optimizes and
 * closes. The merge and deduplication methods keep their writer in the shared static field.
 */
package eu.calbetor.Cacao.Components.Utils;

import eu.calbetor.Cacao.Managers.IndexCreationManager;

import java.io.IOException;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;

/**
 * Utils for the administrator's tool in order to perform maintenance
 * commands on Lucene indexes on the server side.
 */
public class LuceneIndexUtils {

	private static IndexWriter writer = null; 
	
	private static Logger logger = Logger.getLogger(LuceneIndexUtils.class);
	
	/**
	 * With -Sample (any case) first, args 1 to 3 are source dir, new dir and step; otherwise
	 * args[0] is the target index and every later argument is merged into it in order.
	 */
	public static void main(String[] args) throws CorruptIndexException, IOException {
		if (!args[0].equalsIgnoreCase("-Sample")) {
			for (int i=1; i < args.length; i++)
				addIndexToAlreadyExistingOne(args[0],args[i]);
			return;
		}
		sampleIndex(args[1],args[2], Integer.parseInt(args[3]));
	}
	
	private static void sampleIndex(String dir, String newDir, int step) throws CorruptIndexException, IOException {
		IndexReader reader = IndexReader.open(dir);
		PerFieldAnalyzerWrapper pfan = IndexCreationManager.getAnalyzer();
		IndexWriter writer = new IndexWriter(newDir, pfan,true, IndexWriter.MaxFieldLength.LIMITED);
		// Example: step 3 with maxDoc 10 considers positions 0, 3, 6 and 9; a deleted one among
		// them is dropped, not replaced. Step 0 fails with ArithmeticException.
		int tot=0;
		// Positions run up to maxDoc; deleted documents are skipped.
		for (int i=0; i < reader.maxDoc(); i++)
			if (i % step == 0 && !reader.isDeleted(i)) {
				Document doc = reader.document(i);
				writer.addDocument(doc);
				tot++;
				System.out.println("adding elm " + i);
			}
		writer.optimize();
		writer.close();
		reader.close();
		logger.info("Created sample index: " + newDir + " from " + dir + " with " + tot + " records ");
	}
	
	
	/**
	 * Keeps the first document met for each trimmed IDfieldName value; a document lacking that
	 * field fails with NullPointerException.
	 */
	public static void removeDuplicatesRecordsFromIndex(String dir, String newDir, String IDfieldName) throws CorruptIndexException, IOException {
		IndexReader reader = IndexReader.open(dir);
		PerFieldAnalyzerWrapper pfan = IndexCreationManager.getAnalyzer();

		writer = new IndexWriter(newDir, pfan,true, IndexWriter.MaxFieldLength.LIMITED);

		// documents whose ID was already seen are skipped
		int badDocuments =0; 
				
		int tot = reader.maxDoc();
		// Aims at about ten progress lines: tot 95 gives granularity 9, logging at positions 0, 9,
		// 18 and so on; the max keeps it at least 1 for indexes under ten documents.
		int selectioninfoGranularity = Math.max(1, (int) Math.floor(tot / 10.0F));
		HashSet<String> recordIDs = new HashSet<String>(reader.numDocs());
		for (int i=0; i < reader.maxDoc(); i++) {
			if (reader.isDeleted(i))
				continue;
			Document doc = reader.document(i);
			final String rid = doc.getField(IDfieldName).stringValue().trim();
			if (recordIDs.contains(rid)) {
				badDocuments++;
			}
			else {
				writer.addDocument(doc);
				recordIDs.add(rid);
			}

			if (i % selectioninfoGranularity == 0)
				logger.info("..adding record " + i + " out of " + tot +" from " + dir + " to " + newDir);
		}
		writer.optimize();
		writer.close();
		reader.close();
		logger.info("Terminated removal of duplicated records : " + badDocuments + " out of " + reader.numDocs());
	}
	
	
	public static void addIndexToAlreadyExistingOne(String baseDir, String newDir) throws CorruptIndexException, IOException {
		PerFieldAnalyzerWrapper pfan = IndexCreationManager.getAnalyzer();
		// false opens baseDir as an existing index to append to instead of creating a new one.
		writer = new IndexWriter(baseDir, pfan,false, IndexWriter.MaxFieldLength.LIMITED);
		IndexReader reader = IndexReader.open(newDir);
		
		int tot = reader.maxDoc();
		int selectioninfoGranularity = Math.max(1, (int) Math.floor(tot / 10.0F));
		for (int i=0; i < reader.maxDoc(); i++) {
			if (reader.isDeleted(i))
				continue;
			Document doc = reader.document(i);
			writer.addDocument(doc);
			if (i % selectioninfoGranularity == 0)
				logger.info("..adding record " + i + " out of " + tot +" from " + baseDir + " to " + newDir);
		}
		writer.optimize();
		reader.close();
		writer.close();
		
		logger.info("Index "+ newDir + " has been added to " + baseDir);
	}

}
