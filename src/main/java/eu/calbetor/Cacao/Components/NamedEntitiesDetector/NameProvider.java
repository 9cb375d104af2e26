package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.Properties;
import java.util.Set;

/**
 * A source of names for the name voters.
 */
public interface NameProvider {
    /**
     * Loads the names from the resource the properties name.
     */
    public void initialize(Properties properties);

    /**
     * When false, the names are given in lower case.
     */
    public void setConsiderCapital(boolean considerCapital);

    /**
     * Each name once, as it is a set; read it after initialize.
     */
    public Set<String> getNames();
}
