/*
 * Scans a text for runs of letters and runs one COUNT query per word against known_words,
 * optionally limited to one language. Each word with no row becomes a Vote carrying this voter's
 * type, its offsets, the word as written and the configured score. initialize must run first,
 * because it opens the connection that every later vote call reuses. If a query fails, the error
 * is logged, the scan stops and the votes found before the failure are returned.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Votes the words of a text that the table known_words (schema in sql/known_words.sql) does not
 * hold for the text's language. The JDBC connection comes from the properties dbUrl, dbUser and
 * dbPassword.
 */
public class UnknownWordVoterfromDB implements AbsoluteVoter {
    private static Logger logger = Logger.getLogger(UnknownWordVoterfromDB.class);

    private Connection connection;

    private double score = 1d;

    private boolean downcaseForMatch = true;

    /**
     * \p{L}+ takes maximal runs of Unicode letters, so digits, apostrophes and hyphens split
     * words: "l'arte" yields "l" and "arte".
     */
    Pattern wordPattern = Pattern.compile("\\p{L}+");

    public void initialize(Properties pr) {
        try {
            connection = DriverManager.getConnection(pr.getProperty("dbUrl"), pr.getProperty("dbUser"),
                pr.getProperty("dbPassword"));
        } catch (SQLException e) {
            logger.error("The unknown word voter could not connect to " + pr.getProperty("dbUrl"), e);
        }
    }

    /**
     * Votes the words unknown in every language.
     */
    public Vote[] vote(String text) {
        return vote(text, null);
    }

    public Vote[] vote(String text, String lang) {
        Vector<Vote> res = new Vector<Vote>();
        String sql = "SELECT COUNT(*) FROM known_words WHERE word = ?";
        // With a language, a word counts as known only if it has a row for that language; with
        // null, a row in any language is enough.
        if (lang != null)
            sql += " AND lang = ?";
        try {
            // The statement is prepared once and rebound for each word.
            PreparedStatement ps = connection.prepareStatement(sql);
            Matcher m = wordPattern.matcher(text);
            while (m.find()) {
                // The lookup key is lower-cased when downcaseForMatch is set, while the vote below
                // keeps the original casing in its match.
                ps.setString(1, downcaseForMatch ? m.group().toLowerCase() : m.group());
                if (lang != null)
                    ps.setString(2, lang);
                ResultSet rs = ps.executeQuery();
                // COUNT(*) returns exactly one row, so next() is called without checking its
                // result.
                rs.next();
                boolean known = rs.getInt(1) > 0;
                rs.close();
                if (!known) {
                    Vote v = new Vote();
                    v.setType(getType());
                    // Offsets are the matcher's positions in the input, with the end exclusive,
                    // matching Vote's [start, end) span.
                    v.setStart(m.start());
                    v.setEnd(m.end());
                    v.setMatch(m.group());
                    v.setScore(score);
                    res.add(v);
                }
            }
            ps.close();
        } catch (SQLException e) {
            logger.error("The unknown word voter could not query the database", e);
        }
        return res.toArray(new Vote[res.size()]);
    }

    public int getType() {
        return GeneralVoter.UNKNOWN_WORDS_BY_DB;
    }

    public boolean isDowncaseForMatch() {
        return downcaseForMatch;
    }

    public void setDowncaseForMatch(boolean downcase) {
        this.downcaseForMatch = downcase;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
