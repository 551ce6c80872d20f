package com.galvavik.poker.bean;

import java.io.Serializable;

/**
 * A message that the server forwards: who sends it, to whom, in which namespace, and its body. It
 * travels as JSON inside a GameMessage of the "com:galvavik:packet:forward" namespace.
 */
public class ForwardPacket implements Serializable {

	private String from;
	private String to;
	private String namespace;
	private String body;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
