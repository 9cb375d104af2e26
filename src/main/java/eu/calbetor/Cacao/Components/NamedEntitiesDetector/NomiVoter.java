/*
 * Finds name occurrences in a text with one regex compiled from an XML names document and turns
 * each occurrence into a NOMI vote. initialize must run first, because vote uses the compiled
 * pattern. The downcase flag is passed to the regex compilation and also decides whether vote
 * lowercases the text before matching.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.io.File;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

import org.w3c.dom.Document;

/**
 * The idea for Whitelist is to produce a big regex
 */
public class NomiVoter extends CorpusBuilder implements AbsoluteVoter {
    /**
     * Static, so setScore on any instance changes the score of every NomiVoter and the penalty
     * that NewsDecider.produceHit subtracts.
     */
    public static double SCORE=2;
    boolean downCaseForMatch = false;

    /**
     * Reads the names document from the path given by the
     * XMLrepository property.
     *
     */
    public void initialize(Properties props) {
        String rep = props.getProperty("XMLrepository");
        Document names = CorpusBuilder.readXMLDoc(new File(rep).getAbsoluteFile());
        this.setPattern(compileRegexForNames(names,false,isDowncaseForMatch()));
    }


    /** Returns the typed votes
     * 
     */
    public Vote[] vote (String text) {
        String string = null;
        if (this.isDowncaseForMatch()){
            string = text.toLowerCase();
        }
        else
        {
            string = text;
        }
        Vector voteList = new Vector();

        Matcher matcher = getPattern().matcher(string);

        int startC;
        int endC = 0;
        while (matcher.find()){
            startC = matcher.start();
            endC = matcher.end();
            Vote vote = new Vote();
            // Each vote is one character narrower than the match on both sides: a match over
            // [5,12) yields start 6 and end 11.
            vote.setEnd(endC-1);
            vote.setStart(startC+1);
		
            vote.setScore(SCORE);
            vote.setMatch(matcher.group());
            vote.setType(GeneralVoter.NOMI);
            voteList.add(vote);
        }


        Vote[] res = new Vote[voteList.size()];
        voteList.copyInto(res);
        return res;




    }

    public int getType() {
        return GeneralVoter.NOMI;
    }

    public boolean isDowncaseForMatch() {
        return this.downCaseForMatch;
    }

    public void setDowncaseForMatch(boolean enabled) {
        this.downCaseForMatch = enabled;

    }

    public void setScore(double score) {
        SCORE = score;

    }

}
