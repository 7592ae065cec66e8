// Stand-in for the host tool's API (com.ps.consul.eclipse.core): element descriptions and value providers.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.pv.data.Desc;
import com.ps.consul.eclipse.core.model.pv.data.Element;

public class ModelLogic {
	public static final IValueProvider ELEMENT_VISIBLE_NAME_PROVIDER = elem -> elem.getVName();

	/** The element's description in that mime type, or null. This stand-in keeps one language. */
	public static Desc getDesc(IPVElement elem, String mimeType, String language) {
		for (Desc desc : ((Element) elem).getDescs()) {
			if (desc.getMimeType().equals(mimeType))
				return desc;
		}
		return null;
	}
}
