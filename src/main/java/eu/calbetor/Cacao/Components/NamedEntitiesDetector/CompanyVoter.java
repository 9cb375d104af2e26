package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 *  Company voter is an absolute voter
 */
public class CompanyVoter implements AbsoluteVoter {
    /**
     * Pattern looked before the proper string
     */
    Pattern prevPattern;

    /**
     * Pattern of the proper string, using while parsing the
     * prevPattern and the nextPattern.
     */
    String properStringPattern;

    /**
     *  Pattern looked after the proper string
     */
    Pattern nextPattern;

    /**
     * Voting values
     */
    private double score = -6.0d;

    /**
     * Filename containing patterns to look
     */
    public static final String PREV_FILE_NAME = "prev-company-indic.txt";

    /**
     * Filename containing patterns to look
     */
    public static final String NEXT_FILE_NAME = "next-company-indic.txt";

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#initialize(java.util.Properties)
     */
    public void initialize(Properties properties) {
        try {
            String resPattern;
            String rep = properties.getProperty("patternsFileDir");

            // load prevPatterns
            File f = new File(rep + "/" + CompanyVoter.PREV_FILE_NAME);
            // A proper string is optional whitespace, then capitals, then optional lowercase, for
            // example " ACME" or "Acme".
            properStringPattern = "(\\s)*[A-Z]+[a-z]*";
            resPattern = loadPatterns(f);
            // loadPatterns leaves the group open, so the ")" here closes it before the proper
            // string.
            resPattern = resPattern + ")" + properStringPattern;
            prevPattern = Pattern.compile(resPattern);

            // load nextPattern
            f = new File(rep + "/" + CompanyVoter.NEXT_FILE_NAME);
            resPattern = loadPatterns(f);
            // Indicators follow the proper string after at least one whitespace, and ")" closes
            // the group opened by loadPatterns.
            resPattern = properStringPattern + "(\\s)+" + resPattern + ")";
            nextPattern = Pattern.compile(resPattern);
        } catch (IOException e) {
            Logger.getRootLogger().error(
                "The company voter could not be initialize", e
            );
        }
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#vote(java.lang.String)
     */
    public Vote[] vote(String text) {
        // Patterns that could not be loaded at initialization give no votes.
        if (prevPattern == null || nextPattern == null)
            return new Vote[0];
        Matcher m = prevPattern.matcher(text);
        Vector<Vote> tmpres = new Vector<Vote>();

        while (m.find()) {
            Vote v = new Vote();
            v.setType(getType());

            // The start is the index after the last space before the match end. With no space it
            // is -1 + 1 = 0.
            int startC = text.substring(0, m.end()).lastIndexOf(" ");
            v.setStart(startC + 1);

            // The end stops at the next space after the match, or at the end of the text.
            int endc = text.indexOf(" ", m.end());

            if (endc == -1) {
                v.setEnd(text.length());
            } else {
                v.setEnd(endc);
            }

            v.setMatch(text.substring(v.getStart(), v.getEnd()));
            v.setScore(this.score);
            tmpres.add(v);
        }

        m = nextPattern.matcher(text);

        while (m.find()) {
            Vote v = new Vote();
            v.setType(getType());

            int startC = m.start();
            v.setStart(startC);
            System.out.println(text.substring(m.start(), m.end()));

            // The +1 skips a leading space. Because the base is added first, endc can never be -1,
            // so the fallback branch below is never taken.
            int endc = (m.start() + 1) +
                text.substring(m.start() + 1, m.end()).indexOf(" ");

            if (endc == -1) {
                v.setEnd(text.length() - 1);
            } else {
                v.setEnd(endc);
            }

            v.setMatch(text.substring(v.getStart(), v.getEnd()));
            v.setScore(this.score);
            tmpres.add(v);
        }

        Vote[] res = new Vote[tmpres.size()];
        tmpres.copyInto(res);

        return res;
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#getType()
     */
    public int getType() {
        return GeneralVoter.COMPANY_VOTER;
    }

    /**
     * load patterns from a filename
     */
    String loadPatterns(File f) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(f));

        String l;
        // Opens an alternation group that the caller closes. The first alternative serves only so
        // that each line can be joined with "|".
        String resPattern = "(kjhkhkjh";

        while ((l = br.readLine()) != null) {
            String pattern = l.trim();
            // Each trimmed line is used as a raw regex alternative, so regex characters in the
            // file keep their meaning. A blank line is skipped, as an empty alternative would
            // match everywhere.
            if (pattern.length() > 0)
                resPattern = resPattern + "|" + pattern;
        }

        br.close();

        return resPattern;
    }

    /**
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#isDowncaseForMatch()
     */
    boolean downcaseForMatch = true;

    /**
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#isDowncaseForMatch()
     */
    public boolean isDowncaseForMatch() {
        return downcaseForMatch;
    }

    /**
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#isDowncaseForMatch()
     */
    public void setDowncaseForMatch(boolean downcase) {
        this.downcaseForMatch = downcase;
    }

    /**
     * Setter for the field: score
     *
     * @param score the new value for this field
     */
    public void setScore(double score) {
        this.score = score;
    }
}
