package eu.calbetor.Cacao.Apps;

import com.sun.net.ssl.internal.ssl.Provider;

import eu.calbetor.Cacao.Components.Utils.RunTimer;
import eu.calbetor.Cacao.WS_Clients.CACAO_queryWS_client;

import java.io.File;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Cacao QueryService testing and broken service restarting tool. 
 * Uses a Tomcat restarting script and E-Mail notification.
 * 
 * PRE: Tomcat must be started and the CQS webservice must be deployed before executing this application.
 *      E-Mail address of the notification receiver must be set.
 * 
 * Step 1: Sending a test query to CACAO WebService
 * Step 2: In case a timeout/error was received (e.g. webservice reply takes too long,
 *         response message is invalid) Tomcat server is restarted using a given script 
 * Step 3: Again, test query is sent to the webservice
 * Step 4: Repeating step 2+3 for max 18 times
 * Step 5: Sending notification E-Mail if Tomcat was restarted or if the query WS could not
 *         be restored
 * 
 * NOTE:   Example usage with restart_cacao.sh and notification to admin@host.example:
 *         $java eu.calbetor.Cacao.Apps.CacaoServiceTestAndRestart 
 *                 http://SERVER:PORT/cQueryService restart_cacao.sh /tmp admin@host.example WS_ID
 * 
 */

public class CacaoServiceTestAndRestart {
	/**
	 * Expects five arguments in order: endpoint, restart script, working directory, notification
	 * address and service id; fewer throw before any check runs.
	 */
	public static void main(String[] args) {
		
		// The process exit code is the return value of checkWS, so 1 means healthy or recovered
		// and 0 means the restarts gave up.
		int res = checkWS(args[0], args[1], args[2], args[3], args[4]);
		System.exit(res);
	}
	
	/*
	 * Sending test query and restart broken Tomcat.
	 */
	public static int checkWS(String wsEndpoint, 
								 String restartScript, 
								 String workingDirectory, 
								 String adminMail, 
								 String WS_ID) {

		/* Return value:
		 * 1 = OK (no restart needed or restart was ok)
		 * 0 = Problem (service could not be restarted)
		 * 
		 */
		
		SimpleDateFormat df = new SimpleDateFormat();
		System.out.println("> "+df.format(new Date(System.currentTimeMillis()))+
				" Check CACAO_queryWS service status.");
		
		/* ****** Setting up a CACACO webservice client ******** */
		CACAO_queryWS_client queryClient = new CACAO_queryWS_client(wsEndpoint);

		/* ****** Setting some runtime variables ******** */
		File workingDir = new File(workingDirectory);  // Working dir for restart command
		RunTimer rt = new RunTimer();
		
		int loopCnt		= 0;
		int loopMax		= 18; // maximum number of restarts
		int maxResponseTime = 3000; // limit in ms until WS becomes unaccessible.
		int setupTime	= 120000; // 2 minutes, until Tomcat is successfully restarted and query ll 
								 // successfully executed
		int sleeptime 	= 3000;
		
		/* ****** FIRST QUERY ******** */			
		String msg 	= queryClient.processQueryAndSearch("Krieg", 
				   									"de", 
				   									new String[]{"en", "de"}, 
				   									new String[]{"libraryID"}, 
				   									0, 
				   									1);
		
		boolean tooSlow = false;
		
		// The timer starts at its construction, before the first query, so the elapsed time covers
		// that query as well as client setup.
		if ( rt.getElapsedTimeMillis() > maxResponseTime) // if the first query took longer than 3 sec it ll fail
			tooSlow = true;
		
		/* ***********  TEST LOOP ************ */
		while (( msg==null || msg.trim().length()==0 || 
				!queryClient.parseResultMSG(msg) || 
				queryClient.getRecords().size()==0 ) || tooSlow) {
			
			// Without this bound the loop would restart forever on a service that never recovers;
			// after 18 tries loopCnt is raised past loopMax and the failure branch below is taken.
			if (loopCnt<loopMax ) {

				/* ********* RESTART CACAO TOMCAT USING A RESTART SCRIPT ********* */
				System.out.println("> "+df.format(new Date(System.currentTimeMillis()))+
						" Restarting Tomcat.. ("+loopCnt+")");
				try {
					// The script runs through sh with workingDirectory as its current directory,
					// so relative paths inside the script resolve from there. Its output goes to
					// this program's own, so a full pipe cannot block it.
					Process proc = new ProcessBuilder("sh", restartScript).directory(workingDir).inheritIO().start();
					// Waits for the restart script to exit; the following sleep gives Tomcat extra
					// time before the retry query.
					proc.waitFor();
					Thread.sleep(sleeptime);
				} catch (Exception e) {
					// A failed or interrupted restart counts as a restart that did not help.
					e.printStackTrace();
				}

				
				/* ****** RETRY QUERY after Tomcat was restarted********* */
				queryClient.setTimeout(setupTime);
				// Retries are judged only on their reply; the slowness test applies just to the
				// first query, and from here on the longer setupTime timeout is in force.
				tooSlow = false;
				msg 	= queryClient.processQueryAndSearch("Krieg", 
						"de", 
						new String[]{"en", "de"}, 
						new String[]{"libraryID"}, 
						0, 
						1);
				// Counts restarts, not queries: loopCnt is 0 when the first query passed and no
				// restart ran.
				loopCnt++;
			}
			else {
				loopCnt++;
				break;
			}
		}

		/* ********* SEND NOTIFICATION E-MAIL ************ */			
		if (loopCnt<=loopMax) { // if Tomcat was successfully restarted or no restart was needed

			// Mail is sent only after at least one restart; a check that passes at once stays
			// silent.
			if (loopCnt>0) // was Tomcat restarted?
				sendAlertEmail(df.format(new Date(System.currentTimeMillis()))+
						" The cacao WS on "+WS_ID+" was restarted..", adminMail);
			
			System.out.println("> "+df.format(new Date(System.currentTimeMillis()))+"check OK..");
			return 1;
		}
		else { // if the restart loop gave up
			System.out.println("> "+df.format(new Date(System.currentTimeMillis()))+
					" Problem! Service could not be restarted");
			
			// Reached only after loopMax restarts that did not help, since the loop only breaks
			// once loopCnt is no longer below loopMax.
			sendAlertEmail("ERROR!!! "+df.format(new Date(System.currentTimeMillis()))+
					" The cacao WS on "+WS_ID+" is not properly working and could not be restarted..", adminMail);
			return 0;
		}
	// end checkWS
	}


	/*
	 * Sends an alert email when some error is detected.
	 */
	public static boolean sendAlertEmail(String msgAsStr, String to) {
		
		try{
		final String sender = "service-alerts@mail.example";  // username for SMTP server
		final String pwd    = "SMTP_PASSWORD_PLACEHOLDER";  // password for SMTP server
		String subject = "CACAO_WS status notification";

		// Adds a security provider each time a mail is sent; Security.addProvider does nothing if
		// a provider with the same name is already installed.
		Security.addProvider( new Provider());
		
		boolean debug = false; // debugging email session
		
        Properties props = new Properties();
        
        // gmail configuration, unless system properties mail.smtp.host and mail.smtp.port name another server
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        String port = System.getProperty("mail.smtp.port", "465");
        props.put("mail.smtp.auth", "true");
        props.put("mail.debug", Boolean.toString(debug));
        props.put("mail.smtp.starttls.enable","true");
        // An SSL socket factory with fallback disabled means the connection is TLS from the start
        // (port 465 by default) and never drops to plain SMTP.
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.socketFactory.port", port);
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");

        Authenticator auth = new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(sender, pwd);
			}
		};
        
        // Session.getInstance builds a new session on each call, so these properties and
        // credentials apply to this mail only.
        Session session = Session.getInstance(props, auth);
        session.setDebug(debug); // debugging session

        Message msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(sender));
        msg.setSubject(subject) ;
        
        InternetAddress[] addressTo = new InternetAddress[1]; // only one receiver possible here
        addressTo[0] = new InternetAddress(to);
        msg.setRecipients(Message.RecipientType.TO, addressTo);
        msg.setContent( msgAsStr  , "text/plain");

        msg.saveChanges();

        // Any failure in building or sending the mail is caught below, printed and reported as a
        // false return value; checkWS ignores the value.
        Transport.send(msg);
		
        return true;
		}
		catch ( Exception e) {e.printStackTrace(); return false;}
	}
	
}
