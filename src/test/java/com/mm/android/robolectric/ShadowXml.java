/*
 * Both Xml.parse overloads feed their input to a JDK SAX reader built by reader(), with the
 * caller's ContentHandler attached, so the handler gets its events straight from the JDK parser.
 */
package com.mm.android.robolectric;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Android's Xml.parse runs the native Expat parser, which Robolectric's native runtime lacks
 * (UnsatisfiedLinkError in ExpatParser). The same SAX events come from the JDK's parser.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding names use underscores while SAX expects hyphenated charset names, so UTF_8
        // becomes "UTF-8".
        source.setEncoding(encoding.name().replace('_', '-'));
        reader(contentHandler).parse(source);
    }

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            reader(contentHandler).parse(new InputSource(new java.io.StringReader(xml)));
        } catch (IOException e) {
            // This overload declares only SAXException, so an IOException from reading the string
            // is rethrown unchecked.
            throw new AssertionError(e);
        }
    }

    private static XMLReader reader(ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
            // With namespace awareness, startElement gets the namespace URI and the local name
            // apart from the prefix.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            return reader;
        } catch (ParserConfigurationException e) {
            // A factory that cannot be configured surfaces as SAXException, the checked type both
            // parse overloads already declare.
            throw new SAXException(e);
        }
    }
}
