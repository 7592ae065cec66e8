// Stand-in for the host tool's API (com.ps.consul.eclipse.ui.dialogs): an error dialog that shows the detail below the message.
package com.ps.consul.eclipse.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class MessageListDialog {
	public static void openError(Shell shell, String title, String message, String detail) {
		MessageDialog.openError(shell, title, message + "\n\n" + detail);
	}
}
