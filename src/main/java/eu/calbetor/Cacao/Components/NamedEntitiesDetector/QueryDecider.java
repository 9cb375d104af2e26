/*
 * Variant of NewsDecider that builds candidate bags from NOMI votes instead of capital letters. It
 * also attaches each word's capital vote before the inherited vote collection runs.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.List;
import java.util.Vector;

public class QueryDecider extends NewsDecider{

    /**
     * An overload, not an override: it matches a NOMI vote by segment start only, and it is the
     * version gatherUniqeSegments here calls.
     */
    Vote retrieveNomiVote(int[] segment) {
        return cycleForVoteStart(GeneralVoter.NOMI, segment[0]);
    }

    @Override
    boolean decideIfHit(NounBag nb) {
     if (nb.getScore()>=threshold)

         return true;
     return false;
    }

    @Override
    void includeAllVotes(NounBag bag) {
        Vote vote = null;
        // Capital votes go in first because super.includeAllVotes freezes the bag, after which
        // addVote is ignored.
        for (int i = 0;i<bag.tempSegs.size();i++){
            int[] seg = (int[])bag.tempSegs.get(i);
            if ((vote=this.retrieveCapitalVote(seg))!=null)
                bag.addVote(vote);
        }   
        super.includeAllVotes(bag);
    }
       

    @Override
    protected void gatherUniqeSegments() {
        NounBag nb = null;
        boolean hasPrecedingChristian = false;
        Vector nounBagStore = new Vector();
        for (int i = 0; i < segments.length; i++) {

           
            Vote vote = retrieveNomiVote(segments[i]);
            List<Vote> allVotes = RetrieveAllVotes(segments[i]);

            if (vote != null) {

                nb = new NounBag();
                hasPrecedingChristian = true;
                nb.start = segments[i][0];
                nb.addSegment(segments[i],null);
            } else {
                if (allVotes.size()!=0) {
                    if (hasPrecedingChristian)
                        nb.addSegment(segments[i], null);
                    else
                    {
                        nb = new NounBag();
                        nb.start = segments[i][0];
                        nb.addSegment(segments[i], null);
                    }
                    if (nb != null) {
                        nounBagStore.add(nb);
                        nb = null;
                    }
                }
                
                hasPrecedingChristian = false;
            }

        }
        if (nb != null) {
            nounBagStore.add(nb);
        }

        candidates = new NounBag[nounBagStore.size()];
        nounBagStore.copyInto(candidates);
    }
}
