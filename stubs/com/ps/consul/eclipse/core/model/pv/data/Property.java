// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model.pv.data): a named, typed property with its constants.
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.List;

public class Property implements IPVProperty {
	private final ID m_ID = new ID();
	private String m_Name;
	private String m_Type;
	private boolean m_Fixed;
	private final List<Constant> m_Constants = new ArrayList<Constant>();

	public ID getID() {
		return m_ID;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public void setType(String type) {
		m_Type = type;
	}

	public boolean isFixed() {
		return m_Fixed;
	}

	public void setFixed(boolean fixed) {
		m_Fixed = fixed;
	}

	public boolean hasConstantList() {
		return !m_Constants.isEmpty();
	}

	public List<Constant> getConstantList() {
		return m_Constants;
	}

	public void addConstant(Constant constant) {
		m_Constants.add(constant);
	}
}
