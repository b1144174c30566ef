package org.selteRo.input;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.selteRo.Attribute;
import org.selteRo.Content;
import org.selteRo.Document;
import org.selteRo.Element;
import org.selteRo.JDOMException;
import org.selteRo.ProcessingInstruction;
import org.selteRo.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a Document from a file with the JDK's SAX parser. Element names are kept as the parser
 * hands them; adjacent character data becomes one Text, and comments are dropped.
 */
public class SAXBuilder {

	public SAXBuilder() {
	}

	public Document build(String file) throws JDOMException, IOException {
		final Document doc = new Document();
		DefaultHandler handler = new DefaultHandler() {
			Element current = null;
			StringBuffer text = new StringBuffer();

			void flushText() {
				if (text.length() > 0 && current != null)
					current.addContent(new Text(text.toString()));
				text.setLength(0);
			}

			void add(Content cnt) {
				if (current == null)
					doc.addContent(cnt);
				else
					current.addContent(cnt);
			}

			public void startElement(String uri, String localName, String qName, Attributes atts) {
				flushText();
				Element elm = new Element(qName);
				for (int i = 0; i < atts.getLength(); i++)
					elm.getAttributes().add(new Attribute(atts.getQName(i), atts.getValue(i)));
				add(elm);
				current = elm;
			}

			public void endElement(String uri, String localName, String qName) {
				flushText();
				current = current.getParentElement();
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void ignorableWhitespace(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void processingInstruction(String target, String data) {
				flushText();
				add(new ProcessingInstruction(target, data));
			}
		};
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new File(file), handler);
		}
		catch (SAXException e) {
			throw new JDOMException(file + ": " + e.getMessage(), e);
		}
		catch (ParserConfigurationException e) {
			throw new JDOMException(e.getMessage(), e);
		}
		return doc;
	}
}
