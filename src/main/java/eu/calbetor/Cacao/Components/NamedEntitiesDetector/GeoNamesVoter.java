/*
 * Votes for every match of the compiled name patterns in lower-cased text, each vote carrying the
 * same configurable score and the GEO_NAMES type. initialize loads names from an XML repository
 * and compiles them through the inherited compileCognomi, after which vote walks the inherited
 * pattern array.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Voter matching geographic names loaded from an XML repository.
 * It extends CorpusBuilder to reuse its pattern compilation.
 */
public class GeoNamesVoter extends CorpusBuilder implements AbsoluteVoter {
    
    private double score=1;

    public Vote[] vote(String text){
        // Offsets found in the lowered copy index the original text only while lowering keeps its
        // length.
        String lowered = text.toLowerCase();
        Vector v = new Vector();
         for (int i=0;i< getPatternCognomi().length  ; i++){
            Pattern p = getPatternCognomi()[i];
            Matcher matcher = p.matcher(lowered);

	        int startC=0; int endC=0;
            int prevEnd=0;
	        // Each search restarts at the previous end, so matches of one pattern never overlap;
	        // different patterns may still cover the same span.
	        while (matcher.find(prevEnd)){
	        		startC=matcher.start();
                    endC=matcher.end();
                    prevEnd = endC;
					Vote vote = new Vote();
					// Stored bounds drop one char at each end of the match: a match over [4,12)
					// gives start 5 and end 11.
					vote.setEnd(endC-1);
					vote.setStart(startC+1);
					vote.setScore(getScore());
					vote.setType(getType());
					vote.setMatch(matcher.group());
	        		v.add(vote);
	        }
        }
         Vote[] res = new Vote[v.size()];
         v.copyInto(res);
         return res;
    }

    public int getType(){
        return GeneralVoter.GEO_NAMES;
    }

    public void initialize(Properties pr) {
        NameProvider np = new NameProviderFromXml(); 
        np.setConsiderCapital(false);
        np.initialize(pr);
        compileCognomi(np);
    }
    public boolean isDowncaseForMatch(){
        return true;
    }

    public void setDowncaseForMatch(boolean value){
        // matching is always done on lowercased text
    }

    /**
     * @return the score
     */
    public double getScore() {
        return score;
    }

    /**
     * @param score the score to set
     */
    public void setScore(double score) {
        this.score = score;
    }   
}
