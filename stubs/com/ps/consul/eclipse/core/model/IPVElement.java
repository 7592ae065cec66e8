// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): an element of a model.
package com.ps.consul.eclipse.core.model;

import com.ps.xml.ID;

public interface IPVElement {
	ID getID();

	String getName();

	String getVName();

	/** The first property of that name, or null. */
	IPVProperty getPropertyWithName(String name);

	IPVModel getModelContainer();
}
