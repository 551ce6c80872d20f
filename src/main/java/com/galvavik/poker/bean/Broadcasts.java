/*
 * Smack IQ packet whose child element is <b xmlns="com:message:broadcasts"> wrapping the body
 * text. The body is inserted as is, without escaping, so it must already be valid XML content.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;

public class Broadcasts extends IQ implements Serializable {
	private String body;

	@Override
	public String getChildElementXML() {
		// An unset body makes building the XML throw, so setBody must be called before sending.
		if (getBody() == null) {
			throw new RuntimeException("Broadcasts body is empty");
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
		return "b";
	}
	public String getNamespace() {
		return "com:message:broadcasts";
	}
	public void setBody(String body) {
		this.body = body;
	}

}
