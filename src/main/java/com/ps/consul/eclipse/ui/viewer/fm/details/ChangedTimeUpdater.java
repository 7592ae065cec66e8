/*
 * Stamps created, changed, source and changed-by properties onto elements of models typed ps:fm or
 * ps:ccfm whenever such a model reports an update. doModelUpdate hands the update node to
 * processMsg, which walks command lists recursively and sends add and change commands to their
 * handlers. New elements get the properties written straight into their own XML. Changed elements
 * instead get add-property or change-property messages appended to the update node itself. Each
 * stamp is switched by a plugin preference, and m_ChangedElements holds per-update state that must
 * be cleared before each walk.
 */
package com.ps.consul.eclipse.ui.viewer.fm.details;

import com.ps.consul.eclipse.core.Modeling;
import com.ps.consul.eclipse.core.model.IModelUpdateListener;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVElementReference;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.model.ModelUpdateEvent;
import com.ps.xml.ID;
import com.ps.xml.NodeEx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import org.eclipse.jface.preference.IPreferenceStore;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The listener for the changes in the repository. It sets the 
 * changed time of the element and modifies the changed-by tag.
 */
public class ChangedTimeUpdater implements IModelUpdateListener,FeatureConstants {
	
	/**
	 * These are the preference keys read by getBool; DetailsPage gives them true defaults and
	 * check boxes. The key text is what gets stored, so renaming a key loses any stored choice for
	 * it.
	 */
	public static String CREATE_CREATED_PROP = "createCreated"; //$NON-NLS-1$
	public static String CREATE_CHANGED_PROP = "createChanged"; //$NON-NLS-1$
	public static String CREATE_SOURCE_PROP = "createSource"; //$NON-NLS-1$
	public static String CREATE_CHANGED_BY_PROP = "createChangedBy"; //$NON-NLS-1$
	/**
	 * Holds the element IDs already stamped during the current update, so an element named by
	 * several changeelement commands in one cmdlist gets only one set of property messages.
	 */
	HashSet	<ID> m_ChangedElements = new HashSet<ID>();
	/* (non-Javadoc)
	 * @see com.ps.consul.eclipse.core.model.IModelUpdateListener#doModelUpdate(com.ps.consul.eclipse.core.model.IPVModel, com.ps.consul.eclipse.core.model.ModelUpdateEvent)
	 */
	public void doModelUpdate(IPVModel model, ModelUpdateEvent event) {
		// Other model types pass through untouched. An event without an update node also does
		// nothing and leaves the set from the last update in place.
		if ( model.getType().equals("ps:fm") || model.getType().equals("ps:ccfm") ) { //$NON-NLS-1$ //$NON-NLS-2$
			Node upd = event.getUpdate();
			if (upd != null) {
				// Cleared for each update, so a later update touching the same element stamps it
				// again.
				m_ChangedElements.clear();
				processMsg(model, upd);
			}
		}
	}
	private boolean getBool(String prop) {
		IPreferenceStore store = FeatureDetailsPlugin.getDefault().getPreferenceStore();
		// A missing key counts as true, so only an explicit false switches a stamp off; with
		// DetailsPage's defaults every flag reads true until it is unchecked.
		if (store.contains(prop) && !store.getBoolean(prop))
			return false;
		return true;
	}
	private void processMsg(IPVModel model, Node upd) {
		String msg = NodeEx.getName(upd);
		// Nested cmdlist nodes are walked depth-first in document order, and any other command
		// name is ignored.
		if (msg.equals("cmdlist")) { //$NON-NLS-1$
			NodeList childs = upd.getChildNodes();
			for( int i = 0 ; i < childs.getLength() ; ++i) {
				processMsg(model, childs.item(i));
			}
		} else if ( msg.equals("changeelement")) { //$NON-NLS-1$
			processChangeElement(model,upd);
		} else if ( msg.equals("addelement")) { //$NON-NLS-1$
			processAddElement(upd);
		}
	}
	private void processAddElement(Node upd) {
		// Without an element child nothing is stamped. Created and Changed share one timestamp,
		// and Source and ChangedBy both take the JVM's user.name.
		Node elemNode = NodeEx.find(upd, "element"); //$NON-NLS-1$
		if (elemNode != null) {
			Node propsNode = NodeEx.find(elemNode, "properties"); //$NON-NLS-1$
			String datetime = getDateTime(new Date());
			String source = System.getProperty("user.name");  //$NON-NLS-1$
			
			if (propsNode == null) {
				propsNode = Modeling.createPropertiesNode(upd.getOwnerDocument());
				elemNode.appendChild(propsNode);
			}
			// Unlike processChangeElement, these properties are added without checking whether the
			// element already carries them.
			if (getBool(CREATE_CREATED_PROP))
				addNewProp(propsNode, "ps:Created",datetime,"ps:datetime"); //$NON-NLS-1$ //$NON-NLS-2$
			if (getBool(CREATE_CHANGED_PROP))
				addNewProp(propsNode, "ps:Changed",datetime,"ps:datetime"); //$NON-NLS-1$ //$NON-NLS-2$
			if (getBool(CREATE_SOURCE_PROP))
				addNewProp(propsNode, "ps:Source",source,"ps:string"); //$NON-NLS-1$ //$NON-NLS-2$
			if (getBool(CREATE_CHANGED_BY_PROP))
				addNewProp(propsNode, "ps:ChangedBy",source,"ps:string"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	private void addNewProp(Node propsNode, String name, String value, String type) {
		// Builds a property with a fresh ID and puts a constant of the same type holding the value
		// beneath it; addPropMsg builds the same shape inside an add message.
		Node propNode = Modeling.createProperty(propsNode.getOwnerDocument(),new ID(),
				name,type,Boolean.FALSE, Boolean.TRUE, false, null);
		propsNode.appendChild(propNode);
		Node constNode = Modeling.createConstant(propsNode.getOwnerDocument(),new ID(),
				type,value,null);
		propNode.appendChild(constNode);
	}
	private void processChangeElement(IPVModel model, Node upd) {
		// The eid attribute names the changed element, and the set check turns repeat commands for
		// it within one update into no-ops.
		ID eid = new ID(NodeEx.getAttribute(upd, "eid")); //$NON-NLS-1$
		if ( ! m_ChangedElements.contains(eid) ) {
			m_ChangedElements.add(eid);
			IPVElement elem = model.getElementWithID(eid);
			// Unknown IDs and element references are skipped, but their ID stays in the set for
			// the rest of this update.
			if ( elem != null && ! ( elem instanceof IPVElementReference )) {
				String datetime = getDateTime(new Date());
				// Created and Source are written only when absent and never overwritten, whereas
				// Changed and ChangedBy are added when absent or rewritten in place.
				if ( ! hasProp(elem,FEATURE_CREATED) && getBool(CREATE_CREATED_PROP))
					addPropMsg(upd,FEATURE_CREATED, datetime,"ps:datetime"); //$NON-NLS-1$
				if (getBool(CREATE_CHANGED_PROP)) {
					// A property that exists without constants counts as absent here, so an add
					// message is sent rather than a change message.
					if ( !hasProp(elem,"ps:Changed") ) //$NON-NLS-1$
						addPropMsg(upd,"ps:Changed", datetime,"ps:datetime"); //$NON-NLS-1$ //$NON-NLS-2$
					else
						changePropMsg(elem.getPropertyWithName("ps:Changed"),upd,datetime); //$NON-NLS-1$
				}
				if ( ! hasProp(elem,"ps:Source") && getBool(CREATE_SOURCE_PROP) ) //$NON-NLS-1$
					addPropMsg(upd,"ps:Source", System.getProperty("user.name"),"ps:string");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (getBool(CREATE_CHANGED_BY_PROP)) {
					if ( ! hasProp(elem,"ps:ChangedBy") ) //$NON-NLS-1$
						addPropMsg(upd,"ps:ChangedBy",System.getProperty("user.name"),"ps:string");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					else
						changePropMsg(elem.getPropertyWithName("ps:ChangedBy"),upd,System.getProperty("user.name")); //$NON-NLS-1$
				}
			}
		}
	}
	
	/**
	 * Writes the value as the new value of the property's first constant, so the property must
	 * already have a non-empty constant list, as hasProp checks.
	 */
	private void changePropMsg(IPVProperty prop, Node upd, String value) {
		IPVElement pc = prop.getConstantList().iterator().next();
		// The nesting is change-property, then change-constant for the first constant, then the
		// new value, and all of it is appended to the update node.
		Node chPropNode = Modeling.createChangePropertyMsg(upd.getOwnerDocument(),prop.getID());
		upd.appendChild(chPropNode);
		Node chConstNode = Modeling.createChangeConstantMsg(
				upd.getOwnerDocument(),pc.getID());
		chPropNode.appendChild(chConstNode);
		Node valNode = Modeling.createNewValueMsg(
				upd.getOwnerDocument(),value);
		chConstNode.appendChild(valNode);
	}
	private void addPropMsg(Node upd, String name,String value,String type) {
		// Each call appends its own add-property message to the update node, so two stamps on one
		// element produce two sibling messages.
		Node addNode = Modeling.createAddPropertyMsg(upd.getOwnerDocument());
		upd.appendChild(addNode);
		Node propNode = Modeling.createProperty(upd.getOwnerDocument(),new ID(),
				name,type,Boolean.FALSE, Boolean.TRUE, false, null);
		addNode.appendChild(propNode);
		Node constNode = Modeling.createConstant(upd.getOwnerDocument(),new ID(),
				type,value,null);
		propNode.appendChild(constNode);
	}
	private boolean hasProp(IPVElement elem, String name) {
		// True only when the property exists and has a constant list, which is what changePropMsg
		// needs to read the first constant.
		boolean res = false;
		IPVProperty prop = elem.getPropertyWithName(name);
		if ( prop != null)
			res = prop.hasConstantList();
		return res;
	}
	private String getDateTime(Date now) {
		// The pattern and the time-zone ID both come from the message bundle, and a literal Z is
		// appended after formatting. A new formatter is made on each call, so none is shared
		// between calls.
		SimpleDateFormat form = new SimpleDateFormat(Messages.ChangedTimeUpdater_6); 
		form.setTimeZone(TimeZone.getTimeZone(Messages.ChangedTimeUpdater_15));
		return form.format(now) +"Z"; //$NON-NLS-1$
	}
	
}
