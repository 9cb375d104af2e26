/*
 * Finds name spans in text by pooling votes from a set of voters, stored one per type constant,
 * and letting a Decider turn the pooled votes into hits. extractNames runs each voter, with
 * contextual ones working over a tagger's markup, gathers the votes in a sorted set and calls the
 * decider. applyOnDir walks a directory tree and rewrites the text inside the elements named by
 * elementToTag so that hits become name elements. It saves each result under a parallel tagged
 * directory and appends one pipe-separated row per hit to hits.csv. The voters, decider and
 * element name must be set before tagging; separate private routines write cl- prefixed copies of
 * repositories with listed entries removed.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GeneralVoter {
    private Tagger tagger;
	// Voter Types
	public static final int MAX_NUM_OF_VOTERs = 11;
	public static final int COGNOMI = 0;
	public static final int NOMI = 1;
	public static final int PREV_CONTEXT = 2;
	public static final int UNKNOWN_WORDS = 4;
	public static final int NEXT_CONTEXT = 3;
	public static final int CAPITAL_LETTER = 5;
	public static final int PUNCT_NEG_VOTE=6;
	public static final int DISCOURSE_VOTER =7;
	public static final int COMPANY_VOTER =8;
	public static final int UNKNOWN_WORDS_BY_DB =9;
	public static final int GEO_NAMES=10;
	
	/**
	 * If left null, the call in extractNames throws inside its try block, so every text is logged
	 * as skipped and gets no hits.
	 */
	Decider decider = null;
    
    /**
     * Contextual voters work on the tagged mapping rather than raw text; with no mapping (no
     * tagger set) they contribute an empty vote array instead of failing.
     */
    Vote[] applyContextualVoter(TaggedStringMapper tsm , ContextualVoter Cvoter){
        if (Cvoter==null || tsm == null){
            logger.debug("Contextual Voter  not Found or null tagged String mapper");
            return new Vote[0];
        }
        return Cvoter.vote(tsm);
    }
    
	/**
	 * Creates the array lazily with one slot per type. The voter's type is its slot, so a type
	 * outside 0 to 10 throws; a second voter of the same type is logged and then replaces the
	 * first.
	 */
	public void addVoter(Voter v){
		if (voters == null || voters.length==0)
			voters = new Voter[MAX_NUM_OF_VOTERs];
		if (voters[v.getType()]!=null)
			logger.error("A voter of this type was already present:"+v.getType() );
		voters[v.getType()] = v;
	}
	
	/**
	 * Builds and stores the standard voter for the given type from one repository path: XML name
	 * files for COGNOMI and NOMI, a contexts file for the two context types. Other types leave
	 * their slot unchanged.
	 */
	public void initialize(int type , String repository){
		// As in addVoter, the array gets MAX_NUM_OF_VOTERs slots, so voters of any type can be
		// added afterwards.
		if (voters == null || voters.length==0)
			voters = new Voter[MAX_NUM_OF_VOTERs];
		if (type==COGNOMI){
			Voter cv = new CognomiVoter();
			Properties props = new Properties();
			props.setProperty("XMLrepository" , repository);
            // Only the COGNOMI voter is given populateOnly, set to false.
            props.setProperty("populateOnly" , "false");
			cv.initialize(props);
			voters[type] = cv;
		} else if (type == NOMI){
			Voter cv = new NomiVoter();
			Properties props = new Properties();
			props.setProperty("XMLrepository" , repository);
			cv.initialize(props);
			voters[type] = cv;
		} else if (type == PREV_CONTEXT || type==NEXT_CONTEXT){
			Voter cv ;
			if (type == PREV_CONTEXT)
				cv = new PrevContextVoter();
			else
				cv = new NextContextVoter();
			Properties props = new Properties();
			props.setProperty("contextsFile" , repository);
			cv.initialize(props);
			voters[type] = cv;
		}
	}
	
	/**
	 * Arguments follow the -vote order in main: nomi, cognomi, previous contexts, next contexts,
	 * known words.
	 */
	public void initializeAll(String nomi , String cognomi, String preContext, String nextContext, String knownWords){
		initialize(NOMI,  nomi);
		initialize(COGNOMI, cognomi);
		initialize(PREV_CONTEXT, preContext);
		initialize(NEXT_CONTEXT, nextContext);
		initialize(UNKNOWN_WORDS, knownWords);
	}
	
	/**
	 * Keeps each name element whose value attribute is not in the exclusion list, copying it whole
	 * under a new names root, and writes the result beside the input with the cl- prefix. Values
	 * are upper-cased before lookup unless considerCapital is set, matching how readTokens stores
	 * the exclusions.
	 */
	private void cleanNomi(String nomi , String toExclude) throws IOException{
		File iFile = new File(nomi);
		Document d = CorpusBuilder.readXMLDoc(iFile);
		Document out ;		
		try {
			out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			return ;
		}
		Element root = out.createElement("names");
		out.appendChild(root);
		Set exS = readTokens(toExclude);
		NodeList nl = d.getElementsByTagName("name");
		int l = nl.getLength();
		for (int i=0;i<l ; i++){
			Element cEl = (Element)nl.item(i);
			String c = cEl.getAttribute("value");
			if (!isConsiderCapital())
				c=c.toUpperCase();
			if (!exS.contains(c))
				root.appendChild(out.importNode(cEl, true));
			else
				System.out.println("Excluding "+c+" from nomi comuni persona");
		}
		CorpusBuilder.serializeDoc(out , new File (iFile.getParentFile() , cleanPrefix+iFile.getName()) , null);
	}
	
	/**
	 * Output goes to the input's own directory, so a repository x.xml yields cl-x.xml next to it.
	 */
	private String cleanPrefix="cl-";
    /**
     * Defaults to false, so names and exclusion tokens are compared upper-cased.
     */
    private boolean considerCapital;
	
	/**
	 * Works like cleanNomi but on cognome elements, and it copies each kept element's parent, so
	 * the full entry around the surname survives under the fullNames root.
	 */
	private void cleanCognomi(String cognomi , String toExclude) throws IOException, IOException{
		File iFile = new File(cognomi);
		Document d = CorpusBuilder.readXMLDoc(iFile);
		Document out ;		
		try {
			out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			return ;
		}
		Element root = out.createElement("fullNames");
		out.appendChild(root);
		Set exS = readTokens(toExclude);
		NodeList nl = d.getElementsByTagName("cognome");
		int l = nl.getLength();
		for (int i=0;i<l ; i++){
			Element cEl = (Element)nl.item(i);
			String c = cEl.getAttribute("value");
			if (!isConsiderCapital())
				c=c.toUpperCase();
			if (!exS.contains(c))
				root.appendChild(out.importNode(cEl.getParentNode(), true));
			else
				System.out.println("Excluding "+c+" from cognomi");
		}
		CorpusBuilder.serializeDoc(out , new File (iFile.getParentFile() , cleanPrefix+iFile.getName()) , null);
	}
	
	/**
	 * Reads one token per line, trimmed and upper-cased unless considerCapital is set; the TreeSet
	 * drops duplicate lines.
	 */
	private Set readTokens(String exl) throws FileNotFoundException , IOException{
		FileReader fr = new FileReader(exl);
		BufferedReader br = new BufferedReader(fr);
		Set res = new TreeSet();
		String t;
		while ((t=br.readLine())!=null)
			if (isConsiderCapital())
				res.add(t.trim());
			else
				res.add(t.trim().toUpperCase());
		br.close();
		fr.close();
		return res;
	}
	
	/**
	 * Each line is keyed by the text before its first space, or by the whole line when it has no
	 * space. As in the XML cleaners, the key is upper-cased unless considerCapital is set.
	 */
	private void cleanCommonWords(String cw , String toExclude) throws IOException{
		File iFile = new File(cw);
		FileWriter fw = new FileWriter(new File (iFile.getParentFile() , cleanPrefix+iFile.getName()));
		PrintWriter pw = new PrintWriter(fw);
		FileReader fr = new FileReader(iFile);
		BufferedReader br = new BufferedReader(fr);
		Set exl = readTokens(toExclude);
		String t;
		while((t=br.readLine())!=null){
			// Example: the line "casa 120" is keyed by "casa" and checked as "CASA"; kept lines
			// are written verbatim.
			String w = t.indexOf(" ") == -1 ? t : t.substring(0 , t.indexOf(" "));
			if (!isConsiderCapital())
				w=w.toUpperCase();
			if (!exl.contains(w))
				pw.println(t);
			else
				System.out.println("Exluding "+w+" from common words");
		}
		br.close();
		fr.close();
		pw.flush();
		pw.close();
		fw.close();
	}
	
	/**
	 * Copies the file with the cl- prefix, dropping each line that ends in a tab followed by one
	 * of the listed words, in any case. For example "x\tDella" is dropped, while "x\tdella casa"
	 * is kept because the word must end the line.
	 */
	private void cleanPrevContext(String prevc) throws IOException{
		String exp = "\\t(del|della|dell|dal|dall|dalla|sul|sull|sulla|nel|nell|nella)(\\n|\\r)?\\z";
		Pattern p = Pattern.compile(exp , Pattern.CASE_INSENSITIVE);
		File iFile = new File(prevc);
		FileWriter fw = new FileWriter(new File (iFile.getParentFile() , cleanPrefix+iFile.getName()));
		PrintWriter pw = new PrintWriter(fw);
		FileReader fr = new FileReader(iFile);
		BufferedReader br = new BufferedReader(fr);
		String t;
		while((t=br.readLine())!=null){
			Matcher m = p.matcher(t);
			if (!m.find())
				pw.println(t);
			else
				System.out.println("Exluding "+t+" from previous contexts");
		}
		br.close();
		fr.close();
		pw.flush();
		pw.close();
		fw.close();
	}
	
	private void cleanNextContext(String nextC){
	}
	
	/**
	 * -clean runs the cleaners on fixed paths; -vote needs exactly seven arguments, the five
	 * repositories in initializeAll order and then the input directory. Anything else prints
	 * usage.
	 */
	public static void main(String[] args) throws Exception{
		Logger.getRootLogger();
		DOMConfigurator.configure("conf/log4j.xml");
		GeneralVoter gv = new GeneralVoter();
		if(args[0].equals("-clean"))
		{			
			gv.cleanCognomi("C:/data-home/corpora/Repository.xml" , "C:/data-home/clean/cognomi.txt");
			gv.cleanNomi("C:/data-home/nomi/common.xml" , "C:/data-home/clean/nomi.txt");
			gv.cleanCommonWords("c:/data-home/corpora/commonWords.txt","C:/data-home/clean/commonWords.txt");
        	gv.cleanPrevContext("c:/data-home/contexts/p3-mag2.txt");
		} 
		else if (args[0].equals("-vote") && args.length == 7)
		{
			// Capitalization and punctuation voters need no repository, so they are built with
			// empty properties.
			Voter capital = new CapitalizationVoter();
			capital.initialize(new Properties());
			gv.addVoter(capital);
			Voter punctuation = new PunctuationVoter();
			punctuation.initialize(new Properties());
			gv.addVoter(punctuation);
			gv.setDecider(new NewsDecider());
			// Only text directly inside Turn elements is tagged.
			gv.setElementToTag("Turn");
			gv.initializeAll(args[1] , args[2], args[3], args[4] , args[5]);
			gv.applyOnDir(args[6]); 
            System.exit(0);
			gv.initialize(PREV_CONTEXT, "c:/data-home/contexts/p3-mag1-noRadicali.txt");
			
		} else
		{printUsage();};
	}
	private static void printUsage() {
		System.out.println("Options -clean | -vote");
		System.out.println("arguments for -vote:");
		System.out.println("\tcommon name repository");
		System.out.println("\tname repository");
		System.out.println("\tprevious contexts");
		System.out.println("\tnext contexts");
		System.out.println("\trepository of common words");
		System.out.println("\t input DIR (with tst files");
		System.out.println("For -clean, please modify main");
	}
    public Category logger = Category.getInstance(getClass().getName());
    /**
     * Indexed by type constant; null slots are allowed and yield no votes. extractNames reads its
     * length, so at least one voter must have been added or initialized first.
     */
    Voter[] voters;

    /**
     * The language reaches only the database-backed unknown-word voter; every other type ignores
     * it. The slot must hold an AbsoluteVoter or the cast throws.
     */
    public Vote[] applyVoter(String txt , int type, String lang)
    {
        AbsoluteVoter selectedVoter = (AbsoluteVoter)voters[type];
        if (selectedVoter == null)
        {
            logger.debug("Voter "+type+" not Found");
            return new Vote[0];
        }      
        if(type==GeneralVoter.UNKNOWN_WORDS_BY_DB)
        {
        	UnknownWordVoterfromDB dbVoter =  (UnknownWordVoterfromDB)selectedVoter;
        	return dbVoter.vote(txt,lang);
        }
        else
        	return selectedVoter.vote(txt);
    }
    
    public Vote[] applyVoter(String txt , int type )
    {
        AbsoluteVoter selectedVoter = (AbsoluteVoter)voters[type];
        if (selectedVoter == null)
        {
            logger.debug("Voter "+type+" not Found");
            return new Vote[0];
        }      
        return selectedVoter.vote(txt);
    }
    
    /**
     * Only files whose names end in this suffix are tagged.
     */
    private String fileEnding="trs";
    /**
     * CSV writer shared by applyOnDir and the addDB methods; it is opened by startDBConnection and
     * closed by closeDBConnection, so createNode, and thus applyAllVoter, rely on applyOnDir
     * having opened it.
     */
    BufferedWriter bw;
	private String elementToTag;
    
    /**
     * Both the CSV and the tagged tree go in the parent of dir: tagging /a/in writes /a/hits.csv
     * and mirrors subfolders under /a/tagged.
     */
    public void  applyOnDir(String dir){

    	startDBConnection(new File((new File(dir)).getParentFile(),"hits.csv"));
    	File tDir = new File((new File(dir)).getParentFile(),"tagged");
    	recurseOnDir(new File(dir),tDir );
    	closeDBConnection();
     	logger.info("Direcory "+dir+" done. Exiting");
    }

	/**
	 * Each subdirectory maps to a same-named folder under taggedDir, created on demand. A failure
	 * on one file is logged and the walk goes on with the next.
	 */
	private void recurseOnDir(File dir , File taggedDir) {
			if (!taggedDir.exists())
				taggedDir.mkdirs();
			File[] ifiles = dir.listFiles();
            for (int i=0; i<ifiles.length;i++)
 			{ 
				if (ifiles[i].isDirectory())
					recurseOnDir(ifiles[i],new File(taggedDir,ifiles[i].getName()));
    			String fn = ifiles[i].getName();
    			if (fn.endsWith(fileEnding))
    			{
    				
                    logger.info("Woking on "+ifiles[i]);
					try{
					applyAllVoter(ifiles[i] , taggedDir);
                    }catch(Exception e){
                        logger.error("Analysis of file "+ifiles[i] + " generated an error. Skipping it" , e);
                    }
				}
			}
	}

	private void closeDBConnection() {
		try {
			bw.close();
		} catch (IOException e) {
			logger.error("Csv file could not be closed", e);
		}
	}

	private void startDBConnection(File file) {
		try {
			bw =new BufferedWriter(new FileWriter(file));
		} catch (IOException e1) {
			logger.error("Connection with csv file could not be opened", e1);	
		}

	}
    
    /**
     * Parses the file, replaces each direct text child of every elementToTag element by a fragment
     * holding that text with name elements around the hits, and saves the document under taggedDir
     * with the same file name.
     */
    public void applyAllVoter(File inF,File taggedDir)
    {	
    	Document d=CorpusBuilder.readXMLDoc(inF);
    	NodeList nl= d.getDocumentElement().getElementsByTagName(getElementToTag());
    	int l= nl.getLength();
    	for(int i=0;i<l;i++)
    	{
    		Node turn = nl.item(i);
    		NodeList nl2 = turn.getChildNodes();
    		int l2 = nl2.getLength();
    		// Text nodes are collected first because replacing children while walking the live
    		// child list would shift its indexes and skip nodes.
    		Vector vect = new Vector();
    		for (int it = 0; it<l2; it++) 
    		{
    			if (nl2.item(it).getNodeType() == Node.TEXT_NODE)
                {
                    vect.add(nl2.item(it));
    			}
    		}
    		for (int it=0;it<vect.size() ; it++){
    			Node node2 = (Node)vect.elementAt(it);
    			StringBuffer sb = new StringBuffer();
    			CorpusBuilder.extractTxt(node2 , sb);
    			String in = sb.toString();
    			if (isShouldClean())
					in=clean(in,false);
                
                // Hit offsets refer to the cleaned text, which is why createNode cuts the cleaned
                // string rather than the raw one.
                Hit[] hits = extractNames(sb.toString());
                Node newTextNode = createNode(turn.getOwnerDocument(),in,hits,inF.getAbsolutePath());

    			turn.replaceChild(newTextNode,node2);

    		}
    	}
		try {
			
			CorpusBuilder.serializeDoc(d, new File(taggedDir,inF.getName()), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
     
    public Hit[] extractNames(String inp){
        return extractNames(inp , null);
    }

     /**
      * Offsets in the returned hits refer to the text after clean when shouldClean is set, not to
      * inp. The tagger is run only when a context voter is present.
      */
     public Hit[] extractNames(String inp , String lang){
        String in = inp;
        if (isShouldClean())
			in=clean(inp,false);
        TaggedStringMapper tsm = null;
        // When there is no tagger, tsm stays null, and contextual voters then return no votes.
        if (tagger!=null && ((voters[PREV_CONTEXT]!=null) || (voters[NEXT_CONTEXT]!=null))){
            Element el = tagger.markWithAvailableData(in);
            tsm = new TaggedStringMapper((Element)el.getElementsByTagName("new").item(0));
        }
        // Votes pooled in a TreeSet are ordered and deduplicated by Vote's own comparison, so two
        // voters reporting an equal vote count once.
        TreeSet allRes = new TreeSet();
     	// An empty slot falls through to applyVoter, which returns no votes for it.
     	for (int ii=0 ; ii<voters.length;ii++){
     		Vote[] v1;
            if (voters[ii] instanceof ContextualVoter){
                v1 = applyContextualVoter(tsm , (ContextualVoter)voters[ii]);
            } else if (voters[ii] instanceof UnknownWordVoterfromDB && lang!=null) {
            	v1 = applyVoter(in , ii , lang);
            } else {
                v1 = applyVoter(in , ii );
            }
    		for (int v=0;v<v1.length;v++)
    			allRes.add(v1[v]);
    	}
        logger.debug("Input text:\""+in+"\"");
        if (logger.isDebugEnabled())printRes(allRes);
        Vote[] v1 = new Vote[allRes.size()];
        allRes.toArray(v1);
        Hit[] hits;
		// A decider failure costs only this text: it is logged and yields no hits.
		try {
			hits = decider.decide(in, v1); 
		} catch (Exception e) {
            logger.error("Skipping \""+in+"\"",e);
			hits = new Hit[0];
		}
        if (logger.isDebugEnabled()){
            logger.debug("FINAL Hits;"+hits.length);
            for (int ii=0 ;ii<hits.length;ii++)
            logger.debug("\""+in.substring(hits[ii].getStart() , hits[ii].getEnd())+"\""+hits[ii].toPprint());
        }
        return hits;
    }
    
	/**
	 * Default true, so both extractNames and applyAllVoter normalise text with clean before
	 * voting.
	 */
	private boolean shouldClean=true;
     
    /**
     * Hits must be in start order and not overlap, since each gap is cut from the previous end to
     * the next start. Each CSV row reads prev|name|votes|score|file|next, and a hit's row is
     * closed by the next iteration or, for the last hit, after the loop. Example: hits [5,9) and
     * [15,20) in 30 chars give rows in[0,5)|..|in[9,15) and in[9,15)|..|in[20,30).
     */
    private Node createNode(Document document, String in,Hit[] hits, String fileName) {
		DocumentFragment df = document.createDocumentFragment();
        int prevEnd=0;
        for (int i=0;i<hits.length;i++){
            if (i!=0)
            	this.addDBnextString(in.substring(prevEnd, hits[i].getStart()));
            
        	this.addDBprevString(in.substring(prevEnd, hits[i].getStart()));
        	df.appendChild(document.createTextNode(in.substring(prevEnd, hits[i].getStart())));
            Text tn = document.createTextNode(in.substring(hits[i].getStart(), hits[i].getEnd()));
            String desc="";
            if (hits[i].getOtherVotes()!=null && hits[i].getOtherVotes().length>0){
                desc+="[";
                // The votes attribute lists the hit's other votes as type(score), comma-separated,
                // e.g. [nomi(1.0),capital(0.5)]; it stays empty when there are none.
                desc +=getReadableType(hits[i].getOtherVotes()[0].getType())+"("+hits[i].getOtherVotes()[0].getScore()+")";
                for (int ih = 1; ih <hits[i].getOtherVotes().length ; ih ++)
                desc +=","+getReadableType(hits[i].getOtherVotes()[ih].getType())+"("+hits[i].getOtherVotes()[ih].getScore()+")";
                desc+="]";
            }
            Element comm = document.createElement("name");
            comm.setAttribute("score" , hits[i].getScore()+"");
            comm.setAttribute("votes" , desc);
            comm.setAttribute("value", tn.getData()); //base element value, not modified
            this.addDBVoteData(hits[i].getScore(),desc,tn.getData(),fileName);
            comm.appendChild(tn);
            df.appendChild(comm);
            prevEnd = hits[i].getEnd();
        }
        // Closes the last row, if there is one.
        if (hits.length > 0)
            addDBnextString(in.substring(prevEnd, in.length()));
		df.appendChild(document.createTextNode(in.substring(prevEnd, in.length())));
        return df;
	}

	/**
	 * Writes the middle of a row with no line end; the surrounding addDB calls supply the
	 * separators.
	 */
	private void addDBVoteData(double score, String votes, String name, String fileName) {
			try {
				this.bw.write(name+"|"+votes+"|"+score+"|"+fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Writes at most the last 200 chars of the preceding text, followed by the separator.
	 */
	private void addDBprevString(String string) {
		try {
			if (string.length()<= 200){
					this.bw.write(this.cleanForDB(string) +"|");
				
			}
			else{
				// For a 250-char gap this keeps indexes 50 to 249.
				this.bw.write(this.cleanForDB(string.substring(string.length()-200 , string.length())) +"|"); }
		} catch (IOException e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * Writes the separator and at most the first 200 chars of the following text, ending the line.
	 */
	private void addDBnextString(String string) {
		try {
			if (string.length()<= 200)
			{
				this.bw.write("|"+this.cleanForDB(string)+"\n");
			}
			else
			{
				// For a 250-char gap this keeps indexes 0 to 199.
				this.bw.write("|"+this.cleanForDB(string.substring(0, 200))+"\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns every whitespace char into a space and the '|' separator into '!'.
	 */
	private String cleanForDB(String in) {
		// Keeps each text cell on one line and free of the field separator, so rows split cleanly
		// on '|'.
		String r =  in.replaceAll("\\s"," ");
		return r.replace('|' , '!');
	}

	public void printRes(TreeSet tr){
        Iterator it = tr.iterator();
        String info="";
        while(it.hasNext()){
            Vote v = (Vote)it.next();
            info="type=\""+this.getReadableType(v.getType())+"\""+
                " match=\""+v.getMatch() +"\""+
                " start=\""+v.getStart()+"\""+
                " end=\"" +v.getEnd()+"\""+
                "context=\"" +v.getContext()+"\""+
                "score=" +v.getScore();
            logger.debug(info);
        }
        
    }

    /**
     * Types without a case here, including UNKNOWN_WORDS_BY_DB and GEO_NAMES, read as UNKNOWN
     * TYPE.
     */
    public static String getReadableType(int type){
        switch (type){
            case COGNOMI : return "cognomi";
            case NOMI : return "nomi";
            case PREV_CONTEXT : return "prev";
            case NEXT_CONTEXT: return "next";
            case UNKNOWN_WORDS: return "unk_word";
            case CAPITAL_LETTER: return "capital";
            case PUNCT_NEG_VOTE : return "punct_neg";
            case DISCOURSE_VOTER : return "disc";
            case COMPANY_VOTER : return "comp";
            default: return "UNKNOWN TYPE";
        }
    }
     
     /**
      * Collapses whitespace runs, turns '~' into a space and spaces out each ASCII punctuation
      * mark: "Mr.  Rossi,ok" becomes "Mr . Rossi , ok". With isRegexp each mark is also
      * backslash-escaped and the trimmed result is wrapped in \s, giving "\sMr \. Rossi \, ok\s".
      * Without it no trim is done, so "ok." ends as "ok . ".
      */
     public static String clean(String text , boolean isRegexp){
        String t1 = text.replaceAll("(\\s)+"," ");
        t1 = t1.replace('~',' ');
        if (isRegexp)
            t1 = t1.replaceAll("(\\p{Punct})"," \\\\$1 " );
        else
            t1 = t1.replaceAll("(\\p{Punct})"," $1 " );
        t1 = t1.replaceAll("(\\s)+"," ");
        if (isRegexp)
            t1 = "\\s"+t1.trim()+"\\s";
        return t1;
     }

	/**
	 * @return the fileEnding
	 */
	public String getFileEnding() {
		return fileEnding;
	}

	/**
	 * @param ending the fileEnding to set
	 */
	public void setFileEnding(String ending) {
		this.fileEnding = ending;
	}

	/**
	 * @return the elementToTag
	 */
	public String getElementToTag() {
		return elementToTag;
	}

	/**
	 * @param tag the elementToTag to set
	 */
	public void setElementToTag(String tag) {
		this.elementToTag = tag;
	}

	/**
	 * @return the shouldClean
	 */
	public boolean isShouldClean() {
		return shouldClean;
	}

	/**
	 * @param value the shouldClean to set
	 */
	public void setShouldClean(boolean value) {
		this.shouldClean = value;
	}

    /**
     * @return the considerCapital
     */
    public boolean isConsiderCapital() {
        return considerCapital;
    }

    
    /**
     * @param value the considerCapital to set
     */
    public void setConsiderCapital(boolean value) {
        this.considerCapital = value;
    }

	/**
	 * @return the decider
	 */
	public Decider getDecider() {
		return decider;
	}

	/**
	 * @param decider the decider to set
	 */
	public void setDecider(Decider decider) {
		this.decider = decider;
	}

    /**
     * Needed only for the context voters; without it they receive no mapping and vote nothing.
     */
    public void setTagger(Tagger d){
        this.tagger = d;
    }

}
