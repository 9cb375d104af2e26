/*
 * Runs the checker in a child JVM with a generated restart.sh that first runs the test's command
 * and then appends one line to restarts.log. Each test judges the outcome by three things: the
 * child's exit code, the number of lines in restarts.log and the single mail GreenMail receives.
 * The web app, the SMTPS server and the truststore are set up once for the class, and every test
 * starts with empty mailboxes.
 */
package eu.calbetor.Cacao.Apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.calbetor.Cacao.StandInWebApp;
import eu.calbetor.Cacao.StandIns.CACAO_queryWS;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * CacaoServiceTestAndRestart's main, run as its user runs it (it ends with System.exit), against
 * a copy of the stand-in web app, mailing to GreenMail's SMTPS server.
 */
public class CacaoServiceTestAndRestartTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static File webapp, trustStore;

	static StandInWebApp app;

	static GreenMail mail;

	@BeforeClass
	public static void start() throws Exception {
		// The tests move and rewrite files, so they work on a copy of stubs/webapp rather than the
		// source tree.
		webapp = tmp.newFolder("webapp");
		Path from = new File("stubs/webapp").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each parent directory is
			// created before the files inside it are copied.
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(from))
					Files.copy(p, webapp.toPath().resolve(from.relativize(p).toString()));
		}
		app = new StandInWebApp(webapp.getPath());
		// dynamicPort picks a free port, which check later reads back through
		// getSmtps().getPort(). With authentication disabled, the child can send without
		// credentials.
		mail = new GreenMail(ServerSetupTest.SMTPS.dynamicPort()).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		// The child JVM reads javax.net.ssl.trustStore as a file path, so GreenMail's bundled
		// keystore is copied out of the classpath to a real file.
		trustStore = new File(tmp.getRoot(), "greenmail.p12");
		Files.copy(GreenMail.class.getResourceAsStream("/greenmail.p12"), trustStore.toPath());
	}

	@AfterClass
	public static void stop() throws Exception {
		mail.stop();
		app.server.stop();
	}

	@Before
	public void noMail() throws Exception {
		// The mail server is shared by every test, so earlier mail is cleared to keep onlyMail's
		// count of one valid.
		mail.purgeEmailFromAllMailboxes();
	}

	private int check(String endpoint, String script) throws Exception {
		return check(endpoint, script, webapp.getPath());
	}

	private int check(String endpoint, String script, String workDir) throws Exception {
		File sh = new File(webapp, "restart.sh");
		// Each run of the script adds one line to restarts.log, which restarts() counts.
		Files.write(sh.toPath(), Arrays.asList(script, "echo restarted >> restarts.log"));
		// Deleting the log makes each check count only its own restarts.
		new File(webapp, "restarts.log").delete();
		// The child uses this test's java and classpath. Its arguments are the endpoint, the
		// script, the working directory, the recipient and the name that appears in the mail.
		// waitFor returns the code that main passes to System.exit.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dmail.smtp.host=127.0.0.1", "-Dmail.smtp.port=" + mail.getSmtps().getPort(),
				"-Djavax.net.ssl.trustStore=" + trustStore, "-Djavax.net.ssl.trustStorePassword=changeit",
				CacaoServiceTestAndRestart.class.getName(), endpoint, sh.getPath(), workDir, "admin@host.example", "WS1")
				.inheritIO().start().waitFor();
	}

	private static int restarts() throws Exception {
		File log = new File(webapp, "restarts.log");
		// A missing log means the script never ran, so there were zero restarts.
		return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
	}

	private static String onlyMail() throws Exception {
		MimeMessage[] msgs = mail.getReceivedMessages();
		assertEquals(1, msgs.length);
		assertEquals("admin@host.example", msgs[0].getAllRecipients()[0].toString());
		assertEquals("CACAO_WS status notification", msgs[0].getSubject());
		return GreenMailUtil.getBody(msgs[0]);
	}

	@Test
	public void aHealthyServiceNeedsNoRestartAndNoMail() throws Exception {
		// Exit code 1 marks a service that answers, with or without a restart; the failing tests
		// expect 0.
		assertEquals(1, check(app.url("/services/CACAO_queryWS"), ""));
		assertEquals(0, restarts());
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	public void aServiceBroughtBackByTheScriptIsReported() throws Exception {
		File records = new File(webapp, "WEB-INF/conf/records.txt");
		Files.move(records.toPath(), new File(webapp, "records.bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The service is expected to fail until the script moves records.txt back, so a single
		// restart brings it back.
		CACAO_queryWS.isServiceInited = false;
		assertEquals(1, check(app.url("/services/CACAO_queryWS"), "mv records.bak WEB-INF/conf/records.txt"));
		assertEquals(1, restarts());
		assertTrue(records.exists());
		String body = onlyMail();
		assertTrue(body, body.endsWith("The cacao WS on WS1 was restarted.."));
	}

	@Test
	public void aRestartThatCannotRunEndsInTheErrorMail() throws Exception {
		// The working directory does not exist, so the script cannot even start: nothing is logged
		// and the mail reports the error.
		assertEquals(0, check(app.url("/services/NoSuchWS"), "", new File(webapp, "missing").getPath()));
		assertEquals(0, restarts());
		assertTrue(onlyMail().startsWith("ERROR!!! "));
	}

	@Test
	public void aServiceThatNeverComesBackGivesUpAfter18Restarts() throws Exception {
		assertEquals(0, check(app.url("/services/NoSuchWS"), ""));
		// A service that never answers is restarted 18 times, each run logging a line, before main
		// gives up with exit code 0.
		assertEquals(18, restarts());
		String body = onlyMail();
		assertTrue(body, body.startsWith("ERROR!!! "));
		assertFalse(body.contains("was restarted"));
	}
}
