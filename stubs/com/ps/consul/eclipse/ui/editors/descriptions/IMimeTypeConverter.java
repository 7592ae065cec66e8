// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.editors.descriptions): converts description text from one mime type to another.
package com.ps.consul.eclipse.ui.editors.descriptions;

public interface IMimeTypeConverter {
	String convert(String text);
}
