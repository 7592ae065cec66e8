// Stand-in for the host tool's API (com.ps.consul.eclipse.core.typemodel): an attribute of a type, with the type of its value.
package com.ps.consul.eclipse.core.typemodel;

public class TypeAttribute {
	private final Type m_ValueType;

	public TypeAttribute(Type valueType) {
		m_ValueType = valueType;
	}

	public Type getValueType() {
		return m_ValueType;
	}
}
