// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model.pv.data): a model element; a
// ModelOperation works on copies, which the model copies back into the live element when it applies them.
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.List;

public class Element implements IPVElement, Cloneable {
	private final ID m_ID = new ID();
	private String m_Name = "";
	private String m_VName = "";
	private IPVModel m_Model;
	private List<Property> m_Properties = new ArrayList<Property>();
	private List<Desc> m_Descs = new ArrayList<Desc>();

	public ID getID() {
		return m_ID;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public String getVName() {
		return m_VName;
	}

	public void setVName(String vname) {
		m_VName = vname;
	}

	public IPVModel getModelContainer() {
		return m_Model;
	}

	public void setModelContainer(IPVModel model) {
		m_Model = model;
	}

	public IPVProperty getPropertyWithName(String name) {
		for (Property prop : m_Properties) {
			if (prop.getName().equals(name))
				return prop;
		}
		return null;
	}

	public List<Property> getProperties() {
		return m_Properties;
	}

	public void addProperty(Property prop) {
		m_Properties.add(prop);
	}

	public void remProperty(IPVProperty prop) {
		m_Properties.remove(prop);
	}

	public List<Desc> getDescs() {
		return m_Descs;
	}

	/** A working copy with lists of its own. */
	public Element copy() {
		try {
			Element copy = (Element) clone();
			copy.assign(this);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Takes over the values of the other element, as when a working copy is applied. */
	public void assign(Element other) {
		m_Name = other.m_Name;
		m_VName = other.m_VName;
		m_Properties = new ArrayList<Property>(other.m_Properties);
		m_Descs = new ArrayList<Desc>(other.m_Descs);
	}
}
