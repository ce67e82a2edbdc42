/*
 * A SAX handler that collects the text of the version and description elements. The caller parses
 * with it and then reads the trimmed values.
 */
package com.dalmevo.xhm.version;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析服务器的版本文件：取 <version>、<description> 两个标签的文字。
 */
public class VersionParseXml extends DefaultHandler {

	private final StringBuilder version = new StringBuilder();
	private final StringBuilder description = new StringBuilder();
	private StringBuilder current;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Without namespace processing, SAX passes an empty localName, so the qualified name is
		// used instead.
		String tag = localName.length() > 0 ? localName : qName;
		// Any other start tag clears current, so text of nested or sibling elements is never mixed
		// in.
		current = "version".equals(tag) ? version : "description".equals(tag) ? description : null;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Closing any element stops collection, so whitespace between tags isn't appended.
		current = null;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (current != null) {
			// SAX may split one text node across several calls, so text is appended rather than
			// set.
			current.append(ch, start, length);
		}
	}

	public String getVersion() {
		return version.toString().trim();
	}

	public String getDescription() {
		return description.toString().trim();
	}
}
