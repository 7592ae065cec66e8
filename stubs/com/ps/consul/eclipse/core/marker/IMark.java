// Stand-in for the host tool's API (com.ps.consul.eclipse.core.marker): a problem mark that the host
// hands in; it carries string attributes such as the ids of the model and element it names.
package com.ps.consul.eclipse.core.marker;

public interface IMark {
	String getAttribute(String name);
}
