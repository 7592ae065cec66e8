// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.editors.descriptions): makes description editors (here a
// multi-line text for every mime type) and converters between text/plain and text/html.
package com.ps.consul.eclipse.ui.editors.descriptions;

import com.ps.consul.eclipse.core.model.IPVModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DescriptionEditorFactory {
	private static final DescriptionEditorFactory INSTANCE = new DescriptionEditorFactory();

	public static DescriptionEditorFactory getInstance() {
		return INSTANCE;
	}

	/** An editor in the model's mime type. */
	public IDescriptionEditor createEditor(IPVModel model, Composite parent, int style) {
		String mimeType = model.getMimeType();
		Text text = new Text(parent, style | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		return new IDescriptionEditor() {
			public Control getControl() {
				return text;
			}

			public String getMimeType() {
				return mimeType;
			}

			public String getText() {
				return text.getText();
			}

			public void setText(String value) {
				text.setText(value);
			}

			public void addModifyListener(ModifyListener listener) {
				text.addModifyListener(listener);
			}

			public void dispose() {
				text.dispose();
			}
		};
	}

	/** Null when there is no converter for that pair. */
	public IMimeTypeConverter getConverter(String fromMimeType, String toMimeType) {
		if (fromMimeType.equals("text/plain") && toMimeType.equals("text/html"))
			return text -> text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		if (fromMimeType.equals("text/html") && toMimeType.equals("text/plain"))
			return text -> text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "")
					.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		return null;
	}
}
