// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): an element that refers to another element.
package com.ps.consul.eclipse.core.model;

public interface IPVElementReference extends IPVElement {
}
