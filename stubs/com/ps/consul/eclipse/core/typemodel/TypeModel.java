// Stand-in for the host tool's API (com.ps.consul.eclipse.core.typemodel): the types of a model, found by name.
package com.ps.consul.eclipse.core.typemodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeModel {
	private final Map<String, List<Type>> m_Types = new HashMap<String, List<Type>>();

	public void addType(Type type) {
		m_Types.computeIfAbsent(type.getName(), name -> new ArrayList<Type>()).add(type);
	}

	/** The types of that name, or null when there is none. */
	public Collection<Type> getTypes(String name) {
		return m_Types.get(name);
	}

	/** The first type of that name, or null. */
	public Type getTypeClass(String name) {
		Collection<Type> types = getTypes(name);
		return types == null ? null : types.iterator().next();
	}
}
