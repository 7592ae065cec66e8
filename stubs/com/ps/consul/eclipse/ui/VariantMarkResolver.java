// Stand-in for the host tool's API (com.ps.consul.eclipse.ui): reads the model id and element id that a mark
// carries, and finds that element in a model.
package com.ps.consul.eclipse.ui;

import com.ps.consul.eclipse.core.marker.IMark;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.xml.ID;

public class VariantMarkResolver {
	public static boolean hasRelatedModelID(IMark mark) {
		return mark.getAttribute(VariantMarkerResolver.MODEL_ID) != null;
	}

	public static ID getRelatedModelID(IMark mark) {
		return new ID(mark.getAttribute(VariantMarkerResolver.MODEL_ID));
	}

	public static IPVElement getRelatedElement(IMark mark, IPVModel model) {
		String id = mark.getAttribute(VariantMarkerResolver.ELEMENT_ID);
		return id == null ? null : model.getElementWithID(new ID(id));
	}
}
