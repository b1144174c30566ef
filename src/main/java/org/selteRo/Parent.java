package org.selteRo;

/**
 * Something that holds content: a Document or an Element.
 */
public interface Parent {
	/**
	 * This returns the owning Document, which may be <code>null</code>.
	 */
	Document getDocument();
}
