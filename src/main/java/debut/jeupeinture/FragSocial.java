/*
 * Sets up an AdapteurSocial as the list, asks the Google+ People API for the people visible to the
 * account, and hands the result page to the adapter.
 */
package debut.jeupeinture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;

/**
 * The people the account sees on Google+.
 */
public class FragSocial extends ListFragment implements ResultCallback<People.LoadPeopleResult> {

    private AdapteurSocial adapteur;

    public static Fragment nouvelleInstance(Bundle args) {
        FragSocial f = new FragSocial();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapteur = new AdapteurSocial(getActivity());
        setListAdapter(adapteur);
        // A null page token asks for the first page. The result comes back later through onResult
        // with this fragment as callback.
        Plus.PeopleApi.loadVisible(((ActiviteArtiQuiz) getActivity()).getApiClient(), null).setResultCallback(this);
    }

    @Override
    public void onResult(People.LoadPeopleResult resultat) {
        // The status code is wrapped in a ConnectionResult with no resolution, so it fits
        // onPeopleLoaded. The person buffer and the next-page token are passed on unchanged.
        adapteur.onPeopleLoaded(new ConnectionResult(resultat.getStatus().getStatusCode(), null),
                resultat.getPersonBuffer(), resultat.getNextPageToken());
    }
}
