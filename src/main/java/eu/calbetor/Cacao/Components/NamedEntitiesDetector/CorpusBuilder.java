package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the name voters: compiles name lists into patterns that match a name with one
 * whitespace on each side (see {@link GeneralVoter#clean(String, boolean)}), and reads and writes
 * the corpus files.
 */
public class CorpusBuilder {
    /**
     * Names joined in one pattern of patternCognomi.
     */
    static final int NAMES_PER_PATTERN = 100;

    private Pattern pattern;

    /**
     * Empty until compileCognomi runs, so callers get no patterns rather than null.
     */
    private Pattern[] patternCognomi = new Pattern[0];

    /**
     * Compiles the names of the provider into patternCognomi.
     */
    public void compileCognomi(NameProvider np) {
        Vector<Pattern> res = new Vector<Pattern>();
        StringBuffer sb = new StringBuffer();
        int n = 0;
        for (String name : np.getNames()) {
            // The separator goes only between names, so no alternative is empty.
            if (sb.length() > 0)
                sb.append('|');
            sb.append(GeneralVoter.clean(name, true));
            // Every NAMES_PER_PATTERN-th name closes a pattern: 250 names give patterns of 100,
            // 100 and 50 names.
            if (++n % NAMES_PER_PATTERN == 0) {
                res.add(Pattern.compile(sb.toString()));
                sb = new StringBuffer();
            }
        }
        // When the count is an exact multiple of NAMES_PER_PATTERN the buffer is empty here, and
        // no empty pattern (which would match at every position) is added.
        if (sb.length() > 0)
            res.add(Pattern.compile(sb.toString()));
        patternCognomi = res.toArray(new Pattern[res.size()]);
    }

    public Pattern[] getPatternCognomi() {
        return patternCognomi;
    }

    /**
     * One pattern for the value attributes of the &lt;name&gt; elements of a names document,
     * lower-cased when downcase is set.
     */
    public Pattern compileRegexForNames(Document names, boolean ignoreCase, boolean downcase) {
        StringBuffer sb = new StringBuffer();
        NodeList nl = names.getElementsByTagName("name");
        for (int i = 0; i < nl.getLength(); i++) {
            String name = ((Element) nl.item(i)).getAttribute("value").trim();
            // Blank values are skipped so the alternation gets no empty branch. If every value is
            // blank, the pattern is empty and matches the empty string everywhere.
            if (name.length() == 0)
                continue;
            if (sb.length() > 0)
                sb.append('|');
            // downcase lower-cases the names themselves; ignoreCase only sets the match flag.
            sb.append(GeneralVoter.clean(downcase ? name.toLowerCase() : name, true));
        }
        return Pattern.compile(sb.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
    }

    public Pattern getPattern() {
        return pattern;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public static Document readXMLDoc(File f) {
        return XMLUtil.readXMLDoc(f);
    }

    /**
     * The whole text of a file, in the given encoding or, for "default", the platform's.
     */
    public static String readDoc(File f, String encoding) throws IOException {
        // Only the exact string "default" picks the platform charset; Charset.forName throws for
        // an unknown name.
        Charset cs = encoding.equals("default") ? Charset.defaultCharset() : Charset.forName(encoding);
        // The whole file is read into memory at once.
        return new String(Files.readAllBytes(f.toPath()), cs);
    }

    /**
     * Writes the document in the given encoding, or in ISO-8859-1 when it is null.
     */
    public static void serializeDoc(Node d, File f, String encoding) throws IOException {
        XMLUtil.serializeDoc(d, f, encoding == null ? "ISO-8859-1" : encoding);
    }

    /**
     * Appends the text of a node and of its descendants.
     */
    public static void extractTxt(Node node, StringBuffer sb) {
        sb.append(XMLUtil.getText(node));
    }
}
