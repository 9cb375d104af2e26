/*
 * Marks capitalised words that follow a period as PUNCT_NEG_VOTE votes, which NewsDecider attaches
 * to a bag starting at the same index. initialize compiles both patterns and must be called before
 * vote.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PunctuationVoter  implements AbsoluteVoter {
    Pattern capPattern;
    Pattern secondCapPatter;


    public void initialize(Properties props) {
        this.capPattern = Pattern.compile("\\.(\\s)*[A-Z]");
        this.secondCapPatter = Pattern.compile("\\A[a-z]*(\\s)+[A-Z]");
       
    }

    private double score=-1;

    public Vote[] vote(String text) {
        Matcher matcher = capPattern.matcher(text);
        Vector<Vote> tmpres = new Vector<Vote>();

        while (matcher.find()){
            Vote vote = new Vote();
            vote.setType(this.getType());
            // Start is the index of the capital letter and end is the next space or the text
            // length: "Fine. Oggi piove" gives [6,10] with match "Oggi".
            vote.setStart(matcher.end()-1);
            int endc = text.indexOf(" ",matcher.end());
            if (endc==-1)
                vote.setEnd(text.length());
            else
                vote.setEnd(endc);
            vote.setMatch(text.substring(vote.getStart(),vote.getEnd()));
            Matcher secondCapMatcher = this.secondCapPatter.matcher(text.substring(vote.getEnd()));
            // If the word after this one is also capitalised, as in "Fine. Mario Rossi", the vote
            // scores 0 instead of the default of -1.
            if (secondCapMatcher.find())
                vote.setScore(0);
            else
                vote.setScore(score);

            tmpres.add(vote);

        }
        Vote[] res = new Vote[tmpres.size()];
        tmpres.copyInto(res);
        return res;

    }

    public int getType() {
        return GeneralVoter.PUNCT_NEG_VOTE;
    }

    public static void main(String[] args) {

    }

    public boolean isDowncaseForMatch() {
        return false;
    }

    public void setDowncaseForMatch(boolean enabled) {
        
    }

    public void setScore(double score) {
        this.score = score;
    }
}
