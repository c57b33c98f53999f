/* Stand-in for the game engine's StringInputDialogBuilder, used so the project's code runs: an
 * AlertDialog with a text field; OK hands a non-empty text to the callback (an empty one shows
 * the error string instead), Cancel calls the cancel listener. */
package org.anddev.andengine.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import org.anddev.andengine.util.Callback;

public class StringInputDialogBuilder {
    private final Context mDialogContext;
    private final int mTitleResID;
    private final int mMessageResID;
    private final int mErrorResID;
    private final int mIconResID;
    private final String mDefaultText;
    private final Callback<String> mSuccessCallback;
    private final DialogInterface.OnCancelListener mOnCancelListener;

    public StringInputDialogBuilder(Context pContext, int pTitleResID, int pMessageResID, int pErrorResID,
            int pIconResID, String pDefaultText, Callback<String> pSuccessCallback,
            DialogInterface.OnCancelListener pOnCancelListener) {
        mDialogContext = pContext;
        mTitleResID = pTitleResID;
        mMessageResID = pMessageResID;
        mErrorResID = pErrorResID;
        mIconResID = pIconResID;
        mDefaultText = pDefaultText;
        mSuccessCallback = pSuccessCallback;
        mOnCancelListener = pOnCancelListener;
    }

    public AlertDialog create() {
        final EditText editText = new EditText(mDialogContext);
        editText.setText(mDefaultText);
        return new AlertDialog.Builder(mDialogContext)
                .setTitle(mTitleResID)
                .setMessage(mMessageResID)
                .setIcon(mIconResID)
                .setView(editText)
                .setOnCancelListener(mOnCancelListener)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        String text = editText.getText().toString();
                        if (text.length() == 0) {
                            Toast.makeText(mDialogContext, mErrorResID, Toast.LENGTH_SHORT).show();
                        } else {
                            mSuccessCallback.onCallback(text);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        mOnCancelListener.onCancel(pDialog);
                    }
                })
                .create();
    }
}
