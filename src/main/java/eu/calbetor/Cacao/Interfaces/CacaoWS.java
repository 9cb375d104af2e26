/*
 * Base for Axis2 services that locate their configuration file from service parameters and return
 * results as XML strings. A subclass finds its init file during a request, builds a DOM Document
 * and passes it to writeResponseDocumentToString. A null document becomes an error document whose
 * root carries errorProcessingRequest="true". The Lifecycle callbacks do nothing, and subclasses
 * keep their own init status.
 */
package eu.calbetor.Cacao.Interfaces;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis2.context.MessageContext;
import org.apache.axis2.context.ServiceContext;
import org.apache.axis2.service.Lifecycle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CacaoWS implements Lifecycle {

	public static final String baseDirParamName = "baseDir";
	public static final String configFolderParamName = "configFolder";
	public static final String initFileName = "initFile";
	public static final String ServiceClass = "ServiceClass";
	public static final String errorProcessingRequestAttr = "errorProcessingRequest";

	public CacaoWS() {
		super();
	}

	/**
	 * Joins the configFolder and initFile parameters, e.g. folder conf and file init.xml give the
	 * absolute path of conf/init.xml against the working directory. Returns null when no request
	 * is in progress, since there is then no current MessageContext.
	 */
	protected String getConfigurationFilePathFromMessageContext() {
		MessageContext messageContext = MessageContext.getCurrentMessageContext();
		if (messageContext != null) {
			String configFolder = messageContext.getParameter(CacaoWS.configFolderParamName).getValue().toString();
			String fname = messageContext.getParameter(CacaoWS.initFileName).getValue().toString();
			File conf = new File(new File(configFolder), fname);
			return conf.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Output is indented UTF-8. A serialization failure yields null, while a null doc yields the
	 * error document.
	 */
	protected String writeResponseDocumentToString(Document doc, String rootElmTag) {
		if (doc == null) { return createResponseErrorDocument(rootElmTag); }
		StringWriter tmp;
		try {
			tmp = new StringWriter();
			XMLSerializer serializer = new XMLSerializer(tmp, new OutputFormat(doc, "UTF-8", true));
			serializer.serialize(doc);
			return tmp.toString();
		} catch (Exception e) {
			return null;
		}
	}

	protected String createResponseErrorDocument(String rootElmTag) {
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document doc;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			doc = db.newDocument();
			Element rootElm = doc.createElement(rootElmTag);
			rootElm.setAttribute(CacaoWS.errorProcessingRequestAttr, "true");
			doc.appendChild(rootElm);
			// doc is non-null here, so this call serializes it rather than coming back to this
			// method.
			return writeResponseDocumentToString(doc, rootElmTag);
		} catch (Exception e1) {
			return null;
		}
	}

	@Override
	public void init(ServiceContext arg0) {}

	@Override
	public void destroy(ServiceContext arg0) {}

	public abstract void setServiceInitStatus(boolean pInitStatus);

	public abstract boolean getServiceInitStatus();

}
