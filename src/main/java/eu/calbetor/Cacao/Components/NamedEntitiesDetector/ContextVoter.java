package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A voter which uses contexts
 */
public abstract class ContextVoter implements ContextualVoter {
    /**
     * Voting value
     */
    private double score;

    /**
     * Hold the result
     */
    private Vector<Vote> votes;

    /**
     * the contexts
     */
    private Hashtable<Pattern, Integer> contexts;
    
    /**
     * Default value for downcaseForMatch, it can be changed
     * through setDowncaseForMatch.
     */
    private boolean downcaseForMatch = false;

    /**
     * input is the filename to parse
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#initialize(java.util.Properties)
     */
    public void initialize(Properties pr) {
        String rep = pr.getProperty("contextsFile");
        compileRegexp(new File(rep));
    }

    /**
     * Votes on the replaced text, then maps positions back onto the original text.
     */
    public Vote[] vote(TaggedStringMapper tsm) {
        String txtInput = tsm.getReplacedText();

        Vote[] res = this.voteOnString(txtInput);

        for (int i = 0; i < res.length; i++) {
            // Both ends are mapped separately, so they must be positions valid in the replaced
            // text.
            res[i].setStart(tsm.getSourcePos(res[i].getStart()));
            res[i].setEnd(tsm.getSourcePos(res[i].getEnd()));
        }

        return res;
    }

    /**
     * Using the configuration parameters, and maybe the corpus, performs the voting.
     */
    public Vote[] voteOnString(String txtInput) {
        String txtIn;

        if (isDowncaseForMatch()) {
            // When lowercasing, the patterns must be lowercase too, since they are compiled as
            // read.
            txtIn = txtInput.toLowerCase();
        } else {
            txtIn = txtInput;
        }

        votes = new Vector<Vote>();

        //go through each pattern
        Set<Pattern> patterns = contexts.keySet();
        Iterator<Pattern> it = patterns.iterator();

        while (it.hasNext()) {
            Pattern p = it.next();
            Matcher matcher = p.matcher(txtIn);

            while (matcher.find()) {
                Vote v = computeVote(matcher, txtIn);
                // Each vote takes the score of its context pattern from the file; the score field
                // is not used here.
                v.setScore(contexts.get(p).doubleValue());
                votes.add(v);
            }
        }

        //Put all the proper strings found in an array (resulting
        //of the parsing methods)
        Vote[] res = new Vote[votes.size()];
        votes.toArray(res);

        return res;
    }

    /**
     * Compiles the context patterns, with their scores,
     * read from the given file.
     */
    void compileRegexp(File f) {
        try {
            // The table is kept across calls, so several files can add to it; a pattern added
            // twice overwrites the earlier score.
            if (contexts == null) {
                contexts = new Hashtable<Pattern, Integer> ();
            }

            // A missing file leaves an empty table, and vote then returns no votes.
            if (!f.exists()) {
                System.out.println("***\n*** WARNING  file of contexts " + f +
                    " does not exist.");

                return;
            }

            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = "";
            int counter = 0;

            while ((line = br.readLine()) != null) {
                counter++;

                // Line format: pattern|n|n|n|score. The three middle fields are skipped. A shorter
                // line throws NoSuchElementException, which is not caught here.
                StringTokenizer st = new StringTokenizer(line, "|");

                // get pattern
                String pat = st.nextToken();
                //skip the hit counts
                st.nextToken();
                st.nextToken();
                st.nextToken();

                //get the score
                contexts.put(
                    Pattern.compile(GeneralVoter.clean(pat, true)),
                        Integer.valueOf(st.nextToken()));
            }

            br.close();
            System.out.println(counter + " contexts compiled");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return;
    }

    /**
     * Builds the vote for the current match of the matcher.
     */
    abstract Vote computeVote(Matcher matcher, String in) ;

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#isDowncaseForMatch()
     */
    public boolean isDowncaseForMatch() {
        return downcaseForMatch;
    }

    /* (non-Javadoc)
     * @see eu.calbetor.Cacao.Components.NamedEntitiesDetector.Voter#setDowncaseForMatch(boolean)
     */
    public void setDowncaseForMatch(boolean downcase) {
        this.downcaseForMatch = downcase;
    }

    /**
     * @return Returns the score.
     */
    public double getScore() {
        return score;
    }

    /**
     * @param score The score to set.
     */
    public void setScore(double score) {
        this.score = score;
    }
}
