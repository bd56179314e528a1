package app.xml.model;

import org.apache.xmlbeans.XmlObject;

/**
 * Marker subtype of XmlObject; declares no members of its own.
 */
public interface XmlLinkedModel extends XmlObject {
}
