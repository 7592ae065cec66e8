// Stand-in for the host tool's API (com.ps.xml): DOM helpers for the model's XML messages.
package com.ps.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NodeEx {
	public static String getName(Node node) {
		return node.getNodeName();
	}

	/** The first child element of that name, or null. */
	public static Node find(Node node, String name) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
				return child;
		}
		return null;
	}

	public static String getAttribute(Node node, String name) {
		return ((Element) node).getAttribute(name);
	}
}
