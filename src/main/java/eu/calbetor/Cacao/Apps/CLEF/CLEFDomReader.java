/*
 * Builds and queries a map from database ids to OAI ids, and prints the same kind of pairs read
 * from XML record files. readGrepped reads a text file of line pairs, with the OAI id first and
 * the database id inside a dc element second, and stores each pair in badToGood. getOAI then looks
 * ids up in that map, so readGrepped must run first. A second path goes readFile, then
 * readXMLString, then parseFile, over the .xml files of a directory: it parses each file into a
 * DOM and prints identifier-to-id pairs without storing them.
 */
package eu.calbetor.Cacao.Apps.CLEF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * main class to create a hashmap: bad id -> good id 
 * 
 *
 */
public class CLEFDomReader {

    String dcNS = "http://purl.org/dc/elements/1.1/";
    
    /**
     * Null until readGrepped runs, so getOAI before that throws NullPointerException; each
     * readGrepped call replaces the table, and a repeated db id keeps the OAI id read last.
     */
    Map<String,String> badToGood;
    
    public static void main(String [] args) {
        CLEFDomReader cdr = new CLEFDomReader();
        String in = "allIds2.txt";
        try {
            cdr.readGrepped(new File(in));
            in = "AC04350079";
            System.out.println(cdr.getOAI(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null for a db id that is not in the map.
     */
    public String getOAI(String dbId) {
      return badToGood.get(dbId);
    }
    
    /*
     * Reads pairs of lines: the OAI id followed by a line holding the db id inside a dc element.
     */
    public void readGrepped(File xmlFile) throws IOException {
        this.badToGood = new Hashtable<String,String>();
        InputStreamReader isr = new InputStreamReader(new FileInputStream(xmlFile), "UTF-8");
        BufferedReader xmlFileReader = new BufferedReader(isr);
        String line;
        int counter = 0;
        String oaiId,dbId;
        while ( (line=xmlFileReader.readLine())!=null ) {
          oaiId = line;
          dbId = xmlFileReader.readLine();
          // Example: for "<dc:identifier>AC04350079</dc:identifier>" the first '>' is at 14, so
          // start is 15, and "</dc" is at 25, giving "AC04350079".
          int start=dbId.indexOf(">")+1, end=dbId.indexOf("</dc");
          dbId=dbId.substring(start, end);
          // Such a pair is treated as an error: reading stops and the map keeps just the pairs
          // stored before it.
          if (dbId.startsWith("oai:")) {
            System.out.println("error on id : "+counter);
            System.out.println("dbId " + dbId);
            xmlFileReader.close();
            return;
          } 
          badToGood.put(dbId,oaiId);
          // Prints progress for pairs 0, 10000, 20000 and so on.
          if (counter%10000==0) {
            System.out.println(counter + " Ids");
            System.out.println(dbId+"->"+oaiId);
          }
          counter++;
        }
        xmlFileReader.close();
        System.out.println("Mappings "+counter);
        // Can be less than counter when db ids repeat, since put overwrites the earlier entry.
        System.out.println("Size of the hash "+badToGood.size());
      }
    
    private String readFile(File xmlFile) throws IOException {
        InputStreamReader isr = new InputStreamReader(new FileInputStream(xmlFile), "UTF-8");
        BufferedReader xmlFileReader = new BufferedReader(isr);
        String line;
        String xmlData = "";
        while ( (line=xmlFileReader.readLine())!=null ) {
            // Line breaks are dropped, so text split over two lines is joined without a space.
            xmlData+=line;
            System.out.println(line);
        }
        xmlFileReader.close();
        System.out.println(xmlData.substring(xmlData.length()-50));
        return xmlData;
    }

    /**
     * Returns null after printing the error on any parse, configuration or I/O failure, so callers
     * get no exception to catch.
     */
    public static Document readXMLString(String f) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
          // do not resolve external entities; namespaces are kept, as parseFile looks up dc elements
          factory.setNamespaceAware(true);
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          factory.setExpandEntityReferences(false);
          DocumentBuilder builder = factory.newDocumentBuilder();
          InputSource is = new InputSource(new StringReader(f));
          is.setEncoding("UTF-8");
          Document doc = builder.parse(is);
          return(doc);
        } catch(SAXParseException spe) {
            // Error generated by the parser
        System.out.println("\n** Parsing error" + ", line " 
            + spe.getLineNumber() + ", uri " + spe.getSystemId());
        System.out.println("  " + spe.getMessage() );
        // Use the contained exception, if any
        Exception x = spe;
        // Prints the wrapped cause when the parse exception carries one.
        if (spe.getException() != null)
            x = spe.getException();
        x.printStackTrace();
        }catch(SAXException sxe) {
        // Error generated by this application
        // (or a parser-initialization error)
        Exception x = sxe;
        if (sxe.getException() != null)
        x = sxe.getException();
        x.printStackTrace();
        }catch(ParserConfigurationException pce) {
        // Parser with specified options can't be built
        pce.printStackTrace();
        }catch(IOException ioe) {
        // I/O error
        ioe.printStackTrace();
        }
        return(null);
    }

    private void parseFile(File xmlFile) throws IOException {
        String xmlData = readFile(xmlFile);
        Document doc = readXMLString(xmlData);
        // Each record's first id element is paired with its first dc identifier, looked up by
        // namespace, and the pair is printed.
        NodeList records = doc.getElementsByTagName("record");
        int size = records.getLength();
        for (int i=0; i<size; i++) {
            Element record = (Element) records.item(i);
            // The ids are the text of the elements.
            String realId = record.getElementsByTagName("id").item(0).getTextContent();
            String dbId = record.getElementsByTagNameNS(dcNS, "identifier").
                item(0).getTextContent();
            System.out.println(dbId+"->"+realId);
        }
    }
    
    private void analyzeDir(File dir) throws IOException{
        File[] xmlFiles = dir.listFiles();
        // Only entries whose names end in ".xml" are parsed; other files are skipped.
        for (int i=0; i<xmlFiles.length; i++) {
            if (xmlFiles[i].getName().endsWith(".xml")) {
                parseFile(xmlFiles[i]);
            }
        }
    }

}
