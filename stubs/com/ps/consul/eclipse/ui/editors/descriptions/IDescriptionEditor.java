// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.editors.descriptions): an editor of description text in one mime type.
package com.ps.consul.eclipse.ui.editors.descriptions;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;

public interface IDescriptionEditor {
	Control getControl();

	String getMimeType();

	String getText();

	void setText(String text);

	void addModifyListener(ModifyListener listener);

	void dispose();
}
