package com.obdabex.smartcooker.utils.plist;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a .scriptinfo plist into a PlistItem tree with PlistHandler. The parser is not namespace
 * aware, because PlistHandler compares qualified names, and the DOCTYPE's DTD is never fetched.
 * Any failure, including a root that is not a dict, is reported as an IOException.
 */
public class ParaseXml {

	private PlistItem root;

	public void parseData(InputStream in) throws IOException {
		root = null;
		PlistHandler handler = new PlistHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			reader.setContentHandler(handler);
			// Errors are thrown to the catch below instead of being printed by the parser.
			reader.setErrorHandler(handler);
			reader.parse(new InputSource(in));
		} catch (SAXException e) {
			throw new IOException("bad plist: " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (RuntimeException e) {
			// PlistHandler fails this way on a value outside any dict or array.
			throw new IOException("bad plist structure", e);
		}
		PlistItem item = handler.getPlitItem();
		if (item == null || item.getType() != PlistItem.type_dict) {
			throw new IOException("plist root is not a dict");
		}
		root = item;
	}

	/** The root dict of the last successful parse, or null. */
	public PlistItem getPlitItem() {
		return root;
	}

}
