package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

/**
 * Turns the votes cast on a text into name hits.
 */
public interface Decider {
    /**
     * The hits' spans index into the same text the votes were cast on.
     */
    public Hit[] decide(String text, Vote[] votes);
}
