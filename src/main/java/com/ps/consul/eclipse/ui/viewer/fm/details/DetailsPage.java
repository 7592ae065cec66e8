/*
 * Preference page that edits the four stamping flags read by ChangedTimeUpdater and stores them in
 * the details plugin's preference store. The constructor binds that store and sets each flag's
 * default to true, and createFieldEditors then builds one check box per key inside a single group.
 */
package com.ps.consul.eclipse.ui.viewer.fm.details;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DetailsPage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public DetailsPage() {
		super(FLAT);
		setPreferenceStore(FeatureDetailsPlugin.getDefault().getPreferenceStore());
		// Defaults are set on every page construction. They only matter where no explicit value is
		// stored, and getBool reads true in that case anyway.
		initializeDefaults();
	}

	private void initializeDefaults() {
		IPreferenceStore store = getPreferenceStore();
		store.setDefault(ChangedTimeUpdater.CREATE_CREATED_PROP, true);
		store.setDefault(ChangedTimeUpdater.CREATE_CHANGED_PROP, true);
		store.setDefault(ChangedTimeUpdater.CREATE_SOURCE_PROP, true);
		store.setDefault(ChangedTimeUpdater.CREATE_CHANGED_BY_PROP, true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		// In the FLAT style getFieldEditorParent makes a new composite without a layout, so the
		// page's two-column grid is set here.
		Composite parent = getFieldEditorParent();
		parent.setLayout(new GridLayout(2, false));
		// The group spans both grid columns and holds an inner composite, so the four editors
		// stack in one column inside it.
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.DetailsPage_0);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		GridLayout groupLayout = new GridLayout();
		group.setLayout(groupLayout);
		Composite createProps = new Composite(group,SWT.NONE);
		createProps.setLayout(new GridLayout());
		createProps.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each editor's preference name must equal the key ChangedTimeUpdater passes to getBool,
		// or the check box changes nothing.
		addField(new BooleanFieldEditor(
			ChangedTimeUpdater.CREATE_CREATED_PROP, 
			Messages.DetailsPage_1,			
			createProps));
		addField(new BooleanFieldEditor(
			ChangedTimeUpdater.CREATE_CHANGED_PROP, 
			Messages.DetailsPage_2,
			createProps));
		addField(new BooleanFieldEditor(
				ChangedTimeUpdater.CREATE_SOURCE_PROP, 
				Messages.DetailsPage_3,
				createProps));
		addField(new BooleanFieldEditor(
				ChangedTimeUpdater.CREATE_CHANGED_BY_PROP, 
				Messages.DetailsPage_4,
				createProps));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}
