// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): a property of an element, with its constants.
package com.ps.consul.eclipse.core.model;

import com.ps.xml.ID;

import java.util.Collection;

public interface IPVProperty {
	ID getID();

	String getName();

	boolean isFixed();

	boolean hasConstantList();

	Collection<? extends IPVConstant> getConstantList();
}
