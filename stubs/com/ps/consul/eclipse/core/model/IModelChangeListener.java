// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): told of a model's changes.
package com.ps.consul.eclipse.core.model;

public interface IModelChangeListener {
	void preModelChanged(IPVModel model, ModelChangedEvent msg);

	void postModelChanged(IPVModel model, ModelChangedEvent msg);

	void startChanging(IPVModel model);

	void finishedChanging(IPVModel model);
}
