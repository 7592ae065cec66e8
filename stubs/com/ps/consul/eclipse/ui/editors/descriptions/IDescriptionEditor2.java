// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.editors.descriptions): a description editor whose text depends on the model it is shown for.
package com.ps.consul.eclipse.ui.editors.descriptions;

import com.ps.consul.eclipse.core.model.IPVModel;

public interface IDescriptionEditor2 extends IDescriptionEditor {
	String getText(IPVModel model);

	void setText(String text, IPVModel model);
}
