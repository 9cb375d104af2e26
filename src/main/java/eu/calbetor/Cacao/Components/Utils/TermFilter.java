package eu.calbetor.Cacao.Components.Utils;

import java.io.IOException;
import java.util.BitSet;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;

/**
 * TermFilter 
 *
 * Interface that different sort of term filter should implement.
 */
public interface TermFilter {

	/**
	 * Returns true when the given term passes this filter.
	 */
	boolean acceptTerm(Term term) throws IOException;


	//Method to set the Index Reader for that class.
	 void setIndexReader(IndexReader in);


	//Method to set the Filter bit set.
	void setBitSet(BitSet bits);


	//Method to add an allowed field in the filter.
	void addAllowedField(String field);


	//Method to get the term frequency parameter.
	int getTermFrequency();





}
