// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.synchronised): applies a ModelOperation to its model.
// This stand-in always applies it at once, whatever sync says.
package com.ps.consul.eclipse.ui.synchronised;

import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.pv.PVModel;

import javax.xml.parsers.ParserConfigurationException;

public class SyncModelUpdater {
	public static void updateModel(ModelOperation op, boolean sync) throws ParserConfigurationException {
		((PVModel) op.getModel()).apply(op);
	}
}
