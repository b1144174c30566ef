package org.selteRo;

/**
 * A reference to an entity that was not expanded.
 */
public class EntityRef extends Content {
	private static final long serialVersionUID = 1L;

	public String getValue() {
		return "";
	}
}
