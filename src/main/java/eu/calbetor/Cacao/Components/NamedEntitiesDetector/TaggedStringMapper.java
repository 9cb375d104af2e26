package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a tagged text, such as &lt;new&gt;said &lt;date&gt;on May 3&lt;/date&gt; that&lt;/new&gt;:
 * the source text is all its text ("said on May 3 that"), the replaced text has each child element
 * replaced by its tag name ("said date that"). Positions in the replaced text map back to the
 * source text; a position inside a replaced element maps to that element's end.
 */
public class TaggedStringMapper {
    private String replacedText;

    /**
     * Running total of the source lengths; it ends as the length of the whole source text.
     */
    private int sourceLength;

    /**
     * One entry a piece: replaced start, replaced length, source start, source length.
     */
    private Vector<int[]> pieces = new Vector<int[]>();

    public TaggedStringMapper(Element tagged) {
        StringBuffer replaced = new StringBuffer();
        NodeList nl = tagged.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            // For a text node the replacement is the text itself, so both lengths match.
            String source = XMLUtil.getText(n);
            String replacement = n.getNodeType() == Node.ELEMENT_NODE ? n.getNodeName() : source;
            pieces.add(new int[] {replaced.length(), replacement.length(), sourceLength, source.length()});
            replaced.append(replacement);
            sourceLength += source.length();
        }
        replacedText = replaced.toString();
    }

    public String getReplacedText() {
        return replacedText;
    }

    /**
     * The position in the source text of a position in the replaced text.
     */
    public int getSourcePos(int pos) {
        for (int[] p : pieces) {
            if (pos < p[0] + p[1]) {
                // Equal lengths are mapped one to one. An element whose tag name is as long as its
                // text is mapped this way too.
                if (p[1] == p[3])
                    return p[2] + pos - p[0];
                // In the example, "date" starts at replaced 5 and source 5; position 5 maps to 5,
                // position 7 to 5 + 8 = 13.
                return pos == p[0] ? p[2] : p[2] + p[3];
            }
        }
        // Positions at or past the end of the replaced text map to the end of the source.
        return sourceLength;
    }
}
