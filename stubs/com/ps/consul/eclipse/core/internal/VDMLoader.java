// Stand-in for the host tool's API (com.ps.consul.eclipse.core.internal): only elements of a variant
// model (type ps:vdm) are instances; those of feature models never are.
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.model.IPVElement;

public class VDMLoader {
	public static boolean isInstance(IPVElement elem) {
		return "ps:vdm".equals(elem.getModelContainer().getType());
	}
}
