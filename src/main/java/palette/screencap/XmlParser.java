/*
 * Holds one DocumentBuilder, created once from the default factory when the class loads and shared
 * by all callers. If creation fails, the error is printed and getDocumentBuilder returns null.
 */
package palette.screencap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class XmlParser {
    private static final DocumentBuilderFactory FACTORY;
    private static DocumentBuilder BUILDER;
    static {
        FACTORY = DocumentBuilderFactory.newInstance();
        try {
            BUILDER = FACTORY.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    public static DocumentBuilder getDocumentBuilder() {
        return BUILDER;
    }
}
