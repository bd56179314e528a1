/*
 * Extends XmlBeans XmlObject with one accessor, getStamp, returning a long.
 */
package app.xml.model;

import org.apache.xmlbeans.XmlObject;

public interface TimedXmlObject extends XmlObject {
    long getStamp();

}
