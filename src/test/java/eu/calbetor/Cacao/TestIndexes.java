package eu.calbetor.Cacao;

import eu.calbetor.Cacao.Managers.IndexCreationManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;

/**
 * Makes and reads the small indexes of the tests.
 */
public class TestIndexes {

	/**
	 * One record a row; a row is field, value, field, value...
	 */
	public static void write(File dir, String[]... records) throws IOException {
		// true creates the index, replacing any index already in dir. Values are stored as written
		// and also analysed with IndexCreationManager's analyzer.
		IndexWriter w = new IndexWriter(dir.getPath(), IndexCreationManager.getAnalyzer(), true,
				IndexWriter.MaxFieldLength.LIMITED);
		for (String[] rec : records) {
			Document doc = new Document();
			// A row of odd length throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < rec.length; i += 2)
				doc.add(new Field(rec[i], rec[i + 1], Field.Store.YES, Field.Index.ANALYZED));
			w.addDocument(doc);
		}
		w.close();
	}

	/**
	 * Deletes the record at this position; the index keeps its slot.
	 */
	public static void delete(File dir, int position) throws IOException {
		IndexReader r = IndexReader.open(dir.getPath());
		// The deletion is written when the reader closes.
		r.deleteDocument(position);
		r.close();
	}

	/**
	 * The values of a field, record by record.
	 */
	public static List<List<String>> values(File dir, String field) throws IOException {
		// Expects an index with no deleted records, since it reads positions 0 to numDocs - 1.
		IndexReader r = IndexReader.open(dir.getPath());
		List<List<String>> res = new ArrayList<List<String>>();
		for (int i = 0; i < r.numDocs(); i++) {
			List<String> v = new ArrayList<String>();
			String[] vals = r.document(i).getValues(field);
			if (vals != null)
				for (String s : vals)
					v.add(s);
			res.add(v);
		}
		r.close();
		return res;
	}
}
