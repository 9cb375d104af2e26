package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLUtil {
	
	/**
	 * Get the text of a node and of all its descendants,
	 * skipping comments and processing instructions
	 * @param node
	 */
	public static String getText(Node node) {
		// Only text-bearing nodes add anything: an element or document node has a null value, so
		// the result is built entirely from descendants. Attributes are not children, so their
		// text is never included.
		int type = node.getNodeType();
		// A comment or processing instruction is dropped together with its whole subtree, at any
		// depth.
		if (type == Node.COMMENT_NODE || type == Node.PROCESSING_INSTRUCTION_NODE)
			return "";
		StringBuffer text = new StringBuffer();
		String value = node.getNodeValue();
		if (value != null) 
			text.append(value);
		if (node.hasChildNodes()) {
			NodeList children = node.getChildNodes();
			// Recursion depth equals the depth of the tree below the node.
			for (int i = 0; i < children.getLength(); i++) { 
				Node child = children.item(i);
				text.append(getText(child));
			}
		}
		return text.toString();
	}
	
	/**
	 * Serialize to the specified file a node assuming that it is a XML document
	 * @param d node to be stored
	 * @param path
	 */
	public static void serializeDoc(Node d, File path) throws IOException {
		// The file is created or truncated here and is closed only if serialization does not
		// throw. It is written in the ISO-8859-1 that the declaration names.
		FileWriter fw = new FileWriter(path, StandardCharsets.ISO_8859_1);
		// Serialize the DOM
		OutputFormat format = new OutputFormat();
		format.setEncoding("ISO-8859-1");
		format.setMediaType(fw.getEncoding());
		format.setIndenting(false);
		format.setOmitXMLDeclaration(false);
		format.setStandalone(true);
		XMLSerializer s = new XMLSerializer(fw, format);
		// An element is written as a standalone document. Any other node is serialized as a
		// Document.
		if (d.getNodeType()==Node.ELEMENT_NODE) {
			Element elm = (Element)d;
			s.serialize(elm);
		} else {
			format.setStandalone(false);
			s.serialize((Document) d);
		}
		fw.close();				
	}
	
	
	public static void serializeDoc(Node d, File path, String encoding) throws IOException {
		// The stream's charset and the declared encoding are the same name, so the bytes match the
		// XML declaration.
		OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(path),encoding);
		// Serialize the DOM
		OutputFormat format = new OutputFormat();
		format.setEncoding(encoding);
		format.setMediaType(fw.getEncoding());
		format.setIndenting(false);
		format.setOmitXMLDeclaration(false);
		format.setStandalone(true);
		XMLSerializer s = new XMLSerializer(fw, format);
		if (d.getNodeType()==Node.ELEMENT_NODE) {
			Element elm = (Element)d;
			s.serialize(elm);
		} else {
			format.setStandalone(false);
			s.serialize((Document) d);
		}
		fw.close();				
	}

	/**
	 * Change coding of characters
	 */
	public static String charTransform(String input) {
		// Every match is replaced with U+FFFD. The two-byte keys never contain a one-byte key, so
		// the unordered Hashtable iteration gives the same result in any order.
		Map<String,String> repl = new Hashtable<String,String>();
		String res = input;
		repl.put("=E0", "\ufffd");
		repl.put("=E8","\ufffd");
		repl.put("=E9","\ufffd");
		repl.put("=EB","\ufffd");
		repl.put("=E7","\ufffd");
		repl.put("=E2","\ufffd");
		repl.put("=EA","\ufffd");
		repl.put("=EF","\ufffd");
		repl.put("=EF","\ufffd");
		repl.put("=F4","\ufffd");
		repl.put("=C3=A0", "\ufffd");
		repl.put("=C3=A8","\ufffd");
		repl.put("=C3=A9","\ufffd");	
		repl.put("=C3=AB","\ufffd");
		repl.put("=C3=A7","\ufffd");
		repl.put("=C3=A2","\ufffd");
		repl.put("=C3=AA","\ufffd");
		repl.put("=C3=AF","\ufffd");
		
		Set<String> keys = repl.keySet();
		for (String key : keys) {
			String replacement = repl.get(key);
			// Keys are used as regular expressions; '=' and hex digits are literal there, so each
			// key matches only itself.
			res = res.replaceAll(key, replacement);
		}
		return res;
	}
		
	/**
	 * Serialize the node d to the specified writer
	 * @param d
	 * @param fw
	 * @throws IOException
	 */
	public static void serializeDoc(Node d, Writer fw) throws IOException {

		// Serialize the DOM
		OutputFormat format = new OutputFormat();
		format.setEncoding("ISO-8859-1");
		format.setIndenting(false);
		format.setOmitXMLDeclaration(false);
		format.setStandalone(true);
		XMLSerializer s = new XMLSerializer(fw, format);
		// d must be an Element, otherwise the cast throws ClassCastException. The writer is left
		// open; the caller owns it.
		Element elm = (Element)d;
		s.serialize(elm);
	}
	
	public static Document readXMLDoc(File f) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       
        // setFeature is inside the try because it can throw ParserConfigurationException for a
        // parser that does not support the feature.
        try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();			
			Document doc = builder.parse(f);
			return doc;
		
        } catch (SAXParseException spe) {
           // Error generated by the parser
           System.out.println("\n** Parsing error"
              + ", line " + spe.getLineNumber()
              + ", uri " + spe.getSystemId());
           System.out.println("  " + spe.getMessage() );
           Exception x = spe;
           if (spe.getException() != null)
        	   x = spe.getException();
           // The nested exception is printed when present, since it is usually the root cause.
           x.printStackTrace();
        }catch (SAXException sxe) {
           // Error generated by this application
           // (or a parser-initialization error)
           Exception x = sxe;
           if (sxe.getException() != null)
        	   x = sxe.getException();
           x.printStackTrace();
        } catch (ParserConfigurationException pce) {
           // Parser with specified options can't be built
           pce.printStackTrace();
        } catch (IOException ioe) {
           // I/O error
           ioe.printStackTrace();
        }
		// Every failure is only printed, so callers must check for a null result.
		return null;
	}
	
	public static Document readXMLString(String f) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       
        try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();			
			InputSource is = new InputSource(new StringReader(f));
			is.setEncoding("ISO-8859-1");
			
			// SAXParseException must stay caught before SAXException, its superclass, or its line
			// number would never be printed.
			Document doc = builder.parse(is);
			return doc;
		
        } catch (SAXParseException spe) {
           // Error generated by the parser
           System.out.println("\n** Parsing error"
              + ", line " + spe.getLineNumber()
              + ", uri " + spe.getSystemId());
           System.out.println("  " + spe.getMessage() );
           Exception x = spe;
           if (spe.getException() != null)
        	   x = spe.getException();
           x.printStackTrace();
        }catch (SAXException sxe) {
           // Error generated by this application
           // (or a parser-initialization error)
           Exception x = sxe;
           if (sxe.getException() != null)
        	   x = sxe.getException();
           x.printStackTrace();
        } catch (ParserConfigurationException pce) {
           // Parser with specified options can't be built
           pce.printStackTrace();
        } catch (IOException ioe) {
           // I/O error
           ioe.printStackTrace();
        }
		// Same contract as readXMLDoc: null on any parse, configuration or I/O failure.
		return null;
	}

}
