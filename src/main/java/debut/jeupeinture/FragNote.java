/*
 * Dialog that shows a rating bar for one painting and publishes a user's rating as a review moment
 * through the Plus API, then closes. nouvelleInstance puts the identifier, painter, title and
 * current rating into the arguments. onCreateView reads them for the dialog title and the starting
 * rating and builds the API client. onActivityCreated connects the client, and onConnected
 * attaches the rating listener. Until that connection succeeds, moving the stars only changes the
 * bar, and the OK button just dismisses the dialog.
 */
package debut.jeupeinture;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.moments.ItemScope;
import com.google.android.gms.plus.model.moments.Moment;

// fragment servant à noter une peinture, via un RatingBar
public class FragNote extends DialogFragment implements ResultCallback<Status>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    private RatingBar barrenote;
    private GoogleApiClient monGoogleApi;
    public static final String TAG_FRAGMENT = "tagfragentdialognote";

    /**
     * permet de lier les données à envoyer à ce fragment
     * @param ident identifiant de la peinture
     * @param peintre nom du peintre
     * @param tableau nom de la peinture
     * @param note valeur de la note de l'item
     * @return le fragment en ayant transmis les données par le Bundle
     */
    public static DialogFragment nouvelleInstance(String ident, String peintre, String tableau, Float note)
    {
        FragNote f = new FragNote();
        Bundle bundle = new Bundle();
        bundle.putString("tagbundleident", ident);
        bundle.putString("tagbundlenom", peintre);
        bundle.putString("tagbundletableau", tableau);
        // With a null note the key is left out, and the bar then starts at 0, which is the Bundle
        // default for a missing float.
        if( note != null )
            bundle.putFloat("tagetat", note);
        f.setArguments(bundle);
        return( f );
    }

    @Override
    public View onCreateView(LayoutInflater inflateur, ViewGroup container, Bundle sauveEtat) 
    {

        final View principale = inflateur.inflate(R.layout.fragmentnote, container, false);

        // titre de la boite de dialogue
        final String peintre = getArguments().getString("tagbundlenom");
        String tableau = getArguments().getString("tagbundletableau");
        // The title joins painter and painting with " - ". Painter "A" and painting "B" give "A -
        // B", and a null painter with "B" gives " - B". A painting that is null or the text "null"
        // leaves just the painter, or an empty title if the painter is missing too.
        String titre = "";
        if( peintre != null )
            titre += peintre;
        if( tableau != null && !tableau.equals("null") )
            titre += " - " + tableau;
        getDialog().setTitle(titre);

        barrenote = (RatingBar) principale.findViewById(R.id.ratingBarPeinture);
        barrenote.setRating(getArguments().getFloat("tagetat"));

        Button bok = (Button) principale.findViewById(R.id.ratingok);
        bok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View vue) 
            {
                // ferme la boite de dialogue
                getDialog().dismiss();

            }
        });

        // connection google +
        Plus.PlusOptions plusOptions = new Plus.PlusOptions.Builder()
                .addActivityTypes("http://schemas.google.com/AddActivity", "http://schemas.google.com/ReviewActivity").build();
        // The client is built here but connected only in onActivityCreated, so it already exists
        // when connect() is called. This fragment receives both the connection and the failure
        // callbacks.
        monGoogleApi = new GoogleApiClient.Builder(getActivity()).addApi(Plus.API, plusOptions)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        return principale;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // connection à google +
        getActivity().setProgressBarIndeterminateVisibility(false);
        monGoogleApi.connect();
    }


    // callback de Google Api

    @Override
    public void onConnected(Bundle bundle) 
    {
        // The listener is attached only here, so ratings made before the connection succeeds are
        // not published.
        barrenote.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float note, boolean fromUser) {
                // fromUser filters out ratings set from code, such as the starting value from
                // onCreateView, so only a touch publishes.
                if( fromUser ) {

                    String peintre = getArguments().getString("tagbundlenom");
                    String tableau = getArguments().getString("tagbundletableau");
                    // The review address is a fixed site prefix followed by the painting
                    // identifier, which is used as a path just as it is.
                    String nouvURL = "https://www.freebase.com" + getArguments().getString("tagbundleident");

                    // cree une note (rating stars)
                    ItemScope ratingscope = new ItemScope.Builder()
                            .setType("http://schema.org/Rating")
                            .setRatingValue(Float.toString(note))
                            .setBestRating("5")
                            .setWorstRating("0")
                            .build();
                    // review = peinture + rating
                    ItemScope itemResult = new ItemScope.Builder()
                            .setType("http://schema.org/Review")
                            .setName(tableau)
                            .setUrl(nouvURL)
                            .setDescription(peintre)
                            .setReviewRating(ratingscope)
                            .build();

                    ItemScope target = new ItemScope.Builder().setUrl(nouvURL).build();
                    // The moment joins the review result to a target with the same address, under
                    // the review activity type that plusOptions requested.
                    Moment.Builder moment = new Moment.Builder()
                            .setType("http://schemas.google.com/ReviewActivity")
                            .setTarget(target)
                            .setResult(itemResult);
                    Moment m = moment.build();
                    // The write is asynchronous. Its status comes back to onResult through this
                    // fragment, and the dialog is dismissed straight after without waiting for it.
                    PendingResult<Status> result = Plus.MomentsApi.write(monGoogleApi, m);
                    result.setResultCallback(FragNote.this);

                    // ferme la boite de dialogue
                    getDialog().dismiss();

                }
            }
        });
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // After a failure onConnected does not run, so no rating listener is attached and nothing
        // is published, though OK still closes the dialog.
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onDestroy() {
        // The client goes with the dialog, so that no late callback reaches it once dismissed.
        if( monGoogleApi != null )
            monGoogleApi.disconnect();
        super.onDestroy();
    }

    @Override
    public void onResult(Status status) {

    }
}
