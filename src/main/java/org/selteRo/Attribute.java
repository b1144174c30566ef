package org.selteRo;

import java.io.Serializable;

/**
 * A name="value" pair of an element.
 */
public class Attribute implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
