package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import org.w3c.dom.Element;

/**
 * Marks a text with the data it knows: the result holds a &lt;new&gt; element whose text is the
 * input and whose child elements are the parts recognised, read by {@link TaggedStringMapper}.
 */
public interface Tagger {
    /**
     * The child nodes of the result are walked in order by TaggedStringMapper.
     */
    public Element markWithAvailableData(String text);
}
