package eu.calbetor.Cacao.StandIns;

import eu.calbetor.Cacao.Components.Utils.CacaoAxisServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Part of the stand-in web services (see the README): reads a service's configuration file, whose
 * paths are relative to the web app (WEB-INF/...).
 */
class StandInConf {

	private Properties props = new Properties();

	StandInConf(String confFile) throws IOException {
		InputStream in = new FileInputStream(confFile);
		try {
			props.load(in);
		} finally {
			in.close();
		}
	}

	File file(String key) {
		return new File(CacaoAxisServlet.makeRelativePathsAbsolute(props.getProperty(key)));
	}

	String get(String key) {
		return props.getProperty(key);
	}

	/**
	 * The lines of a data file that are neither empty nor comments (#).
	 */
	List<String> lines(String key) throws IOException {
		List<String> res = new ArrayList<String>();
		for (String line : Files.readAllLines(file(key).toPath(), StandardCharsets.UTF_8))
			if (line.trim().length() > 0 && !line.startsWith("#"))
				res.add(line);
		return res;
	}
}
