package eu.calbetor.Cacao.Connectors.OAIPMH;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET of url?query; the JVM's proxy settings apply.
 */
public class HTTPRequest {

	private String query;
	private String url;

	public HTTPRequest(String query, String url) {
		this.query = query;
		this.url = url;
	}

	/**
	 * The body of the reply, read as UTF-8.
	 */
	public String getResponse() throws IOException {
		// The query is appended as given, so the caller must URL-encode it.
		HttpURLConnection con = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		// HttpURLConnection throws IOException here for error statuses such as 404 or 500.
		InputStream in = con.getInputStream();
		try {
			// Always decoded as UTF-8, whatever charset the reply declares.
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
			con.disconnect();
		}
	}
}
