// Stand-in for the host tool's API (com.ps.consul.eclipse.ui): reads the model id and element id that a
// resource marker carries, and finds that element in a model.
package com.ps.consul.eclipse.ui;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.xml.ID;

import org.eclipse.core.resources.IMarker;

public class VariantMarkerResolver {
	public static final String MODEL_ID = "modelID";
	public static final String ELEMENT_ID = "elementID";

	public static boolean hasRelatedModelID(IMarker marker) {
		return marker.getAttribute(MODEL_ID, null) != null;
	}

	public static ID getRelatedModelID(IMarker marker) {
		return new ID(marker.getAttribute(MODEL_ID, null));
	}

	public static IPVElement getRelatedElement(IMarker marker, IPVModel model) {
		String id = marker.getAttribute(ELEMENT_ID, null);
		return id == null ? null : model.getElementWithID(new ID(id));
	}
}
