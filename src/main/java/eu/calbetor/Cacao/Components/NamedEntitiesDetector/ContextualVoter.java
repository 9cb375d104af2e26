package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

/**
 * A voter which uses a context to vote.
 */
public interface ContextualVoter extends Voter {
    /**
     * Does the vote on the provided text
     *
     * @param aMapper the target text, see {@link TaggedStringMapper}
     * @return the list of votes
     */
    public Vote[] vote(final TaggedStringMapper aMapper);
}
