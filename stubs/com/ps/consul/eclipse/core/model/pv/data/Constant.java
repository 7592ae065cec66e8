// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model.pv.data): a typed value of a property.
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVConstant;

public class Constant extends Element implements IPVConstant {
	private String m_Type = "ps:string";
	private String m_Content = "";

	public String getType() {
		return m_Type;
	}

	public void setType(String type) {
		m_Type = type;
	}

	public String getValue() {
		return m_Content;
	}

	public void setContent(String content) {
		m_Content = content;
	}

	public void assign(Element other) {
		super.assign(other);
		m_Type = ((Constant) other).m_Type;
		m_Content = ((Constant) other).m_Content;
	}
}
