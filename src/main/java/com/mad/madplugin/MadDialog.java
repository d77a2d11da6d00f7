package com.mad.madplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class MadDialog extends DialogFragment {
    private static final String TAG = "MadDialog";
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String BTN_1_TITLE = "BTN1";
    private static final String BTN_2_TITLE = "BTN2";

    public interface Delegate {
        void dialogDidFinishWithResult(MadDialog dialog, String selectedBtnTitle);
    }

    private Delegate _delegate;

    // get Instance
    public static MadDialog create(String title, String message, String btn1Title, String btn2Title, Delegate delegate) {
        // The title, message and button titles go into the arguments bundle so they survive the
        // fragment being recreated.
        MadDialog dialog = new MadDialog();

        Bundle arg = new Bundle(4);
        arg.putString(TITLE, title);
        arg.putString(MESSAGE, message);
        arg.putString(BTN_1_TITLE, btn1Title);
        arg.putString(BTN_2_TITLE, btn2Title);
        dialog.setArguments(arg);


        // The delegate is kept only in a field, not in the arguments, so the instance is retained
        // across configuration changes to keep it.
        dialog._delegate = delegate;
        dialog.setRetainInstance(true);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString(TITLE));
        builder.setMessage(getArguments().getString(MESSAGE));
        // setup Button 1
        builder.setPositiveButton(getArguments().getString(BTN_1_TITLE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 버튼을 눌렀을때 처리될 부분
                _delegate.dialogDidFinishWithResult(MadDialog.this, getArguments().getString(BTN_1_TITLE));
            }
        });

        // setup Button 2
        builder.setNegativeButton(getArguments().getString(BTN_2_TITLE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 버튼을 눌렀을때 처리될 부분
                _delegate.dialogDidFinishWithResult(MadDialog.this, getArguments().getString(BTN_2_TITLE));
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // The retained dialog is only hidden here; its late dismiss message must not remove the
        // fragment once the recreated activity shows it again.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
