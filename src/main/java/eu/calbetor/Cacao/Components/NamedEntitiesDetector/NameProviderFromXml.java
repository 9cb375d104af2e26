/*
 * Loads the trimmed, non-empty value attribute of each cognome element in the repository file into
 * a sorted set of names, which CorpusBuilder.compileCognomi then joins into patterns.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.io.File;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the surnames of the file in property XMLrepository: a root &lt;fullNames&gt; whose entries
 * hold &lt;cognome value="..."/&gt; elements.
 */
public class NameProviderFromXml implements NameProvider {
    /**
     * This flag is read only inside initialize, so setConsiderCapital must be called before
     * initialize to change how the names are stored.
     */
    private boolean considerCapital = true;

    /**
     * A TreeSet keeps one copy of a name listed twice and keeps the names in sorted order.
     */
    private Set<String> names = new TreeSet<String>();

    public void initialize(Properties pr) {
        // The path is resolved against the working directory.
        Document d = CorpusBuilder.readXMLDoc(new File(pr.getProperty("XMLrepository")).getAbsoluteFile());
        NodeList nl = d.getElementsByTagName("cognome");
        for (int i = 0; i < nl.getLength(); i++) {
            String name = ((Element) nl.item(i)).getAttribute("value").trim();
            if (name.length() > 0)
                names.add(considerCapital ? name : name.toLowerCase());
        }
    }

    public void setConsiderCapital(boolean value) {
        this.considerCapital = value;
    }

    public Set<String> getNames() {
        // Returns the set itself, so calling initialize again adds to the names already loaded
        // instead of replacing them.
        return names;
    }
}
