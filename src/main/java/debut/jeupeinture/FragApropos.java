/*
 * Builds the about dialog: the app name as title, a version line with the store URL as message, a
 * button that opens that URL, and an OK button.
 */
package debut.jeupeinture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * The about box: the app's name, its version and the link to its store page.
 */
public class FragApropos extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the package lookup fails, the version stays empty and the dialog is still built,
        // showing the version text with nothing filled in.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.version, version) + "\n" + ActiviteArtiQuiz.URL_STORE)
                .setNeutralButton(R.string.lienstore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ActiviteArtiQuiz.URL_STORE)));
                    }
                })
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
