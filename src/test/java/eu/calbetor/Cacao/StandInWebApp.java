package eu.calbetor.Cacao;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The stand-in web app of stubs/webapp in Jetty, on a free port of this machine.
 */
public class StandInWebApp {

	/**
	 * Port 0 lets the system choose a free port. url reads the port actually bound.
	 */
	public final Server server = new Server(0);

	public final WebAppContext context;

	public StandInWebApp() throws Exception {
		this("stubs/webapp");
	}

	/**
	 * The web app of the given folder.
	 */
	public StandInWebApp(String webapp) throws Exception {
		context = new WebAppContext(webapp, "/");
		// Classes are looked up on the test class path before the web app's own, so both use the
		// same classes.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		// The server starts in the constructor, and the caller has to stop it.
		server.start();
	}

	public String url(String path) {
		// This is the single connector made by new Server(0).
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
	}
}
