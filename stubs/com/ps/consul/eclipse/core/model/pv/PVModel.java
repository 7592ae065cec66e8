// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model.pv): a model held in memory. It
// applies a ModelOperation as the host does: its update listeners first see the update as an XML
// message (a cmdlist with one changeelement per changed element) and may append property messages to
// it; then the working copies and those messages go into the live elements, and the change listeners
// are told.
package com.ps.consul.eclipse.core.model.pv;

import com.ps.consul.eclipse.core.model.IModelChangeListener;
import com.ps.consul.eclipse.core.model.IModelUpdateListener;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelChangedEvent;
import com.ps.consul.eclipse.core.model.ModelUpdateEvent;
import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.typemodel.TypeModel;
import com.ps.xml.ID;
import com.ps.xml.NodeEx;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PVModel implements IPVModel {
	private final ID m_ID = new ID();
	private final String m_Type;
	private String m_MimeType;
	private final TypeModel m_TypeModel;
	private final Map<ID, Element> m_Elements = new LinkedHashMap<ID, Element>();
	private final List<IModelChangeListener> m_ChangeListeners = new CopyOnWriteArrayList<IModelChangeListener>();
	private final List<IModelUpdateListener> m_UpdateListeners = new CopyOnWriteArrayList<IModelUpdateListener>();

	public PVModel(String type, String mimeType, TypeModel typeModel) {
		m_Type = type;
		m_MimeType = mimeType;
		m_TypeModel = typeModel;
	}

	public ID getID() {
		return m_ID;
	}

	public String getType() {
		return m_Type;
	}

	public String getMimeType() {
		return m_MimeType;
	}

	public void setMimeType(String mimeType) {
		m_MimeType = mimeType;
		fire(listener -> listener.postModelChanged(this, new ModelChangedEvent(ModelChangedEvent.MIMETYPE_CHANGED, null)));
	}

	public TypeModel getTypeModel() {
		return m_TypeModel;
	}

	public IPVElement getElementWithID(ID id) {
		return m_Elements.get(id);
	}

	public Collection<Element> getElements() {
		return m_Elements.values();
	}

	public void addElement(Element elem) {
		elem.setModelContainer(this);
		m_Elements.put(elem.getID(), elem);
	}

	public void removeElement(IPVElement elem) {
		fire(listener -> listener.preModelChanged(this, new ModelChangedEvent(ModelChangedEvent.ELEMENT_REMOVED, elem.getID())));
		m_Elements.remove(elem.getID());
	}

	public void addChangeListener(IModelChangeListener listener) {
		m_ChangeListeners.add(listener);
	}

	public void removeChangeListener(IModelChangeListener listener) {
		m_ChangeListeners.remove(listener);
	}

	public void addUpdateListener(IModelUpdateListener listener) {
		m_UpdateListeners.add(listener);
	}

	public void apply(ModelOperation op) throws ParserConfigurationException {
		Set<Element> changed = new LinkedHashSet<Element>();
		for (IPVElement live : op.getChanges().keySet())
			changed.add(live instanceof Constant ? ownerOf((Constant) live) : (Element) live);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Node update = doc.appendChild(doc.createElement("cmdlist"));
		for (Element elem : changed) {
			org.w3c.dom.Element msg = doc.createElement("changeelement");
			msg.setAttribute("eid", elem.getID().toString());
			update.appendChild(msg);
		}
		for (IModelUpdateListener listener : m_UpdateListeners)
			listener.doModelUpdate(this, new ModelUpdateEvent(update));

		op.getChanges().forEach((live, copy) -> ((Element) live).assign(copy));
		for (Node msg = update.getFirstChild(); msg != null; msg = msg.getNextSibling()) {
			Element elem = m_Elements.get(new ID(NodeEx.getAttribute(msg, "eid")));
			if (elem != null)
				applyPropertyMessages(elem, msg);
		}

		fire(listener -> listener.startChanging(this));
		for (Element elem : changed)
			fire(listener -> listener.postModelChanged(this, new ModelChangedEvent(ModelChangedEvent.ELEMENT_CHANGED, elem.getID())));
		fire(listener -> listener.finishedChanging(this));
	}

	private void fire(Consumer<IModelChangeListener> event) {
		for (IModelChangeListener listener : m_ChangeListeners)
			event.accept(listener);
	}

	private Element ownerOf(Constant constant) {
		for (Element elem : m_Elements.values()) {
			for (Property prop : elem.getProperties()) {
				if (prop.getConstantList().contains(constant))
					return elem;
			}
		}
		throw new IllegalArgumentException("The constant is not in this model");
	}

	private void applyPropertyMessages(Element elem, Node changeElement) {
		for (Node msg = changeElement.getFirstChild(); msg != null; msg = msg.getNextSibling()) {
			if (msg.getNodeName().equals("addproperty")) {
				elem.addProperty(readProperty(NodeEx.find(msg, "property")));
			} else if (msg.getNodeName().equals("changeproperty")) {
				for (Property prop : elem.getProperties()) {
					if (prop.getID().toString().equals(NodeEx.getAttribute(msg, "pid")))
						for (Node change = msg.getFirstChild(); change != null; change = change.getNextSibling())
							changeConstant(prop, change);
				}
			}
		}
	}

	private void changeConstant(Property prop, Node change) {
		for (Constant constant : prop.getConstantList()) {
			if (constant.getID().toString().equals(NodeEx.getAttribute(change, "cid")))
				constant.setContent(NodeEx.find(change, "newvalue").getTextContent());
		}
	}

	private Property readProperty(Node node) {
		Property prop = new Property();
		prop.setName(NodeEx.getAttribute(node, "name"));
		prop.setType(NodeEx.getAttribute(node, "type"));
		prop.setFixed(Boolean.parseBoolean(NodeEx.getAttribute(node, "fixed")));
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			Constant constant = new Constant();
			constant.setType(NodeEx.getAttribute(child, "type"));
			constant.setContent(child.getTextContent());
			prop.addConstant(constant);
		}
		return prop;
	}
}
