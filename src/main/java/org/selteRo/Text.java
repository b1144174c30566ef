package org.selteRo;

/**
 * Character data inside an element.
 */
public class Text extends Content {
	private static final long serialVersionUID = 1L;

	protected String value;

	public Text(String str) {
		value = str;
	}

	public String getText() {
		return value;
	}

	public String getValue() {
		return value;
	}
}
