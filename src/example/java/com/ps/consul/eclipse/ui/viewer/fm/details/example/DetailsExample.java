/*
 * Shows the viewer on a small hand-built model so it can be tried by hand. The plug-in object is
 * created first, because its constructor sets the shared instance that
 * FeatureDetailsPlugin.getDefault returns. createModel builds three elements through addElement.
 * The list rows and the elements copy are filled in the same order, so a row's position is also
 * the element's position in the copy. The selection handler uses this to turn rows into elements
 * for the viewer, and to turn the viewer's actual selection back into rows.
 */
package com.ps.consul.eclipse.ui.viewer.fm.details.example;

import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.operation.Operations;
import com.ps.consul.eclipse.core.model.pv.PVModel;
import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.typemodel.Type;
import com.ps.consul.eclipse.core.typemodel.TypeModel;
import com.ps.consul.eclipse.ui.editors.IFeatureModelViewer;
import com.ps.consul.eclipse.ui.viewer.fm.details.ChangedTimeUpdater;
import com.ps.consul.eclipse.ui.viewer.fm.details.DetailsPage;
import com.ps.consul.eclipse.ui.viewer.fm.details.DetailsViewer;
import com.ps.consul.eclipse.ui.viewer.fm.details.FeatureDetailsPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the host's part for this plug-in and no more: creates the plug-in (as OSGi would), a feature
 * model on the stand-in of stubs/, registers ChangedTimeUpdater on it, and shows its elements in a
 * list whose selection goes to a DetailsViewer, with a button for the Preferences dialog.
 */
public class DetailsExample {
	public static void main(String[] args) {
		// The object is not kept here. Outside OSGi its preference store is the file in the user's
		// home.
		new FeatureDetailsPlugin();
		PVModel model = createModel();
		model.addUpdateListener(new ChangedTimeUpdater());
		List<Element> elements = new ArrayList<Element>(model.getElements());

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Feature details");
		// Two columns hold the list on the left and the form on the right. The Preferences button,
		// added third, wraps into the first cell of a second row.
		shell.setLayout(new GridLayout(2, false));
		// SWT.MULTI lets several rows be selected at once. FeatureDetailsTest shows that a
		// selection of more than one element leaves the form empty and disabled.
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.BORDER | SWT.MULTI);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		Composite details = new Composite(shell, SWT.NONE);
		details.setLayout(new GridLayout());
		details.setLayoutData(new GridData(GridData.FILL_BOTH));

		IFeatureModelViewer viewer = new DetailsViewer();
		viewer.init(details, new IPVModel[] { model });
		viewer.setEditable(true);
		for (Element elem : elements)
			list.add(viewer.getActiveAttribute().getValue(elem));
		list.addListener(SWT.Selection, event -> {
			List<Element> selected = new ArrayList<Element>();
			// These indices are row positions, which equal positions in elements.
			for (int index : list.getSelectionIndices())
				selected.add(elements.get(index));
			// If the form holds unsaved edits, FeatureDetailsTest shows the viewer first asks
			// Yes/No/Cancel, and this call returns only after the answer.
			viewer.getViewer().setSelection(new StructuredSelection(selected));
			// The viewer may keep its element (Cancel on unsaved changes); the list follows it.
			list.setSelection(((IStructuredSelection) viewer.getViewer().getSelection()).toList().stream()
					.mapToInt(elements::indexOf).toArray());
		});

		Button preferences = new Button(shell, SWT.PUSH);
		preferences.setText("Preferences...");
		preferences.addListener(SWT.Selection, event -> {
			// A new manager and page are made on each press, and the page is the only node. Its
			// performOk writes the switches into the plug-in's preference store.
			PreferenceManager manager = new PreferenceManager();
			DetailsPage page = new DetailsPage();
			page.setTitle("Feature Details");
			manager.addToRoot(new PreferenceNode("details", page));
			new PreferenceDialog(shell, manager).open();
		});

		shell.setSize(1000, 650);
		shell.open();
		// This is the usual SWT loop: it sleeps until events arrive and ends once the shell is
		// closed. The display is disposed only after that.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	private static PVModel createModel() {
		TypeModel types = new TypeModel();
		types.addType(new Type("ps:State", "undefined", "proposed", "approved", "implemented"));
		types.addType(new Type("ps:Level", "undefined", "low", "medium", "high"));
		types.addType(new Type("ps:Priority", "undefined", "low", "medium", "high"));
		types.addType(new Type("ps:Release", "undefined", "1.0", "2.0", "3.0"));
		// The model type ps:fm matters. FeatureDetailsTest shows ChangedTimeUpdater stamps new
		// elements in ps:fm and ps:ccfm models but not ps:vdm, and ps:vdm elements are shown
		// read-only.
		PVModel model = new PVModel("ps:fm", "text/plain", types);
		addElement(model, "Car", "Car", "A car of the product line.");
		// Engine gets five properties. Each one holds a single constant whose type equals the
		// property type, so ps:Risk holds the ps:Level value medium.
		addElement(model, "Engine", "Engine", "What drives the car.", "ps:State", "ps:State", "approved",
				"ps:Version", "ps:string", "1.2", "ps:Risk", "ps:Level", "medium", "ps:Priority", "ps:Priority",
				"high", "ps:Release", "ps:Release", "1.0", "ps:Rationale", "ps:string", "Every car needs one.");
		addElement(model, "Navigation", "Navigation system", "Finds the way.", "ps:State", "ps:State", "proposed",
				"ps:Stability", "ps:Level", "low", "Rational", "ps:string", "Customers ask for it.");
		return model;
	}

	/** Properties come in threes: name, type, value. */
	public static Element addElement(PVModel model, String name, String vname, String desc, String... props) {
		Element elem = new Element();
		elem.setName(name);
		Operations.setVName(elem, vname);
		// The description uses the model's mime type and a null language.
		Operations.setDesc(elem, desc, null, model.getMimeType());
		for (int i = 0; i < props.length; i += 3) {
			Property prop = new Property();
			prop.setName(props[i]);
			prop.setType(props[i + 1]);
			// Every property built here is fixed. After a save, FeatureDetailsTest expects a new
			// property such as ps:Stability to be fixed as well.
			prop.setFixed(true);
			Constant constant = new Constant();
			// The constant's type is copied from the property. A Level-looking value stored under
			// ps:string, as with ps:Satisfaction in the test, shows as undefined in a ps:Level
			// field.
			constant.setType(props[i + 1]);
			constant.setContent(props[i + 2]);
			prop.addConstant(constant);
			elem.addProperty(prop);
		}
		model.addElement(elem);
		return elem;
	}
}
