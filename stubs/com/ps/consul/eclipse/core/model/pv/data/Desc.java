// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model.pv.data): an element's description in one mime type.
package com.ps.consul.eclipse.core.model.pv.data;

public class Desc {
	private final String m_Content;
	private final String m_MimeType;

	public Desc(String content, String mimeType) {
		m_Content = content;
		m_MimeType = mimeType;
	}

	public String getContent() {
		return m_Content;
	}

	public String getMimeType() {
		return m_MimeType;
	}
}
