// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): carries the XML message of an update.
package com.ps.consul.eclipse.core.model;

import org.w3c.dom.Node;

public class ModelUpdateEvent {
	private final Node m_Update;

	public ModelUpdateEvent(Node update) {
		m_Update = update;
	}

	public Node getUpdate() {
		return m_Update;
	}
}
