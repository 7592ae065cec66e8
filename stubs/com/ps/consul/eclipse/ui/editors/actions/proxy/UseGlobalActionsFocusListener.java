// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.editors.actions.proxy), a plain stand-in: in the
// host it routes the workbench's global edit actions to the focused control; there is no workbench
// window here, so it does nothing.
package com.ps.consul.eclipse.ui.editors.actions.proxy;

import org.eclipse.swt.events.FocusAdapter;

public class UseGlobalActionsFocusListener extends FocusAdapter {
}
