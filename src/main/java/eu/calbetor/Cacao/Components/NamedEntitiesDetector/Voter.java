package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.Properties;

/**
 * A voter marks the parts of a text that may belong to a name; its type is its index among the
 * voters of a {@link GeneralVoter}.
 */
public interface Voter {
    /**
     * Reads the voter's resources from the given configuration.
     */
    public void initialize(Properties properties);

    /**
     * UnknownWordVoterfromDB also writes this value into the type of each vote it casts.
     */
    public int getType();

    public boolean isDowncaseForMatch();

    public void setDowncaseForMatch(boolean downcase);

    public void setScore(double score);
}
