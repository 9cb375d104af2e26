package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

/**
 * A name found in a text: the span [start, end), its score and the votes it rests on.
 */
public class Hit {
    private int start;
    private int end;
    private Vote vote;
    /**
     * The score stays 0 until setScore, and otherVotes stays null until setOtherVotes.
     */
    private double score;
    private Vote[] otherVotes;

    public Hit(int start, int end, Vote vote) {
        this.start = start;
        this.end = end;
        this.vote = vote;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public Vote[] getOtherVotes() {
        return otherVotes;
    }

    public void setOtherVotes(Vote[] votes) {
        this.otherVotes = votes;
    }

    /**
     * The span, the score, the first vote's match and each vote as type(score), for the logs.
     */
    public String toPprint() {
        // Start 4, end 9 and score 0.5 give " [4-9] score=0.5".
        StringBuffer sb = new StringBuffer(" [" + start + "-" + end + "] score=" + score);
        // The vote may be null; then there is no match part.
        if (vote != null)
            sb.append(" match=\"").append(vote.getMatch()).append('"');
        // With no other votes, no types are listed.
        if (otherVotes != null)
            for (Vote v : otherVotes)
                sb.append(' ').append(GeneralVoter.getReadableType(v.getType())).append('(').append(v.getScore()).append(')');
        return sb.toString();
    }
}
