/*
 * Adapts a FeatureDetailsViewer to the feature-model and component-model editor viewer interfaces.
 * init creates the inner viewer, gives it the model array as input and registers one shared change
 * listener on every model, and dispose undoes both. When any model finishes a batch of changes,
 * the listener re-announces the current selection to post-selection listeners on the UI thread.
 * Marker navigation matches a marker's model ID against the held models and selects the related
 * element, while most other interface methods do nothing or report no support.
 */
package com.ps.consul.eclipse.ui.viewer.fm.details;

import com.ps.consul.eclipse.core.IValueProvider;
import com.ps.consul.eclipse.core.ModelLogic;
import com.ps.consul.eclipse.core.marker.IMark;
import com.ps.consul.eclipse.core.model.IModelChangeListener;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelChangedEvent;
import com.ps.consul.eclipse.ui.VariantMarkResolver;
import com.ps.consul.eclipse.ui.VariantMarkerResolver;
import com.ps.consul.eclipse.ui.editors.IComponentModelViewer;
import com.ps.consul.eclipse.ui.editors.IFeatureModelViewer;
import com.ps.xml.ID;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DetailsViewer implements IFeatureModelViewer, IComponentModelViewer {
	/**
	 * Null until init, so getControl, getViewer and dispose must come after init.
	 */
	private FeatureDetailsViewer m_Viewer;
	private IPVModel[] m_Models; 
	private ListenerList m_SelectionListeners;
	private IModelChangeListener m_MCListener;

	/**
	 * Only finishedChanging reacts; the pre, post and start callbacks are empty, so single edits
	 * cause no refresh.
	 */
	class MCListener implements IModelChangeListener {

		public void preModelChanged(IPVModel model, ModelChangedEvent msg) {
		}
		public void postModelChanged(IPVModel model, ModelChangedEvent msg) {
		}
		public void startChanging(IPVModel model) {
		}

		public void finishedChanging(IPVModel model) {
			if (!m_Viewer.getControl().isDisposed() ) {
				// asyncExec runs the refresh later on the display's thread. Disposal is checked
				// again inside because the control can be disposed before the runnable runs.
				m_Viewer.getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						// Hidden viewers skip the event, so listeners get no refresh for changes
						// made while the viewer is not shown.
						if (!m_Viewer.getControl().isDisposed() && m_Viewer.getControl().isVisible() ) {
							SelectionChangedEvent event = new SelectionChangedEvent(
									m_Viewer, m_Viewer.getSelection());
							// The listener array is a snapshot, so listeners added or removed
							// during notification do not affect this round.
							Object[] listeners = m_SelectionListeners
							.getListeners();
							for (int i = 0; i < listeners.length; i++) {
								((ISelectionChangedListener) listeners[i])
								.selectionChanged(event);
							}
						}
					}
					});
			}
		}

	}; 

	public DetailsViewer() {
		m_SelectionListeners = new ListenerList();
		// One listener instance is shared by all models, so dispose can remove it from each of
		// them.
		m_MCListener = new MCListener();
	}

	public Control getControl() {
		return m_Viewer.getControl();
	}

	public Viewer getViewer() {
		return m_Viewer;
	}

	public void init(Composite parent, IPVModel[] models) {
		m_Viewer = new FeatureDetailsViewer(parent, SWT.NONE);
		m_Models = models;
		m_Viewer.setInput(m_Models);
		// models must be non-null, and every model gets the change listener, whether or not the
		// inner viewer shows it.
		for (int i = 0 ; i < m_Models.length ; ++i )
			m_Models[i].addChangeListener(m_MCListener);
	}

	public void dispose() {
		if (m_MCListener!= null ){
			for (int i = 0 ; i < m_Models.length ; ++i )
				m_Models[i].removeChangeListener(m_MCListener);
		}
		m_Viewer.dispose();
	}

	public void addDoubleClickListener(IDoubleClickListener listener) {
	}

	public void removeDoubleClickListener(IDoubleClickListener listener) {
	}

	public void addPostSelectionChangedListener(
			ISelectionChangedListener listener) {
		m_SelectionListeners.add(listener);
	}

	public void removePostSelectionChangedListener(
			ISelectionChangedListener listener) {
		m_SelectionListeners.remove(listener);	
	}

	public void addKeyListener(KeyListener listener) {
	}

	public void removeKeyListener(KeyListener listener) {
	}

	public void addViewerContextActions(IMenuManager manager) {
	}

	public boolean addDragSupport(int operations, Transfer[] transfers,
			DragSourceListener listener) {
		// Returning false reports that no drag support was installed; the drop and context-menu
		// methods answer the same way.
		return false;
	}

	public boolean addDropSupport(int operations, Transfer[] transfers,
			DropTargetListener listener) {
		return false;
	}

	public boolean useContextMenus() {
		return false;
	}

	public void gotoMarker(IMarker marker) {
		// Does nothing before init, for markers without a related model ID, for models this viewer
		// does not hold, or when the element cannot be resolved.
		if ( m_Models != null && VariantMarkerResolver.hasRelatedModelID(marker) ) {
			ID modelId = VariantMarkerResolver.getRelatedModelID(marker);
			IPVModel model = getModelById(modelId);
			if ( model != null ) {
				IPVElement e = VariantMarkerResolver.getRelatedElement(marker, model);
				if ( e != null  ) {
					// The true flag asks the viewer to reveal the selected element as well as
					// select it.
					m_Viewer.setSelection(new StructuredSelection(e),true);
					}
			}
		}
	}

	public void gotoMark(IMark mark) {
		// Same resolution as gotoMarker, but for IMark through VariantMarkResolver.
		if ( m_Models != null && VariantMarkResolver.hasRelatedModelID(mark) ) {
			ID modelId = VariantMarkResolver.getRelatedModelID(mark);
			IPVModel model = getModelById(modelId);
			if ( model != null ) {
				IPVElement e = VariantMarkResolver.getRelatedElement(mark, model);
				if ( e != null  ) {
					m_Viewer.setSelection(new StructuredSelection(e),true);
					}
			}
		}
	}
	private IPVModel getModelById(ID modelId) {
		// Linear search by ID equality that returns the first match, or null when no held model
		// has that ID.
		for ( int i = 0 ; i < m_Models.length ; ++i ) {
			if ( modelId.equals(m_Models[i].getID()))
				return m_Models[i];
		}
		return null;
	}

	public boolean hasPendingChanges() {
		// Pending-change state and applying both live in the inner viewer; this class keeps no
		// edit state of its own.
		return m_Viewer.isChanged();
	}

	public boolean applyChanges() {
		return m_Viewer.applyChanges();
	}

	public void setResource(IResource resource) {
	}

	public void addFilter(ViewerFilter filter, boolean visual) {
	}

	public void removeFilter(ViewerFilter filter, boolean visual) {
	}

	public IValueProvider getActiveAttribute() {
		// Always returns the visible-name provider, whatever is selected.
		return ModelLogic.ELEMENT_VISIBLE_NAME_PROVIDER;
	}

	public void setEditable(boolean editable) {
		m_Viewer.setEditable(editable);
	}

}
