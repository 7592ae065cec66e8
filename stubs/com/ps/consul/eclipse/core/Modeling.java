// Stand-in for the host tool's API (com.ps.consul.eclipse.core): builds the XML nodes of properties,
// constants and of the property messages that update listeners append to a model update.
package com.ps.consul.eclipse.core;

import com.ps.xml.ID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Modeling {
	public static Node createPropertiesNode(Document doc) {
		return doc.createElement("properties");
	}

	public static Node createProperty(Document doc, ID id, String name, String type, Boolean inherited,
			Boolean fixed, boolean hidden, String desc) {
		Element prop = create(doc, "property", "id", id, desc);
		prop.setAttribute("name", name);
		prop.setAttribute("type", type);
		prop.setAttribute("inherited", String.valueOf(inherited));
		prop.setAttribute("fixed", String.valueOf(fixed));
		prop.setAttribute("hidden", String.valueOf(hidden));
		return prop;
	}

	public static Node createConstant(Document doc, ID id, String type, String value, String desc) {
		Element constant = create(doc, "constant", "id", id, desc);
		constant.setAttribute("type", type);
		constant.setTextContent(value);
		return constant;
	}

	public static Node createAddPropertyMsg(Document doc) {
		return doc.createElement("addproperty");
	}

	public static Node createChangePropertyMsg(Document doc, ID propertyId) {
		return create(doc, "changeproperty", "pid", propertyId, null);
	}

	public static Node createChangeConstantMsg(Document doc, ID constantId) {
		return create(doc, "changeconstant", "cid", constantId, null);
	}

	public static Node createNewValueMsg(Document doc, String value) {
		Element node = doc.createElement("newvalue");
		node.setTextContent(value);
		return node;
	}

	private static Element create(Document doc, String name, String idAttribute, ID id, String desc) {
		Element node = doc.createElement(name);
		node.setAttribute(idAttribute, id.toString());
		if (desc != null)
			node.setAttribute("desc", desc);
		return node;
	}
}
