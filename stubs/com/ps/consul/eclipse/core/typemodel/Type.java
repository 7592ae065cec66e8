// Stand-in for the host tool's API (com.ps.consul.eclipse.core.typemodel): a named type with its literals and attributes.
package com.ps.consul.eclipse.core.typemodel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Type {
	private final String m_Name;
	private final Vector<String> m_Literals;
	private final Map<String, TypeAttribute> m_Attributes = new HashMap<String, TypeAttribute>();

	public Type(String name, String... literals) {
		m_Name = name;
		m_Literals = new Vector<String>(Arrays.asList(literals));
	}

	public String getName() {
		return m_Name;
	}

	public Vector<String> getLiterals() {
		return m_Literals;
	}

	public void addAttribute(String name, Type valueType) {
		m_Attributes.put(name, new TypeAttribute(valueType));
	}

	public TypeAttribute getAttribute(String name) {
		return m_Attributes.get(name);
	}
}
