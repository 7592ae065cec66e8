// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.dialogs): the button labels of the host's dialogs, JFace's.
package com.ps.consul.eclipse.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;

public interface IPVDialogConstants {
	String YES_LABEL = IDialogConstants.YES_LABEL;
	String NO_LABEL = IDialogConstants.NO_LABEL;
	String CANCEL_LABEL = IDialogConstants.CANCEL_LABEL;
}
