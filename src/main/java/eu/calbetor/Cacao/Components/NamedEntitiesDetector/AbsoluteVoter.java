package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

/**
 * A voter with absolute values for the votes (i.e. not relative to the size of the corpus).
 *
 */
public interface AbsoluteVoter extends Voter {
    /**
     * Using the configuration parameters, and maybe the corpus, performs the voting.
     *
     * @param in the target text
     * @return the list of votes
     */
    public Vote[] vote(String in);
}
