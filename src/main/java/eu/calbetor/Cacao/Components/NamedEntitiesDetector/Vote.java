/*
 * Holds one voter's judgement on a span of text together with its score, matched text and context.
 * Ordering, equality and hashing look only at start, end and type, so score, match and context are
 * ignored when votes are sorted or deduplicated.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

/**
 * A voter's vote on the span [start, end) of a text. Votes are ordered by start, end and type:
 * two votes of the same span and type are one vote.
 */
public class Vote implements Comparable<Vote> {
    private int start;
    private int end;
    private int type;
    private double score;
    private String match;
    private String context;

    /**
     * Compares with < rather than subtraction, so extreme values cannot overflow. For example,
     * start 5 against start 3 gives 1; equal starts fall through to end, then to type.
     */
    public int compareTo(Vote o) {
        if (start != o.start)
            return start < o.start ? -1 : 1;
        if (end != o.end)
            return end < o.end ? -1 : 1;
        return type < o.type ? -1 : (type == o.type ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        // Agrees with compareTo, so sorted sets and hash sets treat the same votes as duplicates.
        return o instanceof Vote && compareTo((Vote) o) == 0;
    }

    @Override
    public int hashCode() {
        // Equal votes share start, end and type and therefore hash alike. For example, start 2,
        // end 5, type 1 gives (2*31+5)*31+1 = 2078.
        return (start * 31 + end) * 31 + type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
