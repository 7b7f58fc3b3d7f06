package com.lanvivo.pimember.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the payment gateway's XML replies.
 */
public class XmlParser {

    /**
     * Parses an XML string into a DOM document; null when the text is not well-formed XML.
     */
    public Document getDomElement(String xml) {
        try {
            // Uses a fresh factory with default settings on each call. A null xml makes
            // StringReader throw NullPointerException, which this catch does not cover.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text of the first element named tag under item, or "" when there is none.
     */
    public String getValue(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        // Searches all descendants and takes only the first match. A missing tag and an empty
        // element both give "".
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
