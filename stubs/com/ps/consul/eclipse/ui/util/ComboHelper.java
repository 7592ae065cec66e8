// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.util), a plain stand-in: the host's mouse-wheel
// handling of combos is not rebuilt; the combo keeps SWT's own.
package com.ps.consul.eclipse.ui.util;

import org.eclipse.swt.widgets.Combo;

public class ComboHelper {
	public static void addScrollListener(Combo combo) {
	}
}
