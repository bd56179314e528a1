/*
 * Extends XmlBeans XmlObject without declaring any members of its own.
 */
package app.xml.model;

import org.apache.xmlbeans.XmlObject;

public interface XmlListNode extends XmlObject {
}
