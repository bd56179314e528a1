/*
 * Extends XmlBeans XmlObject with a single String-returning getText accessor.
 */
package app.xml.model;

import org.apache.xmlbeans.XmlObject;

public interface TextXmlObject extends XmlObject {
    String getText();
}
