/*
 * Smack IQ packet of type SET whose child element name, namespace and body are set per message.
 * The body is placed between the tags unescaped. For example, element "g", namespace "x:y" and
 * body "abc" produce <g xmlns="x:y">abc</g>.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;

public class GameMessage extends IQ implements Serializable {
	private String namespace;
	private String elementName;
    private String body;
    
	public GameMessage() {
		// Every message starts as type SET; a caller can still change the type later.
		super.setType(Type.SET);
	}

	@Override
	public String getChildElementXML() {
		// Only the body is checked. A null element name or namespace is appended as the text
		// "null".
		if (getBody() == null) {
			throw new RuntimeException("body is empty");
		}
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");
		buf.append(getBody());
        buf.append("</").append(getElementName()).append(">");
		return buf.toString();
	}

	public String getBody() {
		return body;
	}
	public String getElementName() {
		return elementName;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setBody(String body) {
		this.body = body;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
}
