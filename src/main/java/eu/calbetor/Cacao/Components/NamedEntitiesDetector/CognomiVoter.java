/*
 * Votes for names in lower-cased text. initialize loads names through a NameProviderFromXml with
 * capital handling off and compiles them into the patterns that vote then runs one by one, so
 * initialize must come before vote. Each match becomes a vote with the current score, which
 * setScore can change.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CognomiVoter extends CorpusBuilder implements AbsoluteVoter {
    private double score = 1d;

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#getType()
     */
    public int getType() {
        return GeneralVoter.COGNOMI;
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#initialize(java.util.Properties)
     */
    public void initialize(Properties pr) {
        // The provider is configured before initialize, and compileCognomi reads the initialized
        // provider, so these steps keep this order.
        NameProvider np = new NameProviderFromXml();
        np.setConsiderCapital(false);
        np.initialize(pr);
        compileCognomi(np);
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#vote(java.lang.String)
     */
    public Vote[] vote(String text) {
        String lower = text.toLowerCase();
        Vector<Vote> v = new Vector<Vote>();

        for (int i = 0; i < this.getPatternCognomi().length; i++) {
            Pattern p = this.getPatternCognomi()[i];
            Matcher matcher = p.matcher(lower);
            int endC = 0;
            int prevEnd = 0;

            // find(prevEnd) resets the matcher and searches from the previous match's end, so
            // matches of one pattern never overlap, though different patterns can give overlapping
            // votes.
            while (matcher.find(prevEnd)) {
                int startC = matcher.start();
                endC = matcher.end();
                prevEnd = endC;
                Vote vote = new Vote();
                // The span drops one character from each end of the match, while the match text
                // keeps the whole group: a match over 4..10 gives start 5 and end 9.
                vote.setEnd(endC - 1);
                vote.setStart(startC + 1);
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

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#isDowncaseForMatch()
     */
    public boolean isDowncaseForMatch() {
        return true;
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#setDowncaseForMatch(boolean)
     */
    public void setDowncaseForMatch(boolean downcase) {

    }

    /**
     * @return Returns the score.
     */
    public double getScore() {
        return score;
    }

    /**
     * @param score The score to set.
     */
    public void setScore(double score) {
        this.score = score;
    }
}
