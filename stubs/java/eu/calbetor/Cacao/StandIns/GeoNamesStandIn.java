package eu.calbetor.Cacao.StandIns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the GeoNames web services, which cannot be reached here (see the README): an HTTP
 * server answering search (name_equals, maxRows, featureClass), hierarchy, children, siblings and
 * neighbours (geonameId, lang) from a gazetteer file, in GeoNames' XML layout. Clients reach it as
 * their HTTP proxy. Start: GeoNamesStandIn port gazetteerFile.
 */
public class GeoNamesStandIn implements HttpHandler {

	/**
	 * Gazetteer rows by id: id, name, fcl, fcode, countryCode, countryName, parent, neighbours, names.
	 */
	private Map<String, String[]> places = new LinkedHashMap<String, String[]>();

	public GeoNamesStandIn(File gazetteer) throws IOException {
		for (String line : Files.readAllLines(gazetteer.toPath(), StandardCharsets.UTF_8))
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				String[] row = Arrays.copyOf(line.split("\\|", -1), 9);
				places.put(row[0], row);
			}
	}

	public static HttpServer start(int port, File gazetteer) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new GeoNamesStandIn(gazetteer));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("GeoNames stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	public void handle(HttpExchange ex) throws IOException {
		Hashtable<String, String> q = new Hashtable<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String op = ex.getRequestURI().getPath().replaceAll(".*/", "");
		String[] place = q.containsKey("geonameId") ? places.get(q.get("geonameId")) : null;
		Vector<String[]> res = new Vector<String[]>();
		if (op.equals("search")) {
			int max = q.containsKey("maxRows") ? Integer.parseInt(q.get("maxRows")) : 100;
			for (String[] p : places.values())
				if (res.size() < max && p[1].equalsIgnoreCase(q.get("name_equals"))
						&& (!q.containsKey("featureClass") || p[2].equals(q.get("featureClass"))))
					res.add(p);
		} else if (op.equals("hierarchy")) {
			for (String[] p = place; p != null; p = places.get(p[6]))
				res.add(0, p);
		} else if (place != null) {
			for (String[] p : places.values())
				if ((op.equals("children") && p[6].equals(place[0]))
						|| (op.equals("siblings") && p[6].equals(place[6]) && p != place)
						|| (op.equals("neighbours") && Arrays.asList(place[7].split(",")).contains(p[0])))
					res.add(p);
		}
		// totalResultsCount here is the number of rows returned, capped by maxRows, while GeoNames
		// reports the count of all matches in that element.
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<geonames>\n<totalResultsCount>"
				+ res.size() + "</totalResultsCount>\n");
		for (String[] p : res) {
			xml.append("<geoname><name>").append(escape(name(p, q.get("lang")))).append("</name><geonameId>").append(p[0])
					.append("</geonameId><fcl>").append(p[2]).append("</fcl><fcode>").append(p[3]).append("</fcode><countryCode>")
					.append(p[4]).append("</countryCode><countryName>").append(escape(p[5])).append("</countryName></geoname>\n");
		}
		byte[] body = xml.append("</geonames>\n").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The place's name in lang, when the gazetteer has one.
	 */
	private static String name(String[] p, String lang) {
		for (String n : (p[8] == null ? "" : p[8]).split(";"))
			if (lang != null && n.startsWith(lang + "="))
				return n.substring(lang.length() + 1);
		return p[1];
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}
}
