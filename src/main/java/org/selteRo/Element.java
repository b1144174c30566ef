package org.selteRo;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with a name, attributes in document order and mixed content (elements, text and
 * processing instructions) kept as the parser gives it.
 */
public class Element extends Content implements Parent {
	private static final long serialVersionUID = 1L;

	protected String name;
	protected List content = new ArrayList();
	protected List attributes = new ArrayList();

	public Element(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The live list of this element's content.
	 */
	public List getContent() {
		return content;
	}

	/**
	 * The live list of this element's attributes, in document order.
	 */
	public List getAttributes() {
		return attributes;
	}

	/**
	 * The child elements, in order.
	 */
	public List getChildren() {
		List children = new ArrayList();
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) instanceof Element)
				children.add(content.get(i));
		}
		return children;
	}

	/**
	 * The first child element with this name, or <code>null</code>.
	 */
	public Element getChild(String name) {
		for (int i = 0; i < content.size(); i++) {
			Object obj = content.get(i);
			if (obj instanceof Element && ((Element) obj).getName().equals(name))
				return (Element) obj;
		}
		return null;
	}

	/**
	 * The text of the first child element with this name, or <code>null</code> when there is none.
	 */
	public String getChildText(String name) {
		Element child = getChild(name);
		if (child == null)
			return null;
		return child.getText();
	}

	/**
	 * The text directly inside this element, not that of its child elements.
	 */
	public String getText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) instanceof Text)
				text.append(((Text) content.get(i)).getText());
		}
		return text.toString();
	}

	public String getTextTrim() {
		return getText().trim();
	}

	/**
	 * Replaces all content with one text.
	 */
	public Element setText(String text) {
		content.clear();
		return addContent(new Text(text));
	}

	public Element addContent(Content child) {
		child.setParent(this);
		content.add(child);
		return this;
	}

	/**
	 * Replaces all content with the given list.
	 */
	public Element setContent(List newContent) {
		content = new ArrayList();
		for (int i = 0; i < newContent.size(); i++)
			addContent((Content) newContent.get(i));
		return this;
	}

	/**
	 * The text of this element and of all its descendants, in document order.
	 */
	public String getValue() {
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < content.size(); i++) {
			Object obj = content.get(i);
			if (obj instanceof Element || obj instanceof Text)
				value.append(((Content) obj).getValue());
		}
		return value.toString();
	}
}
