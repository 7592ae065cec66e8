// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): what changed in a model, and which element.
package com.ps.consul.eclipse.core.model;

import com.ps.xml.ID;

public class ModelChangedEvent {
	public static final int ELEMENT_REMOVED = 261;
	public static final int ELEMENT_CHANGED = 262;
	public static final int MIMETYPE_CHANGED = 266;

	private final int m_Type;
	private final ID m_ElementID;

	public ModelChangedEvent(int type, ID elementId) {
		m_Type = type;
		m_ElementID = elementId;
	}

	public int getType() {
		return m_Type;
	}

	public boolean hasElementID() {
		return m_ElementID != null;
	}

	public ID getElementID() {
		return m_ElementID;
	}
}
