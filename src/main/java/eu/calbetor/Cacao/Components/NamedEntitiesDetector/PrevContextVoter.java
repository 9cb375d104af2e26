package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.regex.Matcher;

public class PrevContextVoter extends ContextVoter {

    public int getType() {
        return GeneralVoter.PREV_CONTEXT;
    }

    @Override
    Vote computeVote(Matcher matcher,String txtIn) {
        Vote vote = new Vote();
        vote.setEnd(matcher.end());
        vote.setStart(matcher.start());
        vote.setContext(matcher.group());
        vote.setType(GeneralVoter.PREV_CONTEXT);
        vote.setScore(1);
        // The match is the word right after the context (up to the next space or the end of the
        // text), or NO_NAME when the context ends the text.
        String remain = txtIn.substring(matcher.end());
        int nextSpace = remain.indexOf(" ");
        if (remain.length()!=0)
            vote.setMatch(nextSpace == -1 ? remain : remain.substring(0,nextSpace));
        else
            vote.setMatch("NO_NAME");
        return vote;
   }
}
