/*
 * Builds a NEXT_CONTEXT vote of score 1 over a context match and records as its match the word
 * just before it: "Rossi" for a match at index 11 in "Mario Rossi ha", or NO_NAME when the match
 * is at index 0.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.regex.Matcher;

public class NextContextVoter extends ContextVoter {

    public int getType() {
        return GeneralVoter.NEXT_CONTEXT;
    }

    @Override
    Vote computeVote(Matcher matcher,String txtIn) {
        Vote vote = new Vote();
        vote.setEnd(matcher.end());
        vote.setStart(matcher.start());
        vote.setContext(matcher.group());
        vote.setType(GeneralVoter.NEXT_CONTEXT);
        vote.setScore(1);
        String prev = txtIn.substring(0,matcher.start());
        if (prev.length()!=0)
            vote.setMatch(prev.substring(prev.lastIndexOf(" ")+1,prev.length()));
        else
            vote.setMatch("NO_NAME");
        return vote;
   }
}
