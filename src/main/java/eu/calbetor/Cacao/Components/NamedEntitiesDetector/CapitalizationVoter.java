package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Votes entities of form [A-Z][-_a-z]+ in the sentence
 *
 */
public class CapitalizationVoter implements AbsoluteVoter  {
    private double score = 1d;

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#initialize(java.util.Properties)
     */
    public void initialize(Properties properties) {
        // The pattern exists only after initialize runs; vote before that fails on a null pattern.
        // Hyphens and underscores may continue a word, so "Jean-Paul" is one match.
        capPattern = Pattern.compile("[A-Z][-_a-z]+");
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#vote(java.lang.String)
     */
    public Vote[] vote(String text) {
        // Matches the text as given, so a lowercased input yields no votes at all.
        Matcher m = capPattern.matcher(text);
        Vector<Vote> tmpres = new Vector<Vote>();

        while (m.find()) {
            Vote v = new Vote();
            v.setType(getType());
            // The end is the exclusive index after the match: "Rome" at 4 gives start 4, end 8.
            v.setStart(m.start());
            v.setEnd(m.end());
            v.setMatch(m.group());
            v.setScore(score);

            tmpres.add(v);
        }

        Vote[] res = new Vote[tmpres.size()];
        tmpres.copyInto(res);

        return res;
    }

    /**
     * Pattern to look for the capitalized words
     */
    Pattern capPattern;

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#getType()
     */
    public int getType() {
        // Type code that identifies this voter's votes among the others.
        return GeneralVoter.CAPITAL_LETTER;
    }


    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#isDowncaseForMatch()
     */
    public boolean isDowncaseForMatch() {
        return false;
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#setDowncaseForMatch(boolean)
     */
    public void setDowncaseForMatch(boolean downcase) {

    }

    /**
     * @param score The score to set.
     */
    public void setScore(double score) {
        this.score = score;
    }
}
