package app.xml.model;

/**
 * XmlModel subtype whose only addition is a long stamp.
 */
public interface StampedXmlModel extends XmlModel {
    long getStamp();

}
