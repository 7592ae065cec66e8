// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): a value of a property; it is an element itself.
package com.ps.consul.eclipse.core.model;

public interface IPVConstant extends IPVElement {
	String getType();

	String getValue();
}
