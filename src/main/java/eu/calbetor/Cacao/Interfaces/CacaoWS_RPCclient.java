/*
 * Base for Axis2 RPC clients. Subclasses pass operation arguments to sendRPCrequest and get back
 * the service's single String result, or null after the failure is logged. A timeout set through
 * setTimeout applies to every later request, and printToFile writes a DOM document to disk as
 * indented UTF-8 XML.
 */
package eu.calbetor.Cacao.Interfaces;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class CacaoWS_RPCclient {

	private Logger logger = Logger.getLogger(CacaoWS_RPCclient.class);
	/**
	 * Values of zero or below leave the Axis2 default timeout in place; -1 marks it as unset.
	 */
	private long timeout = -1;
	
	
	/**
	 * Builds a new client on each call, so options do not carry over between requests. The
	 * blocking call expects one String result, which is taken from response[0].
	 */
	protected String sendRPCrequest (Object[] input, String endpoint, String namespace, String operationName) {
		try {
			RPCServiceClient serviceClient = new RPCServiceClient();
			Options options = serviceClient.getOptions();
			EndpointReference targetEPR = new EndpointReference(endpoint);
			options.setTo(targetEPR);
			// an HttpClient that honours the JVM's proxy settings (http.proxyHost, http.proxyPort)
			options.setProperty(HTTPConstants.CACHED_HTTP_CLIENT, HttpClientBuilder.create().useSystemProperties().build());
			if (timeout > 0)
				options.setTimeOutInMilliSeconds(timeout);
			QName operation = new QName(namespace, operationName);
			Class[] returnTypes = new Class[]{String.class};			
			Object[] response = serviceClient.invokeBlocking(operation , input, returnTypes);
			return (String) response[0];
		} catch (Exception e) {
			logger.error("Error sending request to WS: " + endpoint + " - " + operationName +" with " +Arrays.toString(input), e);
		}
		return null;
	}
	
	protected void printToFile(Document dom, String fname) {
        // try-with-resources closes the stream, and I/O errors are only logged.
        try (FileOutputStream out = new FileOutputStream(new File(fname))) {
            OutputFormat format = new OutputFormat(dom);
            format.setEncoding("UTF-8");
            format.setIndenting(true);
            XMLSerializer serializer = new XMLSerializer(
                    out, format);

            serializer.serialize(dom);
        } catch(IOException e) {
        	logger.error(e);
        }
	}
	
	public void setTimeout (long timeout) {
		this.timeout = timeout;
	}
}
