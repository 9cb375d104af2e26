/*
 * Reads XML from a string and from a file and writes it back through XMLUtil's serializers.
 * getText must join the text nodes while skipping comments and processing instructions. Accented
 * text must survive writing as UTF-8, in the default encoding and to a Writer.
 */
package eu.calbetor.Cacao.Components.NamedEntitiesDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class XMLUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textSkipsCommentsAndSurvivesARoundTrip() throws Exception {
		Document d = XMLUtil.readXMLString("<a>Cit<!-- no -->t\u00e0 <b>di <?pi x?>Roma</b></a>");
		assertEquals("Citt\u00e0 di Roma", XMLUtil.getText(d));
		File f = tmp.newFile("a.xml");
		XMLUtil.serializeDoc(d, f, "UTF-8");
		assertEquals("Citt\u00e0 di Roma", XMLUtil.getText(XMLUtil.readXMLDoc(f)));
		// written in the ISO-8859-1 it declares
		XMLUtil.serializeDoc(d, f);
		assertEquals("Citt\u00e0 di Roma", XMLUtil.getText(XMLUtil.readXMLDoc(f)));
		StringWriter w = new StringWriter();
		XMLUtil.serializeDoc(d.getDocumentElement(), w);
		assertEquals("Citt\u00e0 di Roma", XMLUtil.getText(XMLUtil.readXMLString(w.toString())));
		// Malformed input gives null instead of an exception.
		assertNull(XMLUtil.readXMLString("<a>"));
	}
}
