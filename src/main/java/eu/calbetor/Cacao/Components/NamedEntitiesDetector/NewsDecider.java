/*
 * Turns a text and the votes from several voters into named-entity hits. decide splits the text on
 * spaces into word segments and groups runs of adjacent words that carry a CAPITAL_LETTER vote
 * into NounBag candidates. For each bag it then attaches the votes found at the bag's edges or
 * inside it, freezes the bag, sums its vote scores and keeps it as a Hit when the score reaches
 * the threshold. The votes and segments fields are shared state set by decide and read by every
 * lookup helper, so those helpers only work during or after a decide call.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class NewsDecider  implements Decider{
    /**
     * Minimum bag score for decideIfHit to accept a bag; setThreshold replaces the default of 1.
     */
    protected double threshold = 1;
    /**
     * Votes from all voters for the current text, assigned by decide and scanned linearly by every
     * cycleForVote helper.
     */
    private Vote[] votes;
/**
 * array of [start, end] pairs, one per word
 */
    int segments[][];
/**
 * list of candidates
 */
    NounBag[] candidates;

    /**
     * Candidate entity made of consecutive word segments plus the votes gathered for it. While
     * open it collects segments and votes in tempSegs and tempVotes. setReadOnly freezes them into
     * arrays, and only after that can computeScore, hasNome and produceHit run, since they read
     * bagVotes and localSegs.
     */
    public class NounBag {
        /**
         * computeScore adds to this without resetting it, so it is computed once per bag;
         * produceHit may lower it afterwards.
         */
        private double score;

        private Vote[] bagVotes;
        int end;
        int start;
        private boolean readOnly = false;
        private Vector tempVotes;

        public NounBag() {
            tempVotes = new Vector();

        }
        /**
         * Set by setReadOnly to findCommonWordsSeq(start)+1. It is the segment index where
         * produceHit first places the hit start, and it raises the segment-count limit in
         * computeScore.
         */
        private int commonWordsSeq = 0;

        void setReadOnly() {
            bagVotes = new Vote[tempVotes.size()];
            tempVotes.toArray(bagVotes);
            // Relies on Vote's own ordering: the scans below return the first matching vote in
            // this order, and produceHit takes bagVotes[0] as the hit's main vote.
            Arrays.sort(bagVotes);
            localSegs = new int[tempSegs.size()][2];
            tempSegs.toArray(localSegs);
            commonWordsSeq = findCommonWordsSeq(start) + 1;

            readOnly = true;

        }

        Vector tempSegs = new Vector();
        int localSegs[][];

        /**
         * start and end stretch to cover the new segment; a null vote adds the segment alone, as
         * QueryDecider does.
         */
        public void addSegment(int[] seg,Vote vote) {
            if (readOnly) {
                System.out.println("Attempt to modify a read only bag");
                return;
            }
            tempSegs.add(seg);

           
	    // Callers set start to the first segment's start before the first call, because start
	    // defaults to 0 and Math.min would otherwise keep 0.
	    this.start = Math.min(seg[0], this.start);
	    this.end = Math.max(seg[1], this.end);
           
            if (vote!=null)
                tempVotes.add(vote);


        }
        @Override
        public String toString(){
            return this.getStart()+ "-"+this.getEnd();
        }


        public void addVote(Vote vote) {
            if (readOnly) {
                System.out.println("Attempt to modify a read only bag");
                return;
            }
            tempVotes.add(vote);
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        /**
         * A one-word bag with a NOMI vote scores zero. Otherwise the score is the sum of all vote
         * scores, set back to zero if NOMI votes touch both the bag start and the bag end, or if
         * the bag has 4+commonWordsSeq segments or more. For example, three segments with no
         * UNKNOWN_WORDS vote and no pattern match at the start give commonWordsSeq 2, so only bags
         * of six or more segments are zeroed.
         */
        public void computeScore() {
            if (this.hasNome() && this.localSegs.length == 1 ) {
                score = 0;
                return;
            }
            boolean nomeStart = false;
            boolean nomeEnd = false;

            for (int i = 0; i < bagVotes.length; i++) {

                if (bagVotes[i].getType() == GeneralVoter.NOMI) {
                    if (bagVotes[i].getStart() == this.getStart())
                        nomeStart = true;
                    if (bagVotes[i].getEnd() == this.getEnd())
                        nomeEnd = true;
                }
                score += bagVotes[i].getScore();
            }
            // nomeStart and nomeEnd may come from two different NOMI votes.
            if (nomeStart && nomeEnd) {
                score = 0;

            }

            if (this.localSegs.length >= 4+commonWordsSeq) {
                score = 0;
            }
            return;
        }

        /**
         * Index of the frozen segment that starts at startpos, or -1 if none does.
         */
        private int identifySegment(int startpos) {
            for (int ii = 0; ii < this.localSegs.length; ii++) {
                if (this.localSegs[ii][0] == startpos) {
                    return ii;
                }
            }
            return -1; //signal error
        }

        /**
         * Scans the votes in sorted order. An UNKNOWN_WORDS vote or a Di/Del pattern match at pos
         * gives -1. Otherwise the first UNKNOWN_WORDS vote gives the count of segments strictly
         * between pos's segment and its own; for segments 0 and 3 that is 3-1-0 = 2. With neither,
         * the result is the segment count minus 2.
         */
        private int findCommonWordsSeq(int pos) {
            int segPos = this.identifySegment(pos);
            for (int i = 0; i < bagVotes.length; i++) {
                if (bagVotes[i].getType() == GeneralVoter.UNKNOWN_WORDS) {
                    if (bagVotes[i].getStart() == pos)
                        return -1;
                    return this.identifySegment(bagVotes[i].getStart())-1-segPos;
                }
                else if( bagVotes[i].getStart() == pos &&
                        bagVotes[i].getMatch().matches("((D|d)(i|e))|(Dello|Della|Del|Dell)")
                                ){
                     return -1;
                }
            }

            return this.localSegs.length-2;
        }

        /**
         * Returns false when a vote starting at pos is UNKNOWN_WORDS or its match fits the
         * pattern, and true otherwise, including when no vote starts there.
         */
        boolean hasCommonWord(int pos) {
             
            for (int i = 0; i < bagVotes.length; i++) {
                if (bagVotes[i].getStart() == pos && 
                        (bagVotes[i].getType() == GeneralVoter.UNKNOWN_WORDS ||
                        bagVotes[i].getMatch().matches("D|d(i|e)")
                        )
                        ) {
                    return false;

                }
            }
            return true;
        }

        public boolean hasNome() {

            for (int i = 0; i < bagVotes.length; i++) {
                if (bagVotes[i].getType() == GeneralVoter.NOMI) {
                    return true;
                }
            }
            return false;

        }

        /**
         * Builds the Hit from newstart to end. For multi-word bags the start first moves to
         * segment commonWordsSeq. It then moves to the first vote, in sorted order, that is NOMI
         * or matches the Di/Del pattern and starts at or after the bag start. bagVotes[0] must
         * exist.
         */
        public Hit produceHit() {
            
            int newstart = this.start;
            if (this.localSegs.length > 1) {
                // With commonWordsSeq equal to 0, meaning findCommonWordsSeq returned -1, the bag
                // start is kept.
                if (commonWordsSeq != 0)
                    newstart = this.localSegs[commonWordsSeq][0];
                for (int i = 0; i < bagVotes.length; i++) {
                    if ((bagVotes[i].getType() == GeneralVoter.NOMI ||
                            bagVotes[i].getMatch().matches("((D|d)(i|e))|(Dello|Della|Del|Dell)")
                            )
                             &&
                            bagVotes[i].getStart() >= this.start) {
                        newstart = bagVotes[i].getStart();
                        break;
                    }
                }
                // A hit whose start fell on the last word of a bag with a NOMI vote loses
                // NomiVoter.SCORE. This runs after decideIfHit, so it changes only the reported
                // score, not whether the bag became a hit.
                if (newstart==this.localSegs[this.localSegs.length-1][0] && this.hasNome())
                {
                    score-=NomiVoter.SCORE;
                }

            }

            

            Hit res = new Hit(newstart, this.end, bagVotes[0]);
            res.setScore(this.getScore());
            res.setOtherVotes(bagVotes);


            return res;
        }

        public double getScore() {
            return score;
        }

    }

    public static void main(String[] args) {

    }

    private void createVotesOnSegments() {
       
        
    }

    /**
     * Groups consecutive words whose start carries a CAPITAL_LETTER vote into bags. A word without
     * one closes the open bag. A capital word that does not start one character after the bag's
     * end also closes it and opens a new one. In "Mario Rossi " the segments [0,5] and [6,11]
     * share a bag because 6 = 5 + 1.
     */
    protected void gatherUniqeSegments() {

        NounBag nb = null;
        boolean hasPrecedingCapital = false;
        Vector nounBagStore = new Vector();
        for (int i = 0; i < segments.length; i++) {

                // Capital votes are matched on the segment start only.
                Vote vote = retrieveCapitalVote(segments[i]);
                if (vote != null) {
                    if (!hasPrecedingCapital) //start a new bucket to collect capitals
                    {
                        nb = new NounBag();
                        hasPrecedingCapital = true;
                        nb.start = segments[i][0];

                    } else {
                        if (nb==null || vote.getStart() != nb.getEnd() + 1) //capitals are not adjacent
                        {
                            nounBagStore.add(nb);
                            nb = new NounBag();
                            hasPrecedingCapital = true;
                            nb.start = segments[i][0];
                        }
                    }
                    nb.addSegment(segments[i],vote);
                } else { //capital vote is null
                    if (nb != null) { //if there is an open bucket, put it back on the store
                        nounBagStore.add(nb);
                        nb = null;
                    }
                    hasPrecedingCapital = false;
                }
        }
        // Stores the bag that is still open when the last word was capitalised.
        if (nb != null) {
            nounBagStore.add(nb);
        }

        candidates = new NounBag[nounBagStore.size()];
        nounBagStore.copyInto(candidates);
    }

    /**
     * Previous-context vote ending where the bag starts
     *
     * @param nb
     * @return
     */
    private Vote retrievePrevCOntextVote(NounBag nb) {
        int nbStart = nb.getStart();
        return cycleForVoteEnd(GeneralVoter.PREV_CONTEXT, nbStart);

    }

    /**
     * @param nb
     * @return
     */
    private Vote retrieveNextCOntextVote(NounBag nb) {
        int nbEnd = nb.getEnd();
        // The next-context vote must start at the bag end, which is the index of the space after
        // the bag's last word.
        return cycleForVoteStart(GeneralVoter.NEXT_CONTEXT, nbEnd);
    }

    /**
     * @param nb
     * @return
     */
    Vote retrieveCognomiVote(NounBag nb) {
        return cycleForVoteEnd(GeneralVoter.COGNOMI, nb.getEnd());
    }

    /**
     * @param nb
     * @return
     */
    private Vote retrieveDiscourseVote(NounBag nb) {
        return cycleForVoteEnd(GeneralVoter.DISCOURSE_VOTER, nb.getEnd());
    }

    /**
     * @param nb
     * @return
     */
    Vote retrieveNomiVote(NounBag nb) {
        return cycleForVoteInclusion(GeneralVoter.NOMI, nb.getStart(), nb.getEnd());

    }

    /**
     * First vote of the given type lying within [startS, endS]
     */
    private Vote cycleForVoteInclusion(int voteType, int startS, int endS) {
        // null when no vote fits; when several fit, the order of votes decides which one is
        // returned.
        for (int i = 0; i < votes.length; i++) {
            if ((votes[i].getType() == voteType) &&
                    (votes[i].getStart() >= startS) &&
                    (votes[i].getEnd() <= endS)) {
                return votes[i];
            }
        }
        return null;

    }
    private Vote retrieveUnknownWordVoteEnd(NounBag nb) {
       return cycleForVoteEnd(GeneralVoter.UNKNOWN_WORDS, nb.getEnd());

    }
    private Vote retrieveCompanyVote(NounBag nb) {
        return cycleForVoteInclusion(GeneralVoter.COMPANY_VOTER, nb.getStart(), nb.getEnd());

    }
    private Vote retrieveUnknownWordVoteStart(NounBag nb) {
        return cycleForVoteStart(GeneralVoter.UNKNOWN_WORDS, nb.getStart());

    }

    

    /**
     * A bag scoring exactly the threshold counts as a hit.
     */
    boolean decideIfHit(NounBag nb) {
        if (nb.getScore() >= threshold) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: votes and segments must be set before gathering, and includeAllVotes must
     * give each bag its votes and freeze it before computeScore and produceHit read its arrays. A
     * text with no spaces gives no segments and an empty result.
     */
    public Hit[] decide(String text, Vote[] cVotes) {
        votes = cVotes;

        this.createWordArray(text);
        this.gatherUniqeSegments();
        

        Vector tmpRes = new Vector();

        for (int i = 0; i < candidates.length; i++) {
            this.includeAllVotes(candidates[i]);
            candidates[i].computeScore();
            if (decideIfHit(candidates[i])) {
                tmpRes.add(candidates[i].produceHit());
            }
        }

        Hit[] res = new Hit[tmpRes.size()];
        tmpRes.toArray(res);
        return res;
    }


    /**
     * True when CAPITAL_LETTER votes number at least a quarter of the segments, using integer
     * division: 10 segments need 2 capital votes, and fewer than 4 segments make it true even with
     * none.
     */
    private boolean isFileOnlyList() {
        int numCapitals = 0;
        for (int i = 0; i < votes.length; i++)
            if (votes[i].getType()==GeneralVoter.CAPITAL_LETTER)
                numCapitals++;
        if (numCapitals >=segments.length/4)
                return true;
        return false;
    }



    /**
     * Attaches at most one vote per lookup, chosen by position. COGNOMI, DISCOURSE_VOTER and
     * UNKNOWN_WORDS votes must end at the bag end, NEXT_CONTEXT must start there, PREV_CONTEXT
     * must end at the bag start, PUNCT_NEG_VOTE must start there, and COMPANY_VOTER and NOMI must
     * lie inside the bag. Subclasses must add their votes before calling this, because setReadOnly
     * at the end makes later addVote calls only print a message.
     */
    void includeAllVotes(NounBag bag) {
        Vote vote = null;
        if ((vote = this.retrieveCognomiVote(bag)) != null) {
            bag.addVote(vote);
        }
        if ((vote = this.retrieveDiscourseVote(bag)) != null) {
            bag.addVote(vote);
        }

         if ((vote = this.retrieveNextCOntextVote(bag)) != null) {
           bag.addVote(vote);
        }
        if ((vote = this.retrievePrevCOntextVote(bag)) != null) {
           bag.addVote(vote);
        }
        if ((vote = this.retrievePunctuationVote(bag)) != null) {
           bag.addVote(vote);
        }
        if ((vote =this.retrieveUnknownWordVoteEnd(bag)) != null) {
           bag.addVote(vote);
        }
        if ((vote =this.retrieveCompanyVote(bag)) != null) {
            bag.addVote(vote);
        }
        // A start-side UNKNOWN_WORDS vote that also ends at the bag end is skipped, since that end
        // was already searched by the end-side lookup.
        if ((vote =this.retrieveUnknownWordVoteStart(bag)) != null  ) {
           if (vote.getEnd()!=bag.getEnd())
            bag.addVote(vote);
        }

        if ((vote =this.retrieveNomiVote(bag)) != null  ) {
           
            bag.addVote(vote);
        }
        
        
	
        bag.setReadOnly();

    }

    /**
     * @param segments
     * @return
     */
    List<Vote> RetrieveAllVotes(int[] segments) {

        // Collects, for one word segment, the non-null results of the edge lookups includeAllVotes
        // uses, leaving out punctuation, company and start-side unknown-word votes. The list is
        // empty when none apply.
        List<Vote> provList = new ArrayList<Vote>();

        provList.add(cycleForVoteEnd(GeneralVoter.COGNOMI, segments[1]));
        provList.add(cycleForVoteEnd(GeneralVoter.DISCOURSE_VOTER, segments[1]));
        provList.add(cycleForVoteEnd(GeneralVoter.PREV_CONTEXT, segments[0]));
        provList.add(cycleForVoteStart(GeneralVoter.NEXT_CONTEXT, segments[1]));

        provList.add(cycleForVoteEnd(GeneralVoter.UNKNOWN_WORDS, segments[1]));

        provList.add(cycleForVoteInclusion(GeneralVoter.NOMI, segments[0], segments[1]));
        List<Vote> resList = new ArrayList<Vote>();
        for (Vote vote : provList) {
            if (vote != null) {
                resList.add(vote);
            }

        }
        return resList;
    }

    private Vote retrievePunctuationVote(NounBag nb) {
         return cycleForVoteStart(GeneralVoter.PUNCT_NEG_VOTE,nb.getStart());
    }

    /**
     * @param segment
     * @return
     */
    Vote retrieveCapitalVote(int[] segment) {
        return cycleForVoteStart(GeneralVoter.CAPITAL_LETTER, segment[0]);
    }

    /**
     * Retrieve the vote
     * @param voteType
     * @param SegmIndex
     * @return
     */
    Vote cycleForVoteStart(int voteType, int SegmIndex) {
        // Linear scan that returns the first vote, in votes order, of that type whose start equals
        // the index. It returns null when none matches, so duplicates after the first are never
        // seen.
        for (int i = 0; i < votes.length; i++) {
            if (votes[i].getType() == voteType &&
                    votes[i].getStart() == SegmIndex) {
                return votes[i];
            }

        }
        return null;
    }

    /**
     * Retrieve the vote
     * @param voteType
     * @param SegmIndex
     * @return
     */
    private Vote cycleForVoteEnd(int voteType, int SegmIndex) {
        // Same scan as cycleForVoteStart, but it matches on the vote's end.
        for (int i = 0; i < votes.length; i++) {
            if (votes[i].getType() == voteType &&
                    votes[i].getEnd() == SegmIndex) {
                return votes[i];
            }

        }
        return null;
    }

    /**
     * Splits the text on spaces into word segments
     * @param text
     */
    private void createWordArray(String text) {
        Vector list = new Vector();
        int end;

        // Each segment is [start, index of the following space]; the check below skips the empty
        // stretches between consecutive spaces. "Mario Rossi " gives [0,5] and [6,11].
        for (int start=0; (end=text.indexOf(" ",start))!=-1; start=end+1) {
            int[] seg = new int[2];

            if (start != end) {
                seg[0] = start;
                seg[1] = end;
                list.add(seg);
            }

        }
        segments = new int[list.size()][2];
        list.toArray(segments);
    }
    /**
     * @param threshold The threshold to set.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
    }
