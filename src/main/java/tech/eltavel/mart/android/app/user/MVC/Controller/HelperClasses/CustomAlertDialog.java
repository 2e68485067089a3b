/*
 * newInstance stores the title and message in the fragment arguments, and onCreateDialog reads
 * them back to build a platform AlertDialog. Because arguments are kept when the fragment is
 * recreated, the dialog shows the same text after a rotation.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * A message dialog with one OK button. The hosting activity implements MyDialogListener and is
 * told when OK is pressed. The dialog cannot be cancelled, so OK is the only way out.
 */
public class CustomAlertDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    public interface MyDialogListener {
        /**
         * Called when the OK button is pressed, after the dialog is dismissed.
         */
        void onLeftClicked(DialogFragment dialog);
    }

    public static CustomAlertDialog newInstance(String title, String message) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(KEY_TITLE);
        String message = getArguments().getString(KEY_MESSAGE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null or empty title leaves the dialog without a title bar; the message is set either
        // way.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dismiss();
                // An activity that does not implement MyDialogListener, or no activity at all, is
                // skipped, so OK then only closes the dialog.
                if (getActivity() instanceof MyDialogListener) {
                    ((MyDialogListener) getActivity()).onLeftClicked(CustomAlertDialog.this);
                }
            }
        });
        return builder.create();
    }
}
