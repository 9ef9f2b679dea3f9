/*
 * Loads string key/value pairs from an XML stream into an in-memory map using a SAX parser, then
 * serves them as strings or integers. Each element whose local name is "item" adds its "key" and
 * "value" attributes, and all other elements are ignored. The map is never cleared, so repeated
 * parseProperties calls add to earlier results, and a later duplicate key overwrites the earlier
 * value.
 */
package unnamed;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PropertyManager {
    /**
     * Filled only by parseProperties; an item that lacks an attribute stores null for it, and
     * HashMap accepts a null key.
     */
    private final HashMap<String, String> properties = new HashMap<String, String>();

    public boolean parseProperties(InputStream in) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // startElement matches on localName, which only a namespace-aware parser fills in.
        factory.setNamespaceAware(true);
        try {
            SAXParser parser = factory.newSAXParser();
            DefaultHandler handler = new DefaultHandler() {
                // external entities are never resolved
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);
                    if (localName.equals("item")) {
                        properties.put(attributes.getValue("key"), attributes.getValue("value"));
                    }
                }
            };

            // Items go into the map as they are read, so a parse that fails partway keeps the
            // entries read before the error even though it returns false.
            parser.parse(in, handler);
            return true;
        } catch (Exception e) {
            QikuLogger.error("e", "propertyManager.init() " + e);
            e.printStackTrace();
        }
        return false;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public int getIntProperty(String key) {
        String value = properties.get(key);
        try {
            // A missing key gives a null value, which parseInt rejects with NumberFormatException,
            // so absent and non-numeric values both return -1; a stored "-1" cannot be told apart
            // from them.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static String getPropertyOrDefault(PropertyManager manager, String key, String defVal) {
        if (manager != null) {
            String value = manager.getProperty(key);
            // An empty string counts as absent just like null, so an item with value "" falls back
            // to defVal.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return defVal;
    }
}
