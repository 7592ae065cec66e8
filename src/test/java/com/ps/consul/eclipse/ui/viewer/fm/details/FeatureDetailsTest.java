/*
 * Runs the plug-in end to end through real SWT widgets. Each test starts from a fresh model: Car
 * with no properties, Engine with five and Navigation with one. The model's update listener is a
 * ChangedTimeUpdater, and the model is shown in an editable DetailsViewer inside an open shell.
 * Fields are found by their label text, and buttons are pressed by firing Selection events by
 * hand. Some tests call ChangedTimeUpdater.doModelUpdate directly on hand-made XML messages and
 * then read back what it appended.
 */
package com.ps.consul.eclipse.ui.viewer.fm.details;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ps.consul.eclipse.core.model.IPVConstant;
import com.ps.consul.eclipse.core.model.IPVElementReference;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.model.ModelUpdateEvent;
import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.pv.PVModel;
import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.typemodel.Type;
import com.ps.consul.eclipse.core.typemodel.TypeModel;
import com.ps.consul.eclipse.ui.VariantMarkerResolver;
import com.ps.consul.eclipse.ui.dialogs.IPVDialogConstants;
import com.ps.consul.eclipse.ui.synchronised.SyncModelUpdater;
import com.ps.consul.eclipse.ui.viewer.fm.details.example.DetailsExample;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The plug-in's jobs, joined as the example joins them: a stand-in feature model with
 * ChangedTimeUpdater as its update listener, shown in a DetailsViewer in an open shell.
 */
class FeatureDetailsTest {
	/**
	 * The assertions expect this value in ps:Source and ps:ChangedBy.
	 */
	private static final String USER = System.getProperty("user.name");
	/**
	 * A stamp is a four-digit year, then two-digit month, day, hour, minute and second, with a T
	 * between date and time, a trailing Z and no fraction.
	 */
	private static final String STAMP = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ";
	/**
	 * These are the four preference keys. The page's Messages.DetailsPage_2 checkbox drives
	 * CREATE_CHANGED_PROP, as switchesTurnStampsOffAndOn checks.
	 */
	private static final String[] SWITCHES = { ChangedTimeUpdater.CREATE_CREATED_PROP,
			ChangedTimeUpdater.CREATE_CHANGED_PROP, ChangedTimeUpdater.CREATE_SOURCE_PROP,
			ChangedTimeUpdater.CREATE_CHANGED_BY_PROP };

	/**
	 * Every test and every shell in this class shares the one display of this thread.
	 */
	private final Display display = Display.getDefault();
	private IPreferenceStore store;
	private TypeModel types;
	private PVModel model;
	private Element car, engine, navigation;
	private Shell shell;
	private DetailsViewer viewer;
	/**
	 * The answer() runnable sets this only when it found and pressed a button, so a test can check
	 * that a dialog really opened.
	 */
	private boolean answered;

	@BeforeEach
	void setUp() {
		// A new plug-in is made per test. Its constructor makes it the shared instance.
		store = new FeatureDetailsPlugin().getPreferenceStore();
		for (String key : SWITCHES)
			store.setToDefault(key);
		types = new TypeModel();
		types.addType(new Type("ps:State", "undefined", "proposed", "approved"));
		types.addType(new Type("ps:Level", "undefined", "low", "medium", "high"));
		model = new PVModel("ps:fm", "text/plain", types);
		model.addUpdateListener(new ChangedTimeUpdater());
		car = element(model, "Car");
		// ps:Satisfaction is typed ps:string although high is a ps:Level value. ps:Rationale holds
		// a < sign so that HTML escaping can be seen in formFollowsTheModel.
		engine = element(model, "Engine", "ps:State", "ps:State", "approved", "ps:Version", "ps:string", "1.2",
				"ps:Risk", "ps:Level", "medium", "ps:Satisfaction", "ps:string", "high", "ps:Rationale",
				"ps:string", "A < B");
		// The property name Rational is kept as it stands. Its value still appears in the
		// FeatureDetailsViewer_35 field, the same field as Engine's ps:Rationale.
		navigation = element(model, "Navigation", "Rational", "ps:string", "Asked for");

		shell = new Shell(display);
		shell.setLayout(new GridLayout());
		viewer = new DetailsViewer();
		viewer.init(shell, new IPVModel[] { model });
		viewer.setEditable(true);
		shell.setSize(900, 700);
		shell.open();
		// Flushing the queue lets the opened shell lay out and paint before any field is read.
		flush();
	}

	@AfterEach
	void tearDown() {
		// Flushing first runs any runnable still queued by answer() before the widgets go away.
		flush();
		viewer.dispose();
		shell.dispose();
	}

	@Test
	void addElementIsStampedOnlyInFeatureModels() throws Exception {
		// Both feature-model types must get all four stamps, in the order Created, Changed,
		// Source, ChangedBy.
		for (String type : new String[] { "ps:fm", "ps:ccfm" }) {
			Node update = addElementMsg();
			// A fresh model of the given type is used, and the listener appends a properties node
			// inside the element node of the message.
			new ChangedTimeUpdater().doModelUpdate(new PVModel(type, "text/plain", types), new ModelUpdateEvent(update));
			Map<String, String> props = newProps(update);
			assertEquals(List.of("ps:Created", "ps:Changed", "ps:Source", "ps:ChangedBy"), List.copyOf(props.keySet()));
			assertTrue(props.get("ps:Changed").matches(STAMP), props.get("ps:Changed"));
			// When an element is added, Created and Changed hold the same instant.
			assertEquals(props.get("ps:Changed"), props.get("ps:Created"));
			assertEquals(USER, props.get("ps:Source"));
			assertEquals(USER, props.get("ps:ChangedBy"));
		}
		Node update = addElementMsg();
		new ChangedTimeUpdater().doModelUpdate(new PVModel("ps:vdm", "text/plain", types), new ModelUpdateEvent(update));
		// For ps:vdm nothing is appended, so the element node stays without children.
		assertNull(update.getFirstChild().getFirstChild());
	}

	@Test
	void savingStampsTheElement() {
		// Car has no stamps yet. Saving a new ps:Version therefore adds all four stamp properties
		// to it.
		select(car);
		edit(Messages.FeatureDetailsViewer_4, "1.0");
		press(shell, Messages.FeatureDetailsViewer_14);
		flush();
		String created = value(car, "ps:Created");
		assertTrue(created.matches(STAMP), created);
		assertEquals(created, value(car, "ps:Changed"));
		assertEquals(USER, value(car, "ps:Source"));
		// The form shows Created in FeatureDetailsViewer_13 and Changed in
		// FeatureDetailsViewer_11. FeatureDetailsViewer_12 shows Source and ChangedBy joined by a
		// slash with a space on each side.
		assertEquals(created, text(Messages.FeatureDetailsViewer_13));
		assertEquals(created, text(Messages.FeatureDetailsViewer_11));
		assertEquals(USER + " / " + USER, text(Messages.FeatureDetailsViewer_12));

		// Setting content directly goes past the update listeners. The next save then finds an
		// existing stamp set and updates it in place.
		constant(car, "ps:Changed").setContent("2000-01-01T00:00:00Z");
		constant(car, "ps:ChangedBy").setContent("someone");
		constant(car, "ps:Source").setContent("someone");
		edit(Messages.FeatureDetailsViewer_4, "1.1");
		press(shell, Messages.FeatureDetailsViewer_14);
		flush();
		assertTrue(value(car, "ps:Changed").matches(STAMP));
		assertNotEquals("2000-01-01T00:00:00Z", value(car, "ps:Changed"));
		assertEquals(USER, value(car, "ps:ChangedBy"));
		assertEquals(created, value(car, "ps:Created"));
		assertEquals("someone", value(car, "ps:Source"));
		assertEquals(1, car.getProperties().stream().filter(p -> p.getName().equals("ps:Changed")).count());
	}

	// One stamp set per element and update, add versus change, references skipped
	@Test
	void changeMessagesFollowTheRules() throws Exception {
		// Stamped already carries all four stamps, so a change only updates two of them.
		Element stamped = element(model, "Stamped", "ps:Created", "ps:datetime", "c", "ps:Changed", "ps:datetime", "c",
				"ps:Source", "ps:string", "s", "ps:ChangedBy", "ps:string", "s");
		// This ps:Changed property has no constant. Such an element counts as unstamped and gets
		// four addproperty messages.
		Element emptyChanged = element(model, "EmptyChanged");
		Property empty = new Property();
		empty.setName("ps:Changed");
		emptyChanged.addProperty(empty);
		// An element reference is skipped entirely.
		class Reference extends Element implements IPVElementReference {
		}
		Reference reference = new Reference();
		model.addElement(reference);

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Node update = doc.appendChild(doc.createElement("cmdlist"));
		// Car is listed twice: the first entry gets the four stamps and the second gets nothing,
		// because only one stamp set is made per element and update.
		for (Element elem : new Element[] { car, car, stamped, emptyChanged, reference }) {
			org.w3c.dom.Element msg = doc.createElement("changeelement");
			msg.setAttribute("eid", elem.getID().toString());
			update.appendChild(msg);
		}
		new ChangedTimeUpdater().doModelUpdate(model, new ModelUpdateEvent(update));

		assertEquals("addproperty addproperty addproperty addproperty", messages(update, 0));
		assertEquals("", messages(update, 1));
		assertEquals("changeproperty changeproperty", messages(update, 2));
		assertEquals("addproperty addproperty addproperty addproperty", messages(update, 3));
		assertEquals("", messages(update, 4));
		// The first changeproperty message targets the ps:Changed property's id and carries the
		// new stamp as its text.
		Node change = update.getChildNodes().item(2).getFirstChild();
		assertEquals(stamped.getPropertyWithName("ps:Changed").getID().toString(), change.getAttributes().getNamedItem("pid").getNodeValue());
		assertTrue(change.getTextContent().matches(STAMP));
	}

	// The page's switches, stored by OK, turn stamps off and on again
	@Test
	void switchesTurnStampsOffAndOn() throws Exception {
		Shell dialog = new Shell(display);
		dialog.setLayout(new FillLayout());
		DetailsPage page = new DetailsPage();
		// The page is built into a plain shell instead of a PreferenceDialog; createControl is
		// enough for performOk to work.
		page.createControl(dialog);
		dialog.open();
		Button changed = button(dialog, Messages.DetailsPage_2);
		assertTrue(changed.getSelection());
		assertTrue(changed.getSize().y > 0);
		changed.setSelection(false);
		// In SWT, setSelection raises no event, so the Selection listener is fired by hand here.
		changed.notifyListeners(SWT.Selection, null);
		assertTrue(page.performOk());
		assertFalse(store.getBoolean(ChangedTimeUpdater.CREATE_CHANGED_PROP));

		Node update = addElementMsg();
		new ChangedTimeUpdater().doModelUpdate(model, new ModelUpdateEvent(update));
		// With Changed switched off, a new element gets the other three stamps, and a save on Car
		// writes ChangedBy but no ps:Changed.
		assertEquals(List.of("ps:Created", "ps:Source", "ps:ChangedBy"), List.copyOf(newProps(update).keySet()));
		select(car);
		edit(Messages.FeatureDetailsViewer_4, "1.0");
		viewer.applyChanges();
		assertNull(car.getPropertyWithName("ps:Changed"));
		assertEquals(USER, value(car, "ps:ChangedBy"));

		changed.setSelection(true);
		changed.notifyListeners(SWT.Selection, null);
		page.performOk();
		update = addElementMsg();
		new ChangedTimeUpdater().doModelUpdate(model, new ModelUpdateEvent(update));
		assertTrue(newProps(update).containsKey("ps:Changed"));
		dialog.dispose();
	}

	@Test
	void selectingOneElementFillsTheForm() {
		select(engine);
		assertEquals("Engine", text(Messages.FeatureDetailsViewer_0));
		assertEquals("Engine (visible)", text(Messages.FeatureDetailsViewer_1));
		assertEquals("About Engine", text(Messages.FeatureDetailsViewer_33));
		assertEquals("A < B", text(Messages.FeatureDetailsViewer_35));
		assertEquals("1.2", text(Messages.FeatureDetailsViewer_4));
		assertEquals("approved", text(Messages.FeatureDetailsViewer_2));
		// The combo offers the values of type ps:State in their declared order.
		assertArrayEquals(new String[] { "undefined", "proposed", "approved" }, ((Combo) field(Messages.FeatureDetailsViewer_2)).getItems());
		assertEquals("medium", text(Messages.FeatureDetailsViewer_3));
		// Satisfaction is stored as ps:string, not ps:Level, so it reads as empty.
		assertEquals("undefined", text(Messages.FeatureDetailsViewer_7));
		assertEquals(engine.getID().toString(), text(Messages.FeatureDetailsViewer_10));
		assertEquals(" / ", text(Messages.FeatureDetailsViewer_12));

		select(navigation);
		assertEquals("Asked for", text(Messages.FeatureDetailsViewer_35));
		// Navigation has no ps:State property, and the combo shows undefined.
		assertEquals("undefined", text(Messages.FeatureDetailsViewer_2));

		for (IStructuredSelection other : new IStructuredSelection[] { StructuredSelection.EMPTY, new StructuredSelection(List.of(car, engine)) }) {
			// Navigation is selected again on each pass, so both the empty and the two-element
			// selection start from a filled form.
			select(navigation);
			viewer.getViewer().setSelection(other);
			assertEquals("", text(Messages.FeatureDetailsViewer_0));
			assertEquals("", text(Messages.FeatureDetailsViewer_35));
			assertFalse(field(Messages.FeatureDetailsViewer_0).isEnabled());
		}
	}

	@Test
	void saveWritesOnlyTheChangedFields() {
		select(engine);
		Text description = (Text) field(Messages.FeatureDetailsViewer_33);
		// Writing the same text back does not count as a change, so Save stays disabled.
		description.setText(description.getText());
		assertFalse(viewer.hasPendingChanges());
		assertFalse(button(shell, Messages.FeatureDetailsViewer_14).isEnabled());

		edit(Messages.FeatureDetailsViewer_1, "Motor");
		edit(Messages.FeatureDetailsViewer_33, "Moves it");
		edit(Messages.FeatureDetailsViewer_4, "1.3");
		edit(Messages.FeatureDetailsViewer_2, "proposed");
		edit(Messages.FeatureDetailsViewer_3, "undefined");
		edit(Messages.FeatureDetailsViewer_5, "low");
		edit(Messages.FeatureDetailsViewer_7, "low");
		assertTrue(viewer.hasPendingChanges());
		assertTrue(button(shell, Messages.FeatureDetailsViewer_14).isEnabled());
		IPVConstant state = constant(engine, "ps:State");
		press(shell, Messages.FeatureDetailsViewer_14);

		assertFalse(viewer.hasPendingChanges());
		assertEquals("Engine", engine.getName());
		assertEquals("Motor", engine.getVName());
		assertEquals("Moves it", engine.getDescs().get(0).getContent());
		assertEquals("1.3", value(engine, "ps:Version"));
		assertSame(state, constant(engine, "ps:State"));
		assertEquals("proposed", state.getValue());
		assertNull(engine.getPropertyWithName("ps:Risk"));
		IPVProperty stability = engine.getPropertyWithName("ps:Stability");
		assertTrue(stability.isFixed());
		assertEquals(1, stability.getConstantList().size());
		assertEquals("ps:Level", constant(engine, "ps:Stability").getType());
		assertEquals("low", value(engine, "ps:Satisfaction"));
		assertEquals("ps:Level", constant(engine, "ps:Satisfaction").getType());
		assertNull(engine.getPropertyWithName("ps:Release"));
	}

	// A failing save shows the error and keeps the edits
	@Test
	void failedSaveShowsErrorAndStaysDirty() {
		// Because this listener throws on every update, each save fails.
		model.addUpdateListener((m, event) -> {
			throw new IllegalStateException("locked");
		});
		select(engine);
		edit(Messages.FeatureDetailsViewer_4, "1.3");
		// The answer is queued before applyChanges, because the error dialog opens during that
		// call and runs its own event loop.
		answer(IDialogConstants.OK_LABEL);
		viewer.applyChanges();
		assertTrue(answered);
		assertTrue(viewer.hasPendingChanges());
		assertEquals("1.2", value(engine, "ps:Version"));
	}

	@Test
	void unsavedChangesAreAskedForOnSwitch() {
		select(engine);
		edit(Messages.FeatureDetailsViewer_4, "1.3");
		// Answering No drops Engine's edit and moves to Car, and Engine keeps 1.2.
		answer(IPVDialogConstants.NO_LABEL);
		select(car);
		assertTrue(answered);
		assertEquals("Car", text(Messages.FeatureDetailsViewer_0));
		assertEquals("1.2", value(engine, "ps:Version"));

		edit(Messages.FeatureDetailsViewer_4, "2.0");
		// Answering Cancel keeps Car shown with 2.0 still in the field, and the form stays dirty.
		answer(IPVDialogConstants.CANCEL_LABEL);
		select(engine);
		assertEquals("Car", text(Messages.FeatureDetailsViewer_0));
		assertEquals("2.0", text(Messages.FeatureDetailsViewer_4));
		assertTrue(viewer.hasPendingChanges());

		// Answering Yes saves Car's 2.0, a version Car had not had before, and then moves to
		// Engine.
		answer(IPVDialogConstants.YES_LABEL);
		select(engine);
		assertEquals("Engine", text(Messages.FeatureDetailsViewer_0));
		assertEquals("2.0", value(car, "ps:Version"));
	}

	@Test
	void formFollowsTheModel() throws Exception {
		select(engine);
		ModelOperation op = new ModelOperation(model);
		op.changeElement(engine).setName("Motor");
		// The rename goes through the model's update path, and the form refreshes to the new name.
		SyncModelUpdater.updateModel(op, true);
		flush();
		assertEquals("Motor", text(Messages.FeatureDetailsViewer_0));

		Control description = field(Messages.FeatureDetailsViewer_33);
		// A mime-type change rebuilds the form, so the old description field is disposed. Under
		// text/html the FeatureDetailsViewer_35 field shows the escaped text.
		model.setMimeType("text/html");
		flush();
		assertTrue(description.isDisposed());
		assertEquals("A &lt; B", text(Messages.FeatureDetailsViewer_35));
		model.setMimeType("text/plain");
		flush();
		assertEquals("A < B", text(Messages.FeatureDetailsViewer_35));

		// Removing an element that is not shown leaves the form alone. Removing the shown element
		// empties it.
		model.removeElement(car);
		flush();
		assertEquals("Motor", text(Messages.FeatureDetailsViewer_0));
		model.removeElement(engine);
		flush();
		assertEquals("", text(Messages.FeatureDetailsViewer_0));
	}

	@Test
	void gotoSelectsTheNamedElementOfAShownModel() {
		viewer.gotoMark(mark(model.getID().toString(), engine.getID().toString())::get);
		assertEquals("Engine", text(Messages.FeatureDetailsViewer_0));
		viewer.gotoMark(mark("other", car.getID().toString())::get);
		viewer.gotoMark(mark(model.getID().toString(), "unknown")::get);
		assertEquals("Engine", text(Messages.FeatureDetailsViewer_0));

		Map<String, String> attributes = mark(model.getID().toString(), car.getID().toString());
		// The proxy answers every call with attributes.get(args[0]), so it works only for calls
		// whose first argument is an attribute name, such as getAttribute.
		IMarker marker = (IMarker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMarker.class },
				(proxy, method, args) -> attributes.get(args[0]));
		viewer.gotoMarker(marker);
		assertEquals("Car", text(Messages.FeatureDetailsViewer_0));
	}

	@Test
	void readOnlyFormAndInstances() {
		select(engine);
		assertTrue(field(Messages.FeatureDetailsViewer_0).isEnabled());
		viewer.setEditable(false);
		assertFalse(field(Messages.FeatureDetailsViewer_0).isEnabled());
		assertFalse(field(Messages.FeatureDetailsViewer_2).isEnabled());
		select(car);
		assertFalse(field(Messages.FeatureDetailsViewer_0).isEnabled());
		viewer.setEditable(true);
		assertTrue(field(Messages.FeatureDetailsViewer_0).isEnabled());

		// An element of a ps:vdm model, which this viewer does not show, is still displayed but
		// read-only while the viewer is editable.
		Element instance = element(new PVModel("ps:vdm", "text/plain", types), "Instance");
		select(instance);
		assertEquals("Instance", text(Messages.FeatureDetailsViewer_0));
		assertFalse(field(Messages.FeatureDetailsViewer_0).isEnabled());
	}

	@Test
	void selectionIsReannouncedAfterAModelChangeWhileVisible() throws Exception {
		List<Object> announced = new ArrayList<Object>();
		viewer.addPostSelectionChangedListener(event -> announced.add(((IStructuredSelection) event.getSelection()).getFirstElement()));
		ModelOperation op = new ModelOperation(model);
		op.changeElement(car).setName("Auto");
		SyncModelUpdater.updateModel(op, true);
		flush();
		// A model change with nothing selected announces the empty selection once, recorded as a
		// null first element.
		assertEquals(Collections.singletonList(null), announced);
		announced.clear();
		select(engine);
		edit(Messages.FeatureDetailsViewer_4, "1.3");
		viewer.applyChanges();
		flush();
		assertEquals(List.of(engine), announced);

		// While the shell is hidden, a saved change announces nothing, so the count stays 1.
		shell.setVisible(false);
		edit(Messages.FeatureDetailsViewer_4, "1.4");
		viewer.applyChanges();
		flush();
		assertEquals(1, announced.size());
	}

	private static Element element(PVModel model, String name, String... props) {
		return DetailsExample.addElement(model, name, name + " (visible)", "About " + name, props);
	}

	private static Constant constant(Element elem, String name) {
		// This reads the first constant of the named property and throws NullPointerException if
		// the element has no such property.
		return (Constant) elem.getPropertyWithName(name).getConstantList().iterator().next();
	}

	private static String value(Element elem, String name) {
		return constant(elem, name).getValue();
	}

	private static Map<String, String> mark(String modelId, String elementId) {
		return Map.of(VariantMarkerResolver.MODEL_ID, modelId, VariantMarkerResolver.ELEMENT_ID, elementId);
	}

	private static Node addElementMsg() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The message has the shape addelement containing an empty element node.
		Node update = doc.appendChild(doc.createElement("addelement"));
		update.appendChild(doc.createElement("element"));
		return update;
	}

	/** Name and value of each property in the new element's properties node, in order. */
	private static Map<String, String> newProps(Node update) {
		// A LinkedHashMap keeps document order, so the tests can compare the order of the stamp
		// names.
		Map<String, String> props = new java.util.LinkedHashMap<String, String>();
		// The updater's properties node is expected to be the element node's first child.
		Node properties = update.getFirstChild().getFirstChild();
		for (Node prop = properties.getFirstChild(); prop != null; prop = prop.getNextSibling())
			props.put(prop.getAttributes().getNamedItem("name").getNodeValue(), prop.getTextContent());
		return props;
	}

	/** The names of the messages appended to the index-th changeelement. */
	private static String messages(Node update, int index) {
		List<String> names = new ArrayList<String>();
		for (Node msg = update.getChildNodes().item(index).getFirstChild(); msg != null; msg = msg.getNextSibling())
			names.add(msg.getNodeName());
		return String.join(" ", names);
	}

	private void select(Element elem) {
		viewer.getViewer().setSelection(new StructuredSelection(elem));
	}

	/** The field right after the label in the form's grid. */
	private Control field(String label) {
		Control[] children = ((Composite) viewer.getControl()).getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && ((Label) children[i]).getText().equals(label))
				return children[i + 1];
		}
		throw new AssertionError(label);
	}

	private String text(String label) {
		Control field = field(label);
		// Any field that is not a Text is taken to be a Combo.
		return field instanceof Text ? ((Text) field).getText() : ((Combo) field).getText();
	}

	private void edit(String label, String value) {
		Control field = field(label);
		if (field instanceof Text)
			((Text) field).setText(value);
		else
			((Combo) field).setText(value);
	}

	private static Button button(Composite parent, String label) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && ((Button) child).getText().equals(label))
				return (Button) child;
			// The search is depth first. On a hit inside a child composite, the subtree is
			// searched a second time to return the result.
			if (child instanceof Composite && button((Composite) child, label) != null)
				return button((Composite) child, label);
		}
		return null;
	}

	private static void press(Composite parent, String label) {
		// If no such button exists, button returns null and this line throws NullPointerException.
		button(parent, label).notifyListeners(SWT.Selection, null);
	}

	/** Presses that button in the next dialog that opens, as a user would. */
	private void answer(String label) {
		answered = false;
		// The runnable runs on a later pass of the event loop, which is the dialog's own loop once
		// it is open. It presses the label in every other shell that has it.
		display.asyncExec(() -> {
			for (Shell dialog : display.getShells()) {
				// The test shell is skipped, since it has buttons of its own.
				if (dialog != shell && button(dialog, label) != null) {
					answered = true;
					press(dialog, label);
				}
			}
		});
	}

	private void flush() {
		// readAndDispatch returns false once the queue is empty, so this runs pending events and
		// async runnables without ever sleeping.
		while (display.readAndDispatch()) {
		}
	}
}
