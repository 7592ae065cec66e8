// Stand-in for the host tool's API (com.ps.consul.eclipse.core.model): sees each update's XML message before the model applies it, and may append to it.
package com.ps.consul.eclipse.core.model;

public interface IModelUpdateListener {
	void doModelUpdate(IPVModel model, ModelUpdateEvent event);
}
