/*
 * Marker subtype of XmlBeans' XmlObject declaring no members itself.
 */
package util.xml;

import org.apache.xmlbeans.XmlObject;

public interface XmlExtension extends XmlObject {
}
