// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.editors): a viewer of a component model; the host
// calls the same on it as on a feature model viewer.
package com.ps.consul.eclipse.ui.editors;

public interface IComponentModelViewer extends IFeatureModelViewer {
}
