/*
 * Shows and edits the details of one selected model element in a four-column SWT form: name,
 * visible name, description and rationale editors, a version field, seven combo boxes filled from
 * the type model, and read-only ID, change, source and creation fields. setInput must be called
 * first, because it registers a change listener on every model and builds the widgets from the
 * first model's type model. setSelection loads an element through updateView. Edits set a shared
 * dirty flag that enables the Save button, and saveData collects only the differing fields into
 * one ModelOperation that SyncModelUpdater applies. Model change events clear or reload the view,
 * or rebuild the description editors when the first model's MIME type changes.
 */
package com.ps.consul.eclipse.ui.viewer.fm.details;

import com.ps.consul.eclipse.core.ModelLogic;
import com.ps.consul.eclipse.core.internal.VDMLoader;
import com.ps.consul.eclipse.core.model.IModelChangeListener;
import com.ps.consul.eclipse.core.model.IPVConstant;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.model.ModelChangedEvent;
import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.operation.Operations;
import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Desc;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.typemodel.Type;
import com.ps.consul.eclipse.core.typemodel.TypeAttribute;
import com.ps.consul.eclipse.core.typemodel.TypeModel;
import com.ps.consul.eclipse.ui.UiPlugin;
import com.ps.consul.eclipse.ui.dialogs.IPVDialogConstants;
import com.ps.consul.eclipse.ui.dialogs.MessageListDialog;
import com.ps.consul.eclipse.ui.editors.actions.proxy.UseGlobalActionsFocusListener;
import com.ps.consul.eclipse.ui.editors.descriptions.DescriptionEditorFactory;
import com.ps.consul.eclipse.ui.editors.descriptions.IDescriptionEditor;
import com.ps.consul.eclipse.ui.editors.descriptions.IDescriptionEditor2;
import com.ps.consul.eclipse.ui.editors.descriptions.IMimeTypeConverter;
import com.ps.consul.eclipse.ui.synchronised.SyncModelUpdater;
import com.ps.consul.eclipse.ui.util.ComboHelper;

import java.util.Collection;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FeatureDetailsViewer extends Viewer implements FeatureConstants 
{
    /**
     * Editing switch, changed only through setEditable. Widgets are enabled only when it is true
     * and an element is loaded, and setSelection also consults VDMLoader.isInstance.
     */
    private boolean m_Editable = false;
    /**
     * Root composite created by the constructor; every widget is its child. The listener callbacks
     * check isDisposed on it before touching any widget.
     */
    private Composite m_Pane;
    /**
     * Input array set by setInput. Index 0 supplies the type model for the combos, the MIME type
     * compared on change events, and the model passed to the description editor factory and to
     * IDescriptionEditor2.
     */
    private IPVModel[] m_Models;
    
    /**
     * Dirty-flag listener shared by every editable text and combo and called indirectly by the
     * description editors. Any modification sets the flag, and updateView and a successful
     * saveData clear it.
     */
    class ModifyRec implements ModifyListener {
        public boolean changed = false;
        public void modifyText(ModifyEvent e) {
            changed = true;
            
            // Save is enabled only while an element is loaded. setText calls inside updateView
            // also fire modify events, which is why updateView clears the flag and disables Save
            // as its last steps.
            m_ButSave.setEnabled(m_CurrentElem != null);
        }
    }
    
    /**
     * Writes the widget values to the currently loaded element when Save is pressed. Default
     * selection is ignored.
     */
    class SaveListener implements SelectionListener {
        public void widgetSelected(SelectionEvent e) {
            saveData(m_CurrentElem);
        }
        public void widgetDefaultSelected(SelectionEvent e) {
        }
    }
    
    /**
     * Registered on every input model by setInput and removed by dispose. Widget updates are
     * posted to the pane's display with asyncExec rather than done inside the callback.
     */
    class ModelChangeListener implements IModelChangeListener {
        public void preModelChanged(IPVModel model, ModelChangedEvent msg) {
            if (!m_Pane.isDisposed()) {
                // For event type 261 carrying the loaded element's ID, the view is cleared.
                // m_CurrentElem is nulled at once, before the posted updateView(null) runs, so
                // later events for that ID no longer match and Save no longer targets it.
                if (msg.getType() == 261 &&
                		m_CurrentElem != null &&
                        msg.hasElementID() &&
                        msg.getElementID().equals(m_CurrentElem.getID())) {
                    m_Pane.getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            updateView(null);
                        }
                    });
                    m_CurrentElem = null;
                }
            }
        }
		public void postModelChanged(IPVModel model, ModelChangedEvent msg) {
            if (!m_Pane.isDisposed()) {
            	// For event type 262 on the loaded element, the view is reloaded after the change.
            	// The runnable reads m_CurrentElem when it runs and skips the reload if the pane
            	// is not visible at that moment.
            	if (m_CurrentElem != null &&
            			msg.getType() == 262 &&
            			msg.hasElementID() &&
            			msg.getElementID().equals(m_CurrentElem.getID())) {
	                m_Pane.getDisplay().asyncExec(new Runnable() {
	                    public void run() {
		                    if (m_Pane.isVisible()) {
		                        updateView(m_CurrentElem);
		                    }
	                    }
	                });
            	}
            }
            // Event type 266 from any model triggers a comparison of the description editor's MIME
            // type with the first model's. Both editors are rebuilt with content conversion only
            // when the two types differ.
            if (!m_Pane.isDisposed() && msg.getType() == 266) {
                if (m_Models != null && m_Models.length > 0) {
                    String currentMimeType = m_TxtDesc.getMimeType();
                    String newMimeType = m_Models[0].getMimeType();

                    if (!currentMimeType.equals(newMimeType)) {
                        m_Pane.getDisplay().asyncExec(new Runnable() {
                            public void run() {
                                updateDescriptionEditors(true);
                            }
                        });
                    }
                }
            }
		}
		/**
		 * Batch start and finish notifications need no handling here.
		 */
		public void startChanging(IPVModel model) {}
		public void finishedChanging(IPVModel model) {}
    }
    
    /**
     * Element whose values are shown and which saveData writes to; null means the form is empty.
     */
    private IPVElement        m_CurrentElem = null;
    /**
     * Value returned by getSelection. It is replaced only when setSelection accepts a structured
     * selection, so a cancelled prompt keeps the old one.
     */
    private ISelection        m_LastSel     = StructuredSelection.EMPTY;
    private ModelChangeListener m_ChangeLis  = new ModelChangeListener();
    private ModifyRec         m_Changed     = new ModifyRec();

    
    private Text 							m_TxtName;
    private Text    						m_TxtVisName;
    private Text 							m_TxtVersion;
    /**
     * Text last loaded into the description editor. Its modify listener compares against this so
     * that an event whose text equals the loaded text does not mark the form dirty.
     */
    private String                          m_LastTxtDesc = "";
    /**
     * Same role as m_LastTxtDesc, but for the rationale editor.
     */
    private String                          m_LastTxtRat = "";
    /**
     * Both description editors are disposed and recreated by updateDescriptionEditors, so
     * references to them must not be kept elsewhere.
     */
    private IDescriptionEditor              m_TxtDesc;
    private IDescriptionEditor              m_TxtRat;
    private Label                           m_LblDesc;
    private Label                           m_LblRat;
    private Combo 							m_ComState;
    private Combo 							m_ComRisk;
    private Combo 							m_ComStability;
    private Combo 							m_ComPri;
    private Combo 							m_ComSat;
    private Combo 							m_ComRelease;
    private Combo 							m_ComDissat;
    private Text 							m_LabID;
    private Text 							m_LabChanged;
    private Text 							m_LabSource;
    private Text 							m_LabCreate;
    private Button 							m_ButSave;
    
    /**
     * Set at the end of createContent. Until then updateView does nothing, because the widgets do
     * not exist.
     */
    private boolean m_Created = false;
    
    // --------------------------------------------------------------------

    /**
     * Layout of butons
     * 
     * @return 
     *          GridData
     */
    public GridData colButtonLayoutData(int num) {
        // Right-aligned cell spanning num columns; the Save button passes 4, so it takes a whole
        // row of the four-column grid.
        GridData data = new GridData();
        data.horizontalAlignment = GridData.END;
        data.horizontalSpan = num;
        data.grabExcessHorizontalSpace = true;
        
        return data;
    }

	/**
	 * Layout of text or combos
	 * @return 
	 */
	public GridData colLayoutData(int num) {
		// Horizontally filling cell spanning num columns, used for every single-line field and
		// combo.
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = num;
		data.grabExcessHorizontalSpace = true;
		
		return data;
	}
	
	/**
	 * Cell filling both directions that grabs extra space; heightHint 40 gives the multi-line
	 * editors a starting height. With span 3 plus the one-cell label, each editor completes a
	 * four-column row.
	 */
	public GridData colFullLayoutData(int num) {
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.horizontalSpan = num;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.heightHint = 40;
		return data;
	}


    
	
	/**
	 * Only the empty pane is created here; the form is built later by setInput through
	 * createContent.
	 */
	public FeatureDetailsViewer(Composite parent, int style) {

        m_Pane = new Composite(parent, style);
        m_Pane.setLayoutData(new GridData(GridData.FILL_BOTH));         
	}
	/**
	 * Widgets are added in grid order, so each label and field pair takes two cells and two pairs
	 * share a row; reordering these blocks moves fields on screen. updateDescriptionEditors(false)
	 * inserts the description and rationale rows after the visible name and needs m_Models to be
	 * set already.
	 */
	private void createContent(TypeModel typemodel) {
        GridLayout layout = new GridLayout();
		layout.numColumns = 4;

        m_Pane.setLayout(layout);        
		
        //--- Now the detail information
        Label label = new Label(m_Pane, SWT.NONE);
        label.setText(Messages.FeatureDetailsViewer_0); 
		m_TxtName = new Text(m_Pane, SWT.BORDER);
		m_TxtName.setLayoutData(colLayoutData(1));
        m_TxtName.addModifyListener(m_Changed);
        useGlobalActions(m_TxtName);
        
        label = new Label(m_Pane, SWT.NONE);
        label.setText(Messages.FeatureDetailsViewer_1); 
		m_TxtVisName = new Text(m_Pane, SWT.BORDER);
		m_TxtVisName.setLayoutData(colLayoutData(1));
        m_TxtVisName.addModifyListener(m_Changed);
        useGlobalActions(m_TxtVisName);

        updateDescriptionEditors(false);
        
        label = new Label(m_Pane, SWT.NONE);
        label.setText(Messages.FeatureDetailsViewer_2); 
        m_ComState = new Combo(m_Pane, SWT.READ_ONLY | SWT.DROP_DOWN);
        // The combo items are the literals from getTypeList and the first one is preselected. With
        // an empty list nothing is selected and getText yields "".
        m_ComState.setItems(getTypeList(typemodel, "ps:State"));
		m_ComState.setLayoutData(colLayoutData(1));
		m_ComState.select(0);
        m_ComState.addModifyListener(m_Changed);
        ComboHelper.addScrollListener(m_ComState);
		m_ComState.setVisibleItemCount(10);
        useGlobalActions(m_ComState);
			
		label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_3); 
        m_ComRisk = new Combo(m_Pane, SWT.READ_ONLY | SWT.DROP_DOWN);
        m_ComRisk.setItems(getTypeList(typemodel, "ps:Risk"));
		m_ComRisk.setLayoutData(colLayoutData(1));
		m_ComRisk.select(0);
		m_ComRisk.addModifyListener(m_Changed);
		ComboHelper.addScrollListener(m_ComRisk);
		m_ComRisk.setVisibleItemCount(10);
        useGlobalActions(m_ComRisk);
		
        
	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_4); 
		m_TxtVersion = new Text(m_Pane, SWT.BORDER);
		m_TxtVersion.setLayoutData(colLayoutData(1));
		m_TxtVersion.addModifyListener(m_Changed);
        useGlobalActions(m_TxtVersion);
        
	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_5); 
        m_ComStability = new Combo(m_Pane, SWT.READ_ONLY | SWT.DROP_DOWN);
        m_ComStability.setItems(getTypeList(typemodel, "ps:Stability"));
        m_ComStability.setLayoutData(colLayoutData(1));
		m_ComStability.select(0);
		m_ComStability.addModifyListener(m_Changed);
		ComboHelper.addScrollListener(m_ComStability);
		m_ComStability.setVisibleItemCount(10);
        useGlobalActions(m_ComStability);
			
	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_6); 
        m_ComPri = new Combo(m_Pane, SWT.READ_ONLY | SWT.DROP_DOWN);
        m_ComPri.setItems(getTypeList(typemodel, "ps:Priority"));
		m_ComPri.setLayoutData(colLayoutData(1));
		m_ComPri.select(0);
		m_ComPri.addModifyListener(m_Changed);
		ComboHelper.addScrollListener(m_ComPri);
		m_ComPri.setVisibleItemCount(10);
        useGlobalActions(m_ComPri);
			
	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_7); 
        m_ComSat = new Combo(m_Pane, SWT.READ_ONLY | SWT.DROP_DOWN);
        m_ComSat.setItems(getTypeList(typemodel, "ps:Satisfaction"));
		m_ComSat.setLayoutData(colLayoutData(1));
		m_ComSat.select(0);
		m_ComSat.addModifyListener(m_Changed);
		ComboHelper.addScrollListener(m_ComSat);
		m_ComSat.setVisibleItemCount(10);
        useGlobalActions(m_ComSat);
		
	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_8); 
        m_ComRelease = new Combo(m_Pane, SWT.READ_ONLY | SWT.DROP_DOWN);
        m_ComRelease.setItems(getTypeList(typemodel, "ps:Release"));
		m_ComRelease.setLayoutData(colLayoutData(1));
		m_ComRelease.select(0);
		m_ComRelease.addModifyListener(m_Changed);
		ComboHelper.addScrollListener(m_ComRelease);
		m_ComRelease.setVisibleItemCount(10);
        useGlobalActions(m_ComRelease);
			
	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_9); 
        m_ComDissat = new Combo(m_Pane, SWT.READ_ONLY | SWT.DROP_DOWN);
        m_ComDissat.setItems(getTypeList(typemodel, "ps:Dissatisfaction"));
		m_ComDissat.setLayoutData(colLayoutData(1));
		m_ComDissat.select(0);
		m_ComDissat.addModifyListener(m_Changed);
		ComboHelper.addScrollListener(m_ComDissat);
		m_ComDissat.setVisibleItemCount(10);
        useGlobalActions(m_ComDissat);

	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_10); 
		m_LabID = new Text(m_Pane, SWT.BORDER);
		m_LabID.setLayoutData(colLayoutData(1));
		// The four trailing fields are read-only and get no modify listener, so only updateView
		// writes them and they never set the dirty flag.
		m_LabID.setEditable(false);
        useGlobalActions(m_LabID);

	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_11); 
		m_LabChanged = new Text(m_Pane, SWT.BORDER);
		m_LabChanged.setLayoutData(colLayoutData(1));
		m_LabChanged.setEditable(false);
        useGlobalActions(m_LabChanged);


	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_12); 
		m_LabSource = new Text(m_Pane, SWT.BORDER);
		m_LabSource.setLayoutData(colLayoutData(1));
		m_LabSource.setEditable(false);
        useGlobalActions(m_LabSource);

	    label = new Label(m_Pane, SWT.NONE);
		label.setText(Messages.FeatureDetailsViewer_13); 
		m_LabCreate = new Text(m_Pane, SWT.BORDER);
		m_LabCreate.setLayoutData(colLayoutData(1));
		m_LabCreate.setEditable(false);
        useGlobalActions(m_LabCreate);

		m_ButSave = new Button(m_Pane, SWT.NONE);
		m_ButSave.setText(Messages.FeatureDetailsViewer_14); 
		m_ButSave.setLayoutData(colButtonLayoutData(4));
		// Save starts disabled and is enabled only by ModifyRec.
		m_ButSave.setEnabled(false);
		m_ButSave.addSelectionListener(new SaveListener());
		
		// At build time m_CurrentElem is normally still null, so the fields start disabled even
		// when editing is allowed.
		setEnabled(m_Editable && m_CurrentElem != null);

		m_Created = true;
	}
    
    /**
     * Risk, Dissatisfaction, Stability and Satisfaction are all looked up as "ps:Level", so those
     * four combos share one literal list. Other names such as "ps:Priority" are looked up
     * unchanged, and the literals of the first returned type are used. A null type model or a null
     * collection gives an empty array.
     */
    protected String[] getTypeList(TypeModel typeModel, String featureAttributeType) {
        String[] res = new String[0];
        if (typeModel != null) {
        		if (featureAttributeType.equals("ps:Risk") ||
        				featureAttributeType.equals("ps:Dissatisfaction")||
        				featureAttributeType.equals("ps:Stability")||
        				featureAttributeType.equals("ps:Satisfaction"))
        			featureAttributeType = "ps:Level";
            Collection<Type> types = typeModel.getTypes(featureAttributeType);
            if (types != null) {
                Vector<String> vect = types.iterator().next().getLiterals();
                res = vect.toArray(new String[vect.size()]);
            }
        }
        return res;        
    }

	public Control getControl() { return m_Pane; }
	public Object getInput() { return m_Models; }
	public ISelection  getSelection() { return m_LastSel; }
	public void refresh() { m_Pane.redraw(); }
    
	/**
	 * The input must be an IPVModel array. Every model gets the same listener, and the form is
	 * built once from the first model's type model only when the array is non-empty.
	 */
	public void setInput(Object input) {
         m_Models = (IPVModel[]) input;
         for (int i=0;i<m_Models.length;i++) {
        	 m_Models[i].addChangeListener(m_ChangeLis);
         }
         if ( m_Models.length>0 ) {
        	 createContent(m_Models[0].getTypeModel());
         }    	    }
	
	/**
	 * Detaches the change listener from every input model.
	 */
	public void dispose() {
        for (int i=0;i<m_Models.length;i++) {
       	    	m_Models[i].removeChangeListener(m_ChangeLis);
        }

	}
	
	

  /**
   * When edits are pending, a Yes/No/Cancel prompt appears. Yes saves and falls through, No keeps
   * the edits out of the model (the following updateView overwrites them), and any other result,
   * such as Cancel or closing the dialog, nulls sel so that the view, the current element and
   * m_LastSel all stay unchanged.
   */
  public void setSelection(ISelection sel, boolean reveal) {
        if (m_Changed.changed && m_CurrentElem != null) {
            MessageDialog dia = new MessageDialog(
                getControl().getShell(),
                Messages.FeatureDetailsViewer_15, //$NON-NLS-1$
                UiPlugin.getDefault().getImageManager().getImage("VARIANTS_LOGO"), 
                Messages.FeatureDetailsViewer_16, //$NON-NLS-1$
                MessageDialog.QUESTION, 
                new String[] { IPVDialogConstants.YES_LABEL, IPVDialogConstants.NO_LABEL, IPVDialogConstants.CANCEL_LABEL }, 
                0);
            dia.setBlockOnOpen(true);
            
            switch (dia.open()) {
                case 0:
                    saveData(m_CurrentElem);
                    //$FALL-THROUGH$
                case 1:
                    break;
                default:
                    sel = null;
                    break;
            }
        }
        if (sel != null && sel instanceof StructuredSelection) {
             StructuredSelection ssel = (StructuredSelection) sel;
             // Only a single IPVElement is shown. Multiple, empty or other selections clear the
             // form and drop the current element.
             if (ssel.size() == 1 && ssel.getFirstElement() instanceof IPVElement) {
                 IPVElement elem = (IPVElement) ssel.getFirstElement();
                 
                 // updateView runs while m_CurrentElem still holds the previous element. Its final
                 // reset of the dirty flag and Save button makes that order harmless.
                 updateView(elem);
                 
                 m_CurrentElem = elem;
                 
                 // This runs after updateView, whose own setEnabled call it overrides. The final
                 // enabled state therefore depends on the editable flag and on whether
                 // VDMLoader.isInstance reports the element.
                 setEnabled(m_Editable && !VDMLoader.isInstance(elem));
             }
             else {
                 updateView(null);
                  
                 m_CurrentElem = null;
             }
             m_LastSel = sel;
        }
     }
  
  
  /**
   * An empty search text selects the first item. Otherwise every equal item is selected in turn,
   * so the last match wins. If nothing matches, the previous selection stays, and so does the
   * value shown for the element before.
   */
  public void selectTextInCombo(Combo t, String searchText) {
      if (t != null) {
          if (searchText.equals("")) {
              t.select(0);
          } else {
              String[] items = t.getItems();
              if (items != null) {
                  for (int i = 0; i < items.length; i++) {
                      if (items[i].equals(searchText)) {
                          t.select(i);
                      }
                  }
              }
          }
      }
  }
	
    /**
     * The m_TxtName null check covers calls made before createContent, because all fields are
     * created together. The Save button is not touched here; only the dirty flag logic enables it.
     */
    public void setEnabled(boolean enable) {
        if (m_TxtName != null) {
            m_TxtName.setEnabled(enable);
            m_TxtVisName.setEnabled(enable);
            m_TxtDesc.getControl().setEnabled(enable);
            m_TxtRat.getControl().setEnabled(enable);
            
            m_TxtVersion.setEnabled(enable);

            m_ComState.setEnabled(enable);
            m_ComRisk.setEnabled(enable);
            m_ComStability.setEnabled(enable);
            m_ComPri.setEnabled(enable);
            m_ComSat.setEnabled(enable);
            m_ComRelease.setEnabled(enable);
            m_ComDissat.setEnabled(enable);

            m_LabID.setEnabled(enable);
            m_LabChanged.setEnabled(enable);
            m_LabSource.setEnabled(enable);
            m_LabCreate.setEnabled(enable);
        }
    }
	
	/**
	 * Returns the type name a stored constant must have to be shown or saved, defaulting to
	 * "ps:string". "ps:Rationale" depends only on the model's MIME type: "text/html" gives
	 * "ps:html". Other names are resolved through the type model, with the four level names mapped
	 * to "ps:Level" first, so the ps:feature attribute fallback also looks up "ps:Level". For
	 * example, "ps:Version" yields the name of the first type registered under that name, or
	 * "ps:string" when getTypes returns null.
	 */
	public String getType(IPVElement elem, String featureAttributeType) {
		   String type = "ps:string";
			
		   if (elem != null && elem.getModelContainer() != null) {
			   if (featureAttributeType.equals("ps:Rationale")) {
    			   String mimeType = elem.getModelContainer().getMimeType();
    			   if (mimeType.equals("text/html")) {
    			       type = "ps:html";
    			   } else {
                       type = "ps:string";
    			   }
               } else {
                   TypeModel tmodel = elem.getModelContainer().getTypeModel();
        			
                   if (featureAttributeType.equals("ps:Risk") ||
                           featureAttributeType.equals("ps:Dissatisfaction")||
                           featureAttributeType.equals("ps:Stability")||
                           featureAttributeType.equals("ps:Satisfaction")) {

                       featureAttributeType = "ps:Level";
                   }

                   Collection<Type> types = tmodel.getTypes(featureAttributeType);
    			
                   if (types != null) {
                       Type item = types.iterator().next();
        				
                       if (item != null) {
                           type = item.getName();
         
                       } else {
                           Type ftype = tmodel.getTypeClass("ps:feature");
        					
                           TypeAttribute attribute = ftype.getAttribute(featureAttributeType);
        					
                           if (attribute != null) {
                               Type vtype = attribute.getValueType();
        						
                               if (vtype != null) {
                                   type = vtype.getName();
                               }
                           }
                       }
                   }
               }
		   }
		   
		   return type;
	}
    /**
     * Fills every field from elem, or blanks them when elem is null. Values whose stored type
     * differs from the expected one appear empty through getAttrStr.
     */
    private void updateView(IPVElement elem) {
    	if (m_Created) {
	        m_TxtName.setText(elem != null ? elem.getName() : ""); //$NON-NLS-1$
	        m_TxtVisName.setText(elem != null ? elem.getVName() : ""); //$NON-NLS-1$
            
            // m_LastTxtDesc is set before the editor text, so the editor's modify listener sees
            // matching text and does not mark the form dirty.
            m_LastTxtDesc = internalGetElementDescription(elem);
            internalSetDescriptionText(m_TxtDesc, m_LastTxtDesc);
            String rat = getAttrStr(elem, "ps:Rationale");
            // When "ps:Rationale" yields nothing, a property named "Rational" is tried. Its
            // expected type comes from getType's type-model branch, not from the MIME rule.
            m_LastTxtRat = (rat.equals(""))
                ? getAttrStr(elem, "Rational")
                : rat;
            internalSetDescriptionText(m_TxtRat, m_LastTxtRat);
	        
	        m_TxtVersion.setText(getAttrStr(elem, "ps:Version"));
            
            selectTextInCombo(m_ComState, getAttrStr(elem, "ps:State"));
            selectTextInCombo(m_ComRisk, getAttrStr(elem, "ps:Risk"));
            selectTextInCombo(m_ComStability, getAttrStr(elem, "ps:Stability"));
            selectTextInCombo(m_ComPri, getAttrStr(elem, "ps:Priority"));
            selectTextInCombo(m_ComSat, getAttrStr(elem, "ps:Satisfaction"));
            selectTextInCombo(m_ComRelease, getAttrStr(elem, "ps:Release"));
            selectTextInCombo(m_ComDissat, getAttrStr(elem, "ps:Dissatisfaction"));
	        
	        m_LabID.setText(elem != null ? elem.getID().toString() : ""); //$NON-NLS-1$
            
            if (elem != null) {
                // Source and last editor share one field joined by " / ". With no stored values it
                // shows just " / ".
                m_LabSource.setText(getAttrStr(elem, "ps:Source") + " / " + getAttrStr(elem, "ps:ChangedBy")); //$NON-NLS-1$

                // Dates bypass getType and are shown only when stored with type "ps:datetime".
                m_LabCreate.setText(getAttrStr(elem, "ps:Created", "ps:datetime"));

                m_LabChanged.setText(getAttrStr(elem, "ps:Changed", "ps:datetime"));
	        
                // Enablement follows only m_Editable here. setSelection overrides it afterwards
                // with the VDMLoader.isInstance check.
                setEnabled(m_Editable);
            }
            else {
                m_LabSource.setText(""); //$NON-NLS-1$
                m_LabChanged.setText(""); //$NON-NLS-1$
                m_LabCreate.setText(""); //$NON-NLS-1$

                setEnabled(false);
            }
            
            // This must come after all setText and select calls, because those fire modify events
            // that would otherwise leave the form dirty with Save enabled.
            m_Changed.changed = false;
	        m_ButSave.setEnabled(false);
    	}
    }
    
    /**
     * Disposes both description editors and creates new ones from the factory for m_Models[0], so
     * it requires a non-empty input. The labels are created once and reused, and moveBelow puts
     * each new editor right after its label, keeping the grid order on every rebuild.
     * m_Pane.layout(true) then recomputes positions.
     */
    private void updateDescriptionEditors(boolean mimeTypeChanged) {
        if (m_Pane != null && !m_Pane.isDisposed()) {
            String previousRat = "";
            String srcMimeType = "";
            
            // Only the rationale's text and MIME type are captured before disposal. The
            // description is reloaded from the element instead.
            if (m_TxtDesc != null && m_TxtDesc.getControl() != null && !m_TxtDesc.getControl().isDisposed()) {
                m_TxtDesc.dispose();
            }
            if (m_TxtRat != null &&  m_TxtRat.getControl() != null && !m_TxtRat.getControl().isDisposed()) {
                previousRat = internalGetDescriptionText(m_TxtRat);
                srcMimeType = m_TxtRat.getMimeType();
                m_TxtRat.dispose();
            }
            
            if (m_LblDesc == null) {
                m_LblDesc = new Label(m_Pane, SWT.NONE);
                m_LblDesc.setText(Messages.FeatureDetailsViewer_33); 
            }
            m_TxtDesc = DescriptionEditorFactory.getInstance().createEditor(m_Models[0], m_Pane, SWT.BORDER);
            m_TxtDesc.getControl().setLayoutData(colFullLayoutData(3)); 
            m_TxtDesc.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                     // The form is marked dirty only when the text differs from what was last
                     // loaded, so modify events raised while loading the same content are ignored.
                     if (!m_LastTxtDesc.equals(internalGetDescriptionText(m_TxtDesc))) {
                         m_Changed.modifyText(e);
                     }
                }
              });
            useGlobalActions(m_TxtDesc.getControl());
            m_TxtDesc.getControl().moveBelow(m_LblDesc);
            // With a changed MIME type, the description is fetched again from the element for the
            // model's current type, not carried over from the old editor.
            if (mimeTypeChanged && m_CurrentElem != null) {
                m_LastTxtDesc = internalGetElementDescription(m_CurrentElem);
                internalSetDescriptionText(m_TxtDesc, m_LastTxtDesc);
            }
            
            if (m_LblRat == null) {
                m_LblRat = new Label(m_Pane, SWT.NONE);
                m_LblRat.setText(Messages.FeatureDetailsViewer_35); 
            }
            m_TxtRat = DescriptionEditorFactory.getInstance().createEditor(m_Models[0], m_Pane, SWT.BORDER);
            m_TxtRat.getControl().setLayoutData(colFullLayoutData(3)); 
            m_TxtRat.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    if (!m_LastTxtRat.equals(internalGetDescriptionText(m_TxtRat))) {
                        m_Changed.modifyText(e);
                    }
                }
              });
            useGlobalActions(m_TxtRat.getControl());
            m_TxtRat.getControl().moveBelow(m_LblRat);
            if (mimeTypeChanged && m_CurrentElem != null) {
                String destMimeType = m_CurrentElem.getModelContainer().getMimeType();
                
                // The old rationale text is converted from the old editor's MIME type to the
                // model's new type when the factory offers a converter. With no converter, the
                // text is kept unchanged.
                IMimeTypeConverter conv = DescriptionEditorFactory.getInstance().getConverter(srcMimeType, destMimeType);
                m_LastTxtRat = (conv == null) 
                    ? previousRat 
                    : conv.convert(previousRat);
                internalSetDescriptionText(m_TxtRat, m_LastTxtRat);
            }
            
    	    m_Pane.layout(true);
        }
    }
    
	/**
	 * Returns the element's description content for its model's MIME type as provided by
	 * ModelLogic.getDesc. A null element or a null result gives "".
	 */
	private String internalGetElementDescription(IPVElement elem) {
	    String result = "";
	    
        if (elem != null) {
            Desc desc = ModelLogic.getDesc(elem, elem.getModelContainer().getMimeType(),"");
            if (desc != null) {
                result = desc.getContent();
            }
        }
        return result;
	}

	
    
    /**
     * Only the first constant of a property is ever read or changed. A missing property or an
     * absent constant list yields null.
     */
    private IPVConstant getPropConstant(IPVProperty prop) {
        if (prop != null && prop.hasConstantList()) {
            return prop.getConstantList().iterator().next();
        }
        return null;
    }    
    
    /**
     * Uses the expected type computed by getType for the attribute name.
     */
    private String getAttrStr(IPVElement elem, String name) {        
        return getAttrStr(elem, name, getType(elem, name));
    }
    
    /**
     * The stored value is returned only when its constant type equals the expected type; otherwise
     * "" is returned. Combined with checkAndSave, a value stored under another type looks empty,
     * so any non-empty widget text counts as a change and is rewritten with the expected type.
     */
    private String getAttrStr(IPVElement elem, String name, String type) {
        String res = ""; //$NON-NLS-1$
        if (elem != null) {
            IPVProperty prop = elem.getPropertyWithName(name);
            IPVConstant value = getPropConstant(prop);
            if (value != null) {
            	if ( value.getType().equals(type)) {
            		res = value.getValue();
            	}
            }
        }
        
        return res;
    }
    
    /**
     * The edits are recorded on op and nothing is applied until SyncModelUpdater.updateModel runs.
     * The value "undefined" removes the property when it has a constant. An existing constant gets
     * the new content, and its type is replaced if it differs. Otherwise a new fixed Property
     * holding one Constant of the given type is added to the element.
     */
    private void setAttr(IPVElement elem, String name, String value, String type, ModelOperation op) 
    	    throws CoreException 
    {
        IPVProperty prop = elem.getPropertyWithName(name);
        IPVConstant pval = getPropConstant(prop);
        
        if (value.equals("undefined")) {
            if (prop != null && pval != null) {
                op.changeElement(elem).remProperty(prop);
            }
        }
        else
        if (prop != null && pval != null) {
        	op.change(pval).setContent(value);
        	if (! pval.getType().equals(type)){
        		op.change(pval).setType(type);
        	}
        }
        else {
            Element changed = op.changeElement(elem);
            Property property = new Property();
            property.setType(type);
            property.setName(name);
            property.setFixed(true);
            changed.addProperty(property);
            Constant cons = new Constant();
            cons.setType(type);
            cons.setContent(value);
           property.addConstant(cons);
        }  
    }
    
    private void setAttr(IPVElement elem, String name, String value, ModelOperation op) 
        throws CoreException 
    {
    	// The expected type again comes from getType, so a rationale saved in an HTML model gets
    	// type "ps:html".
    	setAttr(elem, name, value, getType(elem, name), op);
    }
    
    /**
     * All field changes go into one ModelOperation on the element's model container and are
     * applied together with SyncModelUpdater.updateModel(op, true). The order is name, visible
     * name, description, then the attributes.
     */
    private void saveData(IPVElement elem) {       
        
        try {
            ModelOperation op = new ModelOperation(elem.getModelContainer());
            
            checkAndSaveName(elem, m_TxtName, op);
            checkAndSaveVName(elem, m_TxtVisName, op);
            checkAndSaveComment(elem, m_TxtDesc, op);
            
            
            checkAndSave(elem, "ps:Version", m_TxtVersion, op);
            checkAndSave(elem, "ps:Rationale", m_TxtRat, op);
            checkAndSave(elem, "ps:State", m_ComState, op);
            checkAndSave(elem, "ps:Risk", m_ComRisk, op);
            checkAndSave(elem, "ps:Stability", m_ComStability, op);
            checkAndSave(elem, "ps:Priority", m_ComPri, op);
            checkAndSave(elem, "ps:Satisfaction", m_ComSat, op);
            checkAndSave(elem, "ps:Release", m_ComRelease, op);
            checkAndSave(elem, "ps:Dissatisfaction", m_ComDissat, op);
            
            			
            SyncModelUpdater.updateModel(op, true);
            // The flag and button are reset only after a successful update. On any exception the
            // error dialog shows the exception message and the form stays dirty with Save enabled,
            // so the save can be retried.
            m_Changed.changed = false;
            m_ButSave.setEnabled(false);
        }
        catch (Exception e) {
            MessageListDialog.openError(
                getControl().getShell(),
                Messages.FeatureDetailsViewer_36,  //$NON-NLS-1$
                Messages.FeatureDetailsViewer_37, //$NON-NLS-1$,
                e.getMessage()
            
            );
        }
    }
    
    
    /**
     * A change is recorded only when the text differs from the element's current name.
     */
    private void checkAndSaveName(IPVElement elem, Text txt, ModelOperation op) throws CoreException {
        if (!txt.getText().equals(elem.getName())) {
            op.changeElement(elem).setName(txt.getText());
        }  
    }
    
    private void checkAndSaveVName(IPVElement elem, Text txt, ModelOperation op) throws CoreException {
        if (!txt.getText().equals(elem.getVName())) {
            Operations.setVName(op.changeElement(elem), txt.getText());
        }  
    }
    
    /**
     * Both sides are compared as text in the model's current MIME type, and the new description is
     * written with that same MIME type.
     */
    private void checkAndSaveComment(IPVElement elem, IDescriptionEditor txt, ModelOperation op) throws CoreException {
        if (!internalGetDescriptionText(txt).equals(internalGetElementDescription(elem))) {
            Operations.setDesc(op.changeElement(elem), internalGetDescriptionText(txt), null, elem.getModelContainer().getMimeType());
        }
    }
     
    
    /**
     * The text is compared with the typed stored value, so typing the stored value back in records
     * nothing.
     */
    private void checkAndSave(IPVElement elem, String name, Text txt, ModelOperation op) throws CoreException {        
        if (!txt.getText().equals(getAttrStr(elem, name))) {
            setAttr(elem, name, txt.getText(), op);
        }
    }
    
    private void checkAndSave(IPVElement elem, String name, IDescriptionEditor txt, ModelOperation op) throws CoreException {
        if (!internalGetDescriptionText(txt).equals(getAttrStr(elem, name))) {
            setAttr(elem, name, internalGetDescriptionText(txt), op);
        }
    }
    
    /**
     * The combo's visible text is saved. Choosing a literal that reads exactly "undefined" removes
     * the attribute through setAttr, and an unselected combo compares as "".
     */
    private void checkAndSave(IPVElement elem, String name, Combo combo, ModelOperation op) throws CoreException {        
        if (!combo.getText().equals(getAttrStr(elem, name))) {
            setAttr(elem, name, combo.getText(), op);
        }
    }
    
    /**
     * Reports whether the form has edits that are not yet saved.
     */
    public boolean isChanged() {
        return m_Changed.changed;
    }
    
    /**
     * Saves the current element and returns true even when saveData reports a failure through its
     * dialog.
     */
    public boolean applyChanges() {
        saveData(m_CurrentElem);
        
        return true;
    }
    
    /**
     * Applies the new flag to the widgets at once, enabling them only when an element is loaded.
     */
    public void setEditable(boolean editable) {
    	m_Editable = editable;    	
    	setEnabled(m_Editable && m_CurrentElem != null);
    }    
    
    private String internalGetDescriptionText(IDescriptionEditor editor) {
        String result = "";
        
        
        // IDescriptionEditor2 editors receive the first input model, or null when there is none.
        // Plain editors just return their text.
        if (editor instanceof IDescriptionEditor2) {
            result = ((IDescriptionEditor2) editor).getText((m_Models != null && m_Models.length > 0) ? m_Models[0] : null);
        } else {
            result = editor.getText();
        }
        
        return result;
    }
    
    private void internalSetDescriptionText(IDescriptionEditor editor, String txt) {
        // Mirrors internalGetDescriptionText, so reading and writing an editor use the same model
        // argument.
        if (editor instanceof IDescriptionEditor2) {
            ((IDescriptionEditor2) editor).setText(txt, (m_Models != null && m_Models.length > 0) ? m_Models[0] : null);
        } else {
            editor.setText(txt);
        }
    }
    private static void useGlobalActions(Control ctrl) {
        // Each control gets its own UseGlobalActionsFocusListener instance.
        ctrl.addFocusListener(new UseGlobalActionsFocusListener());
    }
    
}
