package org.selteRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed XML document: its processing instructions and its root element, in document order.
 */
public class Document implements Parent {
	List content = new ArrayList();
	Element root;

	public Document() {
	}

	/**
	 * The live list of the document's top-level content.
	 */
	public List getContent() {
		return content;
	}

	public Element getRootElement() {
		return root;
	}

	/**
	 * Adds top-level content; the first element added becomes the root.
	 */
	public Document addContent(Content child) {
		if (root == null && child instanceof Element)
			root = (Element) child;
		child.setParent(this);
		content.add(child);
		return this;
	}

	public Document getDocument() {
		return this;
	}
}
