package app.xml.model;

/**
 * Marker subtype of XmlModel; declares no members of its own.
 */
public interface XmlLinkedModel extends XmlModel {
}
