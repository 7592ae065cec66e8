// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model.operation): records changes on
// working copies of a model's elements; the model is touched only when SyncModelUpdater applies it.
package com.ps.consul.eclipse.core.model.operation;

import com.ps.consul.eclipse.core.model.IPVConstant;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Element;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModelOperation {
	private final IPVModel m_Model;
	private final Map<IPVElement, Element> m_Copies = new LinkedHashMap<IPVElement, Element>();

	public ModelOperation(IPVModel model) {
		m_Model = model;
	}

	public IPVModel getModel() {
		return m_Model;
	}

	/** The working copy of the element, made on the first call. */
	public Element changeElement(IPVElement elem) {
		return m_Copies.computeIfAbsent(elem, live -> ((Element) live).copy());
	}

	public Constant change(IPVConstant constant) {
		return (Constant) changeElement(constant);
	}

	/** Each changed live element or constant with its working copy. */
	public Map<IPVElement, Element> getChanges() {
		return m_Copies;
	}
}
