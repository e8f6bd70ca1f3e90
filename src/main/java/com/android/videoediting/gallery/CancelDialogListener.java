/*
 * Dialog button handler that only cancels the dialog; the RenameClickListener passed in is not
 * kept.
 */
package com.android.videoediting.gallery;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(RenameClickListener owner) {

    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
