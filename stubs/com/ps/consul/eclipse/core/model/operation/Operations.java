// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model.operation): sets visible names and
// descriptions on working copies.
package com.ps.consul.eclipse.core.model.operation;

import com.ps.consul.eclipse.core.model.pv.data.Desc;
import com.ps.consul.eclipse.core.model.pv.data.Element;

public class Operations {
	public static void setVName(Element elem, String vname) {
		elem.setVName(vname);
	}

	/** Replaces the description in that mime type. This stand-in keeps one language. */
	public static void setDesc(Element elem, String text, String language, String mimeType) {
		elem.getDescs().removeIf(desc -> desc.getMimeType().equals(mimeType));
		elem.getDescs().add(new Desc(text, mimeType));
	}
}
