package eu.calbetor.Cacao.StandIns;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.rpc.receivers.RPCMessageReceiver;
import org.apache.axis2.wsdl.WSDLConstants;

/**
 * Part of the stand-in web app (see the README): the RPC receiver of the translation stand-in,
 * which plays both translation services that the clients call, the default one and the Hungarian
 * one (at /axis2/services/TranslationWS), each with a namespace of its own. It takes a request in
 * any namespace as one in the service's.
 */
public class AnyNamespaceRPCMessageReceiver extends RPCMessageReceiver {

	@Override
	public void invokeBusinessLogic(MessageContext inMessage, MessageContext outMessage) throws AxisFault {
		OMElement request = inMessage.getEnvelope().getBody().getFirstElement();
		QName expected = inMessage.getAxisOperation().getMessage(WSDLConstants.MESSAGE_LABEL_IN_VALUE).getElementQName();
		if (request != null && expected != null)
			request.setNamespace(request.getOMFactory().createOMNamespace(expected.getNamespaceURI(), "ns"));
		super.invokeBusinessLogic(inMessage, outMessage);
	}
}
