package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Category;

/** Stores the commons words+counter */
public class CommonWordsManager {
    public CommonWordsManager() {
        super();
    }

    Hashtable lexicon = new Hashtable();

    /** Logging category */
    public Category logger = Category.getInstance(getClass().getName());

    /** Regular expression used */
    Pattern pattern;

    /**
     * Matches a lowercase word with whitespace, or the start or end of the text, on each side.
     * The whitespace is not consumed, so adjacent words are each counted.
     */
    String expression = "(?<!\\S)[a-z\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]+(?!\\S)";

    /**
     * Compiles the regular expression.
     */
    private void compilRegexp() {
        pattern = Pattern.compile(expression);
    }

    /**
     * Extensione of the files to analyze
     */
    private String extension = "-txt.xml";

    Matcher matcher;

    /** Word counter */
    int totalWordCounter;

    private boolean capitalization = true;

    /**
     * Finds the common words with a regular expression
     */
    private void findCommonWords(String in) {
        // The pattern must be compiled first, which analizeDir does.
        Matcher matcher = pattern.matcher(in);

        while (matcher.find()) {
            totalWordCounter++;

            String word = matcher.group().trim();

            if (isCapitalization()) {
                // With capitalization on, keys are uppercased, so "The" and "the" share one count.
                addToLexicon(word.toUpperCase(), 1);
            } else {
                addToLexicon(word, 1);
            }
        }
    }

    /**
     * @param word
     * @param incr
     */
    private void addToLexicon(String word, int incr) {
        Integer wc = (Integer)lexicon.get(word);
        Integer newWC;

        // The first occurrence starts the count at incr, and later ones add to it.
        if (wc == null)
            newWC = new Integer(incr);
        else
            newWC = new Integer(wc.intValue() + incr);

        lexicon.put(word, newWC);
    }

    /**
     * Prints the word frequency hash.
     */
    public void print(PrintWriter writer) {
        // Entries come out in Hashtable order, so the file's line order is not stable.
        System.out.println("Printing " + lexicon.size() + " words");

        Iterator it = lexicon.keySet().iterator();

        while (it.hasNext()) {
            Object k = it.next();
            writer.println(k + " " + lexicon.get(k));
        }

        writer.flush();

        System.out.println("Print Done");
    }

    /**
     * Does the frequency word analysis on a single XML file.
     */
    void analyzeFile(File f) throws IOException {
        System.out.println("Doing: " + f.getAbsolutePath());

        // Reads with the "default" setting from CorpusBuilder.
        String cont = CorpusBuilder.readDoc(f, "default");
        findCommonWords(cont);
    }

    /**
     * Does the frequency word analysis on all files in a directory.
     * If out is not null writes it in a file
     *
     * @param source the source directory
     * @param out the output file, may be null.
     */
    public void analizeDir(String source, String out) {
        compilRegexp();
        // Each call starts from an empty lexicon, so results never carry over between directories.
        lexicon = new Hashtable();

        //gets a list of the XML files in the input dir
        File[] ifiles = (new File(source)).listFiles();
        String fn;

        for (int i = 0; i < ifiles.length; i++) {
            fn = ifiles[i].getName();

            if (fn.endsWith(this.getExtension())) {
                try {
                    analyzeFile(ifiles[i]);
                } catch (Exception e) {
                    System.out.println("Exception on " + ifiles[i]);
                    e.printStackTrace();
                }
            } else {
                System.out.println("Skipping " + ifiles[i].getAbsolutePath());
            }
        }

        if (out != null) {
            PrintWriter pw;

            try {
                // The word list is written only when out is given.
                FileWriter fw = new FileWriter(out);
                pw = new PrintWriter(fw);
                this.print(pw);

                pw.close();
                fw.close();
            } catch (IOException e) {
                System.out.println("WARNING: Exception on " + out +
                    ". It couldn't write output");
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a CommonWord dictionary for each test file
     * and then it merges the created files into a single file
     */
    public static void createTestSet() {
        String[] dirs = {
                "junit/test/test1", "junit/test/test2",
            };

        CommonWordsManager cwm = new CommonWordsManager();
        cwm.setExtension(".txt");

        String target;
        String source;
        cwm.setCapitalization(true);
        cwm.setFileNameToMerge("commonWordsCAP.txt");

        // 1 Creating a common word file for each test
        for (int i = 0; i < dirs.length; i++) {
            String base = dirs[i];
            source = base + "/txt";
            target = base + "/" + cwm.getFileNameToMerge();

            System.out.println("Generating file of common words in " + target +
                " from files in " + source);

            cwm.analizeDir(source, target);
        }

        // 2 Mergin
        // source: where to find all the common word files (txt and xml) to
        //         merge 
        source = dirs[0] + "/..";

        String sourcem = source;

        target = source + "/" + cwm.getFileNameToMerge();
        
        System.out.println("Generating a file of common words in " + target +
            " from " + cwm.getFileNameToMerge() + " files in " + source);
        cwm.mergeDir(source, target);

        // 3 Creating a common word file without capitalization
        // based on the textual file populated befor
        cwm.setCapitalization(false);
        cwm.setFileNameToMerge("commonWords.txt");

        for (int i = 0; i < dirs.length; i++) {
            String base = dirs[i];
            source = base + "/txt";
            target = base + "/" + cwm.getFileNameToMerge();

            System.out.println("Generating file of common words in " + target +
                " from files in " + source);
            cwm.analizeDir(source, target);

            // This value is never read; step 4 uses sourcem.
            source = base + "/..";
        }

        // 4 merging common words files without capitalization
        
        target = sourcem + "/" + cwm.getFileNameToMerge();

        System.out.println("Generating a file of common words in " + target +
            " from " + cwm.getFileNameToMerge() + " files in " + sourcem);
        cwm.mergeDir(sourcem, target);
        
        // Ends the whole JVM, so nothing can run after this.
        System.exit(0);
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        String base;
        String source;
        String target;
        CommonWordsManager cwm = new CommonWordsManager();

        try {
            // A missing args[0] or args[1] throws and is caught below, printing only a stack
            // trace.
            if (args[0].equals("-populate")) {
                cwm.setCapitalization(false);

                //source: where the textual files to process are found
                base = args[1];
                source = base + "/txt";

                //target: the file where run a dictionary in lower case
                target = base + "/commonWords.txt";

                System.out.println("Generating file of common words in " + target +
                    " from files in " + source);
                cwm.analizeDir(source, target);

                return;
            }

            if (!args[0].startsWith("-merge"))
                return;

            // Merging        
            // source: where to find all the common word files (txt) to
            //         merge 
            base = args[1];
            source = base;

            // target: the file where run a dictionary in lower case
            target = args[2] + "/commonWords.txt";

            System.out.println("Generating a file of common words in " + target +
                " from commonWords.txt files in " + source);
            cwm.mergeDir(source, target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String fileNameToMerge = "commonWords.txt";

    /**
     * Merge all the files of a directory
     * source: where to find all the common word files (txt) to
     *         merge
     * target: the file where run a dictionary in lower case
     */
    public void mergeDir(String source, String target) {
        // Starts from an empty lexicon, so counts come only from the files merged by this call.
        lexicon = new Hashtable();

        // Preparing asset of files to merge
        File base = new File(source);
        File[] subdirs = base.listFiles();
        File subrep = null;
        Vector resV = new Vector();

        for (int i = 0; i < subdirs.length; i++) {
            if (subdirs[i].isDirectory()) {
                // Only files directly inside a subdirectory are merged; a file in source itself is
                // ignored.
                subrep = new File(subdirs[i], fileNameToMerge);

                if (subrep.exists()) {
                    resV.add(subrep);
                }
            }
        }

        File[] sources = new File[resV.size()];
        resV.toArray(sources);

        merge(sources, target);
    }

    /**
     * @return true if the two lexicon have similar keys and values
     */
    public static boolean compareLexicons(Hashtable first, Hashtable second) {
        // Equal key sets are required first, so the later get can find a value for every key.
        if (!first.keySet().equals(second.keySet())) {
            return false;
        }

        for (Iterator i = first.keySet().iterator(); i.hasNext();) {
            Object k = i.next();
            Object o1 = first.get(k);
            Object o2 = second.get(k);

            if (o2 == null)
                return false;

            if (!o1.equals(o2))
                return false;
        }

        return true;
    }

    /**
     * Reads a lexicon file, one word and its count per line,
     * and adds them to this.lexicon.
     *
     * @param fileName the lexicon file to read
     */
    public void readLexicon(String fileName) {
        logger.info("Doing " + fileName);

        String r = "";
        // The count is reset on every file, so after a merge it holds only the last file's total.
        totalWordCounter = 0;

        try {
            FileReader fr = new FileReader(fileName);
            BufferedReader br = new BufferedReader(fr);

            while ((r = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(r);
                // Each line must read "word count". A blank line throws NoSuchElementException,
                // and a bad count throws NumberFormatException; neither is an IOException, so both
                // escape to the caller.
                String word = st.nextToken();
                int count = (new Integer(st.nextToken())).intValue();
                // Counts for a word seen again add to the earlier total, which is how merge sums
                // across files.
                addToLexicon(word, count);
                totalWordCounter += count;
            }

            logger.info(lexicon.size() + " words read");
            logger.info("The original corpus had " + totalWordCounter + " words.");

            br.close();
            fr.close();
        } catch (IOException e) {
            logger.error("WARNING: Exception on " + fileName + ". Skipping", e);
            e.printStackTrace();
        }
    }

    public int getWordCount() {
        return totalWordCounter;
    }

    /**
     * Return the value of the specified word.
     * If this word doesn't exist return -1
     */
    protected int getCommonWordValue(String w) {
        Integer val = (Integer)lexicon.get(w);

        // -1 marks an absent word, which cannot clash with a real count since counts start at 1.
        if (val == null)
            return -1;
        else
            return val.intValue();
    }

    /**
     * merges a list of files and creates a map with the different words and the
     * number of times they appear in the text.
     */
    public void merge(File[] files, String outF) {
        // Reads add to the current lexicon; merge does not clear it, mergeDir does.
        for (int f = 0; f < files.length; f++) {
            String fileName = files[f].getAbsolutePath();
            readLexicon(fileName);
        }

        if (outF != null) {
            PrintWriter pw;

            try {
                FileWriter fw = new FileWriter(outF);
                pw = new PrintWriter(fw);
                this.print(pw);

                pw.close();
                fw.close();
            } catch (IOException e) {
                System.out.println("WARNING: Exception on " + outF +
                    ". It couldn't write output");
                e.printStackTrace();
            }
        }
    }

    /**
     * @return Returns the extension.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @param value The extension to set.
     */
    public void setExtension(String value) {
        extension = value;
    }

    /**
     * @return Returns the lexicon.
     */
    public Hashtable getLexicon() {
        return lexicon;
    }

    /**
     * @return Returns the capitalization.
     */
    public boolean isCapitalization() {
        return capitalization;
    }

    /**
     * @param value The capitalization to set.
     */
    public void setCapitalization(boolean value) {
        capitalization = value;
    }

    /**
     * @return Returns the fileNameToMerge.
     */
    public String getFileNameToMerge() {
        return fileNameToMerge;
    }

    /**
     * @param value The fileNameToMerge to set.
     */
    public void setFileNameToMerge(String value) {
        fileNameToMerge = value;
    }

    /**
     * @param table The lexicon to set.
     */
    public void setLexicon(Hashtable table) {
        lexicon = table;
    }

    /**
     *  Resets the lexicon.
     */
    public void resetLexicon() {
        lexicon = new Hashtable();
    }

    /**
     * @return Returns the expression.
     */
    public String getExpression() {
        return expression;
    }

    /**
     * @param value The expression to set.
     */
    public void setExpression(String value) {
        expression = value;
    }
}
