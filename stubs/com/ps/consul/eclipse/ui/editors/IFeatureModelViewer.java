// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.editors): what the host calls on a viewer of a feature model.
package com.ps.consul.eclipse.ui.editors;

import com.ps.consul.eclipse.core.IValueProvider;
import com.ps.consul.eclipse.core.marker.IMark;
import com.ps.consul.eclipse.core.model.IPVModel;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IFeatureModelViewer {
	void init(Composite parent, IPVModel[] models);

	Control getControl();

	Viewer getViewer();

	void dispose();

	void addPostSelectionChangedListener(ISelectionChangedListener listener);

	void removePostSelectionChangedListener(ISelectionChangedListener listener);

	void gotoMarker(IMarker marker);

	void gotoMark(IMark mark);

	boolean hasPendingChanges();

	boolean applyChanges();

	IValueProvider getActiveAttribute();

	void setEditable(boolean editable);
}
