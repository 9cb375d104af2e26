/*
 * Runs the GeoNames client against a local HTTP server that GeoNamesStandIn starts once per class
 * from a gazetteer file. The JVM-wide http.proxyHost and http.proxyPort properties point at that
 * server. The first test writes a small record index into a temporary folder, runs the client's
 * main over it and reads back the enriched copy. The second test calls the lookup methods directly
 * and checks both the names returned and their order. Because the proxy properties are global to
 * the JVM, they are cleared and the server is stopped after the class.
 */
package eu.calbetor.Cacao.WS_Clients;

import static org.junit.Assert.assertEquals;

import eu.calbetor.Cacao.TestIndexes;
import eu.calbetor.Cacao.Components.Utils.GeoData;
import eu.calbetor.Cacao.StandIns.GeoNamesStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The client against the GeoNames stand-in, reached as the JVM's HTTP proxy.
 */
public class GeoNamesTest {

	/**
	 * JUnit gives each test method a fresh temporary folder and deletes it afterwards, so the
	 * source and output indexes never leak between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static HttpServer geoNames;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port. The gazetteer path is relative, so it resolves
		// against the JVM's working directory and the tests must run from the project root.
		geoNames = GeoNamesStandIn.start(0, new File("stubs/geonames/gazetteer.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port comes from the address actually bound, because port 0 was requested.
		System.setProperty("http.proxyPort", Integer.toString(geoNames.getAddress().getPort()));
	}

	@AfterClass
	public static void stop() {
		// The properties are cleared before the server stops. Otherwise later tests in the same
		// JVM would keep sending HTTP to a closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		geoNames.stop(0);
	}

	/**
	 * Keeps the places in the order they came, so the assertions check the order of a lookup's
	 * results as well as its contents.
	 */
	private static List<String> names(Vector<GeoData> places) {
		List<String> res = new ArrayList<String>();
		for (GeoData g : places)
			res.add(g.getName());
		return res;
	}

	@Test
	public void enrichmentAddsTheHierarchyAndTheLanguagesOfEachPlace() throws Exception {
		File src = tmp.newFolder("src");
		// Each record is written as alternating field names and values. The four are a place the
		// gazetteer answers for, a place it lacks, a record that is then deleted, and a record
		// with no place at all.
		TestIndexes.write(src, new String[] {"title", "Roman holidays", "namedEntity_GEO", "Rome", "language", "it"},
				new String[] {"title", "Lost", "namedEntity_GEO", "Atlantis", "language", "en"},
				new String[] {"title", "Deleted"},
				new String[] {"title", "Nowhere"});
		// a deleted record is not copied, and the records after it still are
		TestIndexes.delete(src, 2);
		File out = new File(tmp.getRoot(), "out");
		// main takes the source index folder and the output folder. The output folder is only
		// named here and does not exist before the call.
		GeoNamesWS_client.main(new String[] {src.getPath(), out.getPath()});
		List<List<String>> geo = TestIndexes.values(out, "namedEntity_GEO");
		// The names are compared as sets, so their order and any duplicates in the first record's
		// namedEntity_GEO values do not matter. Rome itself is kept alongside the names added from
		// its hierarchy.
		assertEquals(new TreeSet<String>(Arrays.asList("Rome", "Earth", "Europa", "Italia", "Lazio", "Roma")), new TreeSet<String>(geo.get(0)));
		String contents = TestIndexes.values(out, "geoContents").get(0).get(0);
		// geoContents is one space-separated string. Split and compared as a set, it holds the
		// hierarchy's names plus Italian and italiano, but not Rome.
		assertEquals(new TreeSet<String>(Arrays.asList("Earth", "Europa", "Italia", "Lazio", "Roma", "Italian", "italiano")),
				new TreeSet<String>(Arrays.asList(contents.trim().split(" "))));
		// a place the gazetteer lacks, and a record with none, stay as they were
		assertEquals(Arrays.asList("Atlantis"), geo.get(1));
		// Output record 1 is Lost, so the unknown place gains no geoContents value.
		assertEquals(0, TestIndexes.values(out, "geoContents").get(1).size());
		// The titles show that Deleted is gone and that Nowhere still follows in place, leaving no
		// gap.
		assertEquals(Arrays.asList(Arrays.asList("Roman holidays"), Arrays.asList("Lost"), Arrays.asList("Nowhere")),
				TestIndexes.values(out, "title"));
	}

	@Test
	public void lookupsFollowTheGazetteer() {
		GeoNamesWS_client cl = new GeoNamesWS_client();
		// A lower-case name still gets id 12, because the server's search compares names ignoring
		// case.
		assertEquals("12", cl.getPlaceID("rome"));
		assertEquals("10", cl.getPlaceID("Italy", GeoNamesWS_client.country));
		// A null language gives the gazetteer's default names, listed in gazetteer order.
		assertEquals(Arrays.asList("Lazio", "Emilia-Romagna"), names(cl.getChildren("10", null)));
		// The place asked about, id 11, is left out of its own siblings.
		assertEquals(Arrays.asList("Emilia-Romagna"), names(cl.getSiblings("11", "en")));
		// With lang it, each neighbour carries the gazetteer's name for that language where one
		// exists.
		assertEquals(Arrays.asList("Spagna", "Francia", "Svizzera"), names(cl.getNeighbourgh("10", "it")));
		// Parents run from the root down to the place itself, so id 31's own name comes last.
		assertEquals(Arrays.asList("Earth", "Europe", "France", "Paris"), names(cl.getParents("31", null)));
	}
}
