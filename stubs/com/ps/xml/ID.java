// Stand-in for the host tool's API (com.ps.xml): the id of a model element, fresh or read from a string.
package com.ps.xml;

import java.util.UUID;

public class ID {
	private final String m_Id;

	public ID() {
		this(UUID.randomUUID().toString());
	}

	public ID(String id) {
		m_Id = id;
	}

	public boolean equals(Object other) {
		return other instanceof ID && ((ID) other).m_Id.equals(m_Id);
	}

	public int hashCode() {
		return m_Id.hashCode();
	}

	public String toString() {
		return m_Id;
	}
}
