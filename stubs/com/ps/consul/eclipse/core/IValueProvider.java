// Stand-in for the host tool's API (com.ps.consul.eclipse.core): gives the value that a viewer shows for an element.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.model.IPVElement;

public interface IValueProvider {
	String getValue(IPVElement elem);
}
