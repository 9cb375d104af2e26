package eu.calbetor.Cacao.Components.Utils;

import java.io.File;
import java.lang.reflect.Field;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.axis2.description.AxisService;
import org.apache.axis2.transport.http.AxisServlet;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This is the class extension of the Axis servlet: by calling the methods init
 * we can set specific properties at the beginning of the service initialization
 * in particular we can specify the folder containing the configuration 
 * files and the names of the web services deployed on the web server    
 */
public class CacaoAxisServlet extends AxisServlet {

	private static final long serialVersionUID = -9134445688798303435L;

	private static final String CACAOws_ConfHome = "CACAOws_ConfHome";

	private static final String CACAOws_Names = "CACAOws_Names";
	
	private static final String Log4jConfig = "Log4jConfig";
	
	public static final String CacaoSuiteWS_WebAppBase = "CacaoSuiteWS_WebAppBase";

	private static Logger logger = Logger.getLogger(CacaoAxisServlet.class
			.getName());

	@Override
	public void init(ServletConfig config) throws ServletException {
		// super.init must run first: it sets up axisConfiguration, which initCACAOService needs.
		super.init(config);

		try {
			String basePath = config.getServletContext().getRealPath("/");
			// some containers give the web app's folder without its final separator
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			try {
				// init the logger
				String configFile = basePath
						+ getInitParameter(CacaoAxisServlet.Log4jConfig);

				// Must be set before any call to makeRelativePathsAbsolute, which reads it back.
				System.setProperty(CacaoAxisServlet.CacaoSuiteWS_WebAppBase,
						basePath);
				// If logger configuration fails, the error is swallowed and startup continues.
				PropertyConfigurator.configure(configFile);
			} catch (Exception e) {
				// don't do anything ... possibly no logger has been deployed
			}

			logger.info("Initializing Axis Servlet for the CACAO Suite web app");

			String cacaoWSConfigFolder = basePath
					+ config.getInitParameter(CacaoAxisServlet.CACAOws_ConfHome);

			// check also for postfix "/"
			if (!cacaoWSConfigFolder.endsWith(File.separator)) {
				cacaoWSConfigFolder += File.separator;
			}

			// Splits on commas with any spaces around them: "a , b,c" gives a, b, c. Spaces at the
			// start or end of the whole value are kept. A missing parameter throws
			// NullPointerException, which the outer catch logs.
			String[] cacaoWSnames = config.getInitParameter(
					CacaoAxisServlet.CACAOws_Names).split("( )*,( )*");
			for (String wsName : cacaoWSnames) {
				initCACAOService(wsName, basePath, cacaoWSConfigFolder);
			}
		} catch (Exception e) {
			logger.error("Cannot initialize CacaoAxisServlet .. Maybe some init-parameter is missing: "
							+ "expected "
							+ CacaoAxisServlet.CACAOws_ConfHome
							+ " and "
							+ CacaoAxisServlet.CACAOws_Names
							+ " parameters.");
		}
	}

	private boolean initCACAOService(String serviceName, String basePath,String cacaoWSConfigFolder) {
		// Reached only if the Axis configuration was not set up by super.init.
		if (this.axisConfiguration == null) {
			logger.error("Could not get a reference to Axis configuration");
			return false;
		}

		try {
			AxisService srv = this.axisConfiguration.getService(serviceName);

			String classname = srv.getParameter("ServiceClass").getValue()
					.toString();
			srv.addParameter("baseDir", basePath);
			srv.addParameter("configFolder", cacaoWSConfigFolder);
			// clean the service initialization in the lowest level
			Field isInitedField = Class.forName(classname).getField(
					"isServiceInited");
			isInitedField.setBoolean(null, false);
		} catch (Exception e) {
			logger.error("Could not init " + serviceName + " with "
					+ cacaoWSConfigFolder, e);
			return false;
		}

		return true;
	}
	
	
	/**
	 * Make any path relative to WEB-INF absolute
	 * @param path
	 */
	public static String makeRelativePathsAbsolute(String path) {
		// Only the platform separator is matched, so on Windows "WEB-INF/x" is returned unchanged.
		// Example: base "/srv/app/" and "WEB-INF/conf" give "/srv/app/WEB-INF/conf". Before the
		// servlet has set the property, the path is returned as is.
		if (path.startsWith("WEB-INF" + File.separatorChar)) {
			String base = System.getProperty(CacaoSuiteWS_WebAppBase);
			if (base != null)
				return base+path;
		}
		return path;
	}
	
}
