package app.xml.model;

import org.apache.xmlbeans.XmlObject;

/**
 * XmlObject subtype whose only addition is a long stamp.
 */
public interface StampedXmlModel extends XmlObject {
    long getStamp();

}
