// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): a model with its elements.
package com.ps.consul.eclipse.core.model;

import com.ps.consul.eclipse.core.typemodel.TypeModel;
import com.ps.xml.ID;

public interface IPVModel {
	ID getID();

	/** Such as ps:fm, ps:ccfm or ps:vdm. */
	String getType();

	String getMimeType();

	TypeModel getTypeModel();

	IPVElement getElementWithID(ID id);

	void addChangeListener(IModelChangeListener listener);

	void removeChangeListener(IModelChangeListener listener);
}
