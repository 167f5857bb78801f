/*
 * Runs the app's main screen, a navigation drawer beside a content frame whose content is swapped
 * between the entity screen, the account pager and the fragment screens that changerEcran or a
 * search puts in. On first creation the drawer is filled asynchronously by four network requests,
 * each adding a category with its localized name once its response arrives. A drawer click clears
 * the back stack and routes by category id to changerEcran or ecranEntites. The ecran field
 * records the current screen, and onSaveInstanceState writes it with both category lists and the
 * tagged fragments' states so the restore branch of onCreate can rebuild that screen. A Google API
 * client built in onCreate connects in onStart and disconnects in onStop; onConnected fills the
 * account fields and drawer header, and onConnectionFailed starts a resolution whose result
 * returns through onActivityResult.
 */
package debut.jeupeinture;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both client callback interfaces so the GoogleApiClient built in onCreate reports
 * connection, suspension and failure to onConnected, onConnectionSuspended and onConnectionFailed
 * here.
 */
public class ActiviteArtiQuiz extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    public static final String ATTRIBUT_FAVORIS 	= "attributfavoris";
    public static final String EXTRA_LIEN 			= "lien";
    public static final int PLUS_ONE_REQUEST_CODE	= 10;
    public static final String PREF_CLEF_VOIX		= "clevoix";
    public static final int INDEX_IDFPEINTRE		= 9;
    /**
     * Passed to startIntentSenderForResult by onConnectionFailed; onActivityResult matches it to
     * recognise the return from the connection resolution and retry the connection.
     */
    public static final int REQUEST_CODE_LOGIN 		= 9200;
    public static final int REQUEST_CODE_LISTE_REUSSITES = 9201;
    public static final int REQUEST_CODE_CLASSEMENT = 9202;
    public static final int REQUEST_CODE_ECRIRE_MOMENT = 9203;

    /**
     * The ECRAN_* values are what ecran holds; the restore switch in onCreate and the switch in
     * changerEcran compare against them, so each must stay distinct.
     */
    public static final int ECRAN_ENTITES			= 100;
    public static final int ECRAN_COMPTE			= 103;
    public static final int ECRAN_RECHERCHE			= 105;
    public static final int ECRAN_CARTEART			= 110;
    public static final int ECRAN_LIENPROFOND		= 111;
    public static final int ECRAN_JEU				= 113;
    public static final int ECRAN_HISTOIRE			= 114;

    public static final int TABLEAUX_PEINTRE		= 200;
    public static final int TABLEAUX_MOUVEMENT		= 201;
    public static final int TABLEAUX_SUJET			= 202;

    public static final String TAG_TABLEAUX			= "tagbundlelistetableaux";
    public static final String TAG_URL_PHOTO		= "tagurlphoto";
    public static final String TAG_ATTRIBUT	 		= "tagattribut";
    public static final String TAG_TYPE		 		= "tagbundletype";
    public static final String TAG_QUESTION 		= "tagquestion";
    public static final String TAG_REQUETE 			= "tagrequete";
    public static final String TAG_REQUETES_TABLEAUX = "tagrequetestableaux";
    public static final String TAG_IDENT	 		= "tagbundleident";
    public static final String TAG_TABLEAU 			= "tagbundletableau";
    public static final String TAG_URL_COUVERTURE	= "tagurlcouverture";
    public static final String TAG_COUVERTURE 		= "tagbundlecouverture";
    public static final String TAG_URL			 	= "tagbundleurl";
    public static final String TAG_NOM		 		= "tagbundlenom";
    public static final String TAG_IMAGE 			= "tagbundleimage";
    public static final String TAG_DESC 			= "tagbundledesc";
    public static final String TAG_POSITION 		= "tagbundleposition";
    public static final String TAG_ETAT 			= "tagetat";
    public static final String TAG_EMAIL			= "tagemail";

    /**
     * Used by onSaveInstanceState as the key for the saved state of the fragment tagged
     * "tagfragcompte".
     */
    public static final String TAG_COMPTE			= "tagbundlecompte";
    public static final String TAG_FAVORIS 			= "tagbundlelistefavoris";
    /**
     * TAG_TIROIR and TAG_ITEMS key the drawer list and the entity category list that
     * onSaveInstanceState writes and onCreate reads back; a key changed on one side only gives a
     * null list on recreation.
     */
    public static final String TAG_TIROIR			= "tagbundleitemstiroir";
    public static final String TAG_BOOL 			= "tagbundlebooleen";
    public static final String TAG_ENDROIT 			= "tagbundleendroit";
    public static final String TAG_LATITUDE 		= "tagbundlelatitude";
    public static final String TAG_LONGITUDE		= "tagbundlelongitude";
    /**
     * Sent as both maxwidth and maxheight of each drawer icon URL built in ajouterItemTiroir, so
     * the requested image fits a 300 by 300 box.
     */
    public static final int TAILLE_MAXIMUM_ICONE	= 300;
    public static final int TAILLE_MAXIMUM_TABLEAU	= 600;
    public static final String TAG_ITEMS			= "tagbundleitems";
    public static final String TAG_VOLLEY			= "DroidPaintings";
    public static final String TAG_DEBUG			= "DroidPaintings";

    /**
     * Appended as the key parameter to both the name request URL and the icon URL in
     * ajouterItemTiroir.
     */
    public static final String DEVELOPER_KEY = "YOUR_API_KEY";

    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST 	= 9100;
    /**
     * Results arriving under this request code are handed on to the superclass by
     * onActivityResult.
     */
    private static final int CODE_RESOLUTION_ERREUR					= 9000;
    public static final String URL_STORE =  "https://play.google.com/store/apps/details?id=debut.jeupeinture";

    /**
     * This is set wherever a screen is shown (ecranCompte, ecranEntites, changerEcran and the
     * search in onNewIntent) and by the restore in onCreate. It is saved under "ecran" so onCreate
     * can choose which screen to rebuild.
     */
    public int ecran = ECRAN_ENTITES;

    /**
     * Filled by onConnected and passed to AdapteurTabsCompte by ecranCompte; until a connection
     * succeeds they are null, so an account screen rebuilt in onCreate gets nulls, and onConnected
     * later pushes the values to the fragment tagged "tagfragcompte" if one exists.
     */
    public String compteCouverture;
    public String compteNom;
    public String compteEmail;
    public String comptePhoto;

    /**
     * Built near the end of onCreate, so getApiClient returns null before that point; onStart
     * connects it and onStop disconnects it.
     */
    private GoogleApiClient monGoogleApi;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mTiroir;
    /**
     * Created first in onCreate because ajouterItemTiroir adds its requests to it later in the
     * same call.
     */
    private RequestQueue queue;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Starts empty; on first creation the four name requests add to it one by one as their
     * responses come, and on recreation setItems loads the saved list instead.
     */
    private AdapteurTirroir adapteurTiroir;
    private ImageManager mImageManager;

    private ActionBar actionbar;
    /**
     * This is content_frame: the layouts inflated by ecranEntites and ecranCompte are attached
     * here, and the fragment screens are placed in the same container, which is why viderEcran
     * empties it before each switch.
     */
    private RelativeLayout vuesommet;
    private ListView mDrawerList;
    /**
     * Built with a null list on first creation and with the saved TAG_ITEMS list on recreation;
     * onSaveInstanceState reads getMesItems back from it.
     */
    private AdapteurCategEntites adapteurTabs;
    /**
     * Both are set only in onCreateOptionsMenu; onNewIntent uses them to close the search view
     * after a query.
     */
    private SearchView searchView;
    private MenuItem itemRecherche;

    /**
     * These getters hand out objects created in onCreate, so calls made before onCreate has
     * reached them return null.
     */
    public ActionBarDrawerToggle getActionToggle() {
        return mDrawerToggle;
    }

    public ImageManager getImageManager() {
        return mImageManager;
    }

    public GoogleApiClient getApiClient() {
        return monGoogleApi;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /**
     * Routes results by request code: CODE_RESOLUTION_ERREUR goes to the superclass and
     * REQUEST_CODE_LOGIN may retry the connection.
     */
    @Override
    protected void onActivityResult(int codeRequete, int codeRetour, Intent donnees) {
        switch (codeRequete) {
            case CODE_RESOLUTION_ERREUR:
                super.onActivityResult(codeRequete, codeRetour, donnees);
                break;
            case REQUEST_CODE_LOGIN:
                // This is the return from the resolution started in onConnectionFailed. It retries
                // the connection once the user has resolved it, unless an attempt is already
                // running; a cancelled resolution is not asked again.
                if (codeRetour == RESULT_OK && !monGoogleApi.isConnecting()) {
                    monGoogleApi.connect();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle etatSauve) {
        // requestWindowFeature must come before setContentView or the framework throws; it enables
        // the indeterminate spinner turned on below and turned off by onConnected or
        // onConnectionFailed.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(etatSauve);
        queue = Volley.newRequestQueue(this);
        mImageManager = ImageManager.create(this);

        setContentView(R.layout.activitepeinture);
        setProgressBarIndeterminateVisibility(true);

        vuesommet = (RelativeLayout) findViewById(R.id.content_frame);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mTiroir = (RelativeLayout) findViewById(R.id.left_drawer);

        // Both drawer callbacks invalidate the options menu so onPrepareOptionsMenu runs again and
        // shows or hides the info and search items to match the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.ouvrirtiroir, R.string.fermertiroir) {
            @Override
            public void onDrawerClosed(View view) {
                // Chaque fois qu'on ferme le tiroir
                invalidateOptionsMenu();
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                // Chaque fois qu'on ouvre le tiroir
                invalidateOptionsMenu();
            }
        };

        // Registering the toggle as the drawer listener lets its home-button indicator follow the
        // drawer as it opens and closes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerList = (ListView) findViewById(R.id.tiroir_liste);
        adapteurTiroir = new AdapteurTirroir();
        mDrawerList.setAdapter(adapteurTiroir);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Popping to the root, first entry included, discards every screen stacked by
                // earlier choices so the new section starts from an empty back stack; the pop is
                // queued and runs before the transaction changerEcran commits next.
                FragmentManager ftr = getSupportFragmentManager();
                ftr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                DonneesCategorie categ = (DonneesCategorie)adapteurTiroir.getItem(position);
                String idc = categ.getCategIdf();
                String titrebarre = categ.getCategNom();

                actionbar.setTitle(titrebarre);

                // The ids are the four sent to ajouterItemTiroir; an id matching none still sets
                // the title and closes the drawer but leaves the screen as it was.
                if (idc.equals("/en/chronology")) {
                    changerEcran(ECRAN_HISTOIRE, titrebarre, null, true);
                } else if (idc.equals("/location/location/geolocation")) {
                    changerEcran(ECRAN_CARTEART, titrebarre, null, true);
                } else if (idc.equals("/games/game")) {
                    changerEcran(ECRAN_JEU, titrebarre, null, true);
                } else if (idc.equals("/en/visual_arts")) {
                    // The entity screen is rebuilt in place without a back stack entry, unlike the
                    // three changerEcran calls above, which pass true.
                    ecranEntites(0);
                }

                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // actionbar has to be set before the restore branch below, since ecranEntites and
        // ecranCompte change its navigation mode and tabs.
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);

        // C'est la premiere creation
        if (etatSauve==null) {
            // Each of the four requests carries its pos, 0 to 3, into the category it builds;
            // responses can arrive in any order, and a request that fails adds nothing.
            adapteurTabs = new AdapteurCategEntites(this, null);
            ajouterItemTiroir(0, "/games/game");
            ajouterItemTiroir(1, "/en/visual_arts");
            ajouterItemTiroir(2, "/location/location/geolocation");
            ajouterItemTiroir(3, "/en/chronology");

            // Ouvrir au premier plan s'il n'y a pas de sauvegarde
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            // On recupere la liste de categories
            ArrayList<DonneesCategorie> listetabs = etatSauve.getParcelableArrayList(TAG_ITEMS);
            adapteurTabs = new AdapteurCategEntites(this, listetabs);

            // getInt returns 0 when the key is absent, a value matched by no case below, so no
            // screen is rebuilt from it.
            ecran = etatSauve.getInt("ecran");

            // Tiroir
            ArrayList<DonneesCategorie> listetiroir = etatSauve.getParcelableArrayList(TAG_TIROIR);
            adapteurTiroir.setItems(listetiroir);
            // onSaveInstanceState writes no "onglet" key, so this reads the default 0 and a
            // restored entity or account screen opens on its first tab.
            int onglet = etatSauve.getInt("onglet", 0);

            // Les differents ecrans possibles
            FragmentManager ftr;
            Fragment fr;
            Fragment.SavedState etat;

            // For the fragment screens, a new fragment seeded with the state saved in
            // onSaveInstanceState replaces the one the fragment manager restored under the same
            // tag. If no fragment carries that tag, nothing is replaced. The tags and bundle keys
            // here must match the ones written in onSaveInstanceState. The search and timeline
            // replace it at once, before the restored one reaches onActivityCreated: that one stays
            // on the back stack, and its adapter would otherwise share the saved list and load
            // the next page into it too.
            switch (ecran) {
                case ECRAN_ENTITES:
                    ecranEntites(onglet);
                    break;
                case ECRAN_COMPTE:
                    ecranCompte(onglet);
                    break;
                case ECRAN_RECHERCHE:
                    ftr = getSupportFragmentManager();
                    fr = ftr.findFragmentByTag("tagfragrecherche");
                    if (fr!=null) {
                        Fragment fr1 = new FragRecherche();
                        etat = etatSauve.getParcelable("tagbundlerecherche");
                        fr1.setInitialSavedState(etat);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fr1, "tagfragrecherche").commitNowAllowingStateLoss();
                    }
                    break;
                case ECRAN_CARTEART:
                    ftr = getSupportFragmentManager();
                    fr = ftr.findFragmentByTag("tagfragcarteart");
                    if (fr!=null) {
                        Fragment fca = new FragCarteArt();
                        etat = etatSauve.getParcelable("tagbundlecarteart");
                        fca.setInitialSavedState(etat);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fca, "tagfragcarteart").commitAllowingStateLoss();
                    }
                    break;
                case ECRAN_JEU:
                    ftr = getSupportFragmentManager();
                    fr = ftr.findFragmentByTag("tagfragjeu");
                    if (fr!=null) {
                        Fragment fj = new FragJeu();
                        etat = etatSauve.getParcelable("tagbundlejeu");
                        fj.setInitialSavedState(etat);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fj, "tagfragjeu").commitAllowingStateLoss();
                    }
                    break;
                case ECRAN_HISTOIRE:
                    ftr = getSupportFragmentManager();
                    fr = ftr.findFragmentByTag("tagfraghistoire");
                    if (fr!=null) {
                        Fragment fhis = new FragHistoire();
                        etat = etatSauve.getParcelable("tagbundlehistoire");
                        fhis.setInitialSavedState(etat);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fhis, "tagfraghistoire").commitNowAllowingStateLoss();
                    }
                    break;
                // ECRAN_LIENPROFOND and any other value come here, and the fragment the fragment
                // manager restored is left in place as it is.
                default:
                    break;
            }
        }

        setProgressBarIndeterminateVisibility(true);

        // Google Play
        Plus.PlusOptions plusOptions = new Plus.PlusOptions.Builder()
                .addActivityTypes("http://schemas.google.com/AddActivity", "http://schemas.google.com/ReviewActivity").build();
        // The client requests the Plus and Games APIs with their scopes; building does not
        // connect, onStart does, and it runs after onCreate returns.
        monGoogleApi = new GoogleApiClient.Builder(this)
                .addApi(Plus.API, plusOptions).addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // When connected, the account screen opens; otherwise a tap only starts a connection, and
        // since onConnected refreshes the drawer header and any account fragment without opening
        // the screen, a second tap is needed to open it.
        findViewById(R.id.tiroir_bouton_compte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monGoogleApi.isConnected()) {
                    // As a drawer choice does, the account starts from an empty back stack.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ecranCompte(0);
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    monGoogleApi.connect();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        monGoogleApi.connect();

        // Each start sends one screen view hit named ActiviteArtiQuiz to the app tracker held by
        // the application object.
        Tracker t = ((ApplicationArtiQuiz)getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
        t.setScreenName("ActiviteArtiQuiz");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart connects again.
        monGoogleApi.disconnect();
    }

    /**
     * Fetches the localized name of category idf and, on success, adds a category with that name,
     * the given position and, for known ids, an icon URL to the drawer adapter. The language
     * parameter is the default locale's language in lower case, so a French locale sends lang=fr.
     * pos and idf are final because the anonymous listener reads them after this method has
     * returned.
     */
    private void ajouterItemTiroir(final int pos, final String idf) {
        // On ajoute une categorie avec la traduction de l'idf
        String filtre = "&filter=/type/object/name";
        String urlfreebase = "https://www.googleapis.com/freebase/v1/topic"+idf+"?lang="+ Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()) + filtre + "&key=" + DEVELOPER_KEY;

        JsonObjectRequest req = new JsonObjectRequest(urlfreebase, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The name is the "value" field of the first entry of "values"; a
                            // missing "property" object or an empty "values" array throws
                            // JSONException, caught below, and a missing name property fails the
                            // has check, so in each case no category is added.
                            JSONObject jsortie = response.getJSONObject("property");
                            if (jsortie!=null && jsortie.has("/type/object/name")) {
                                String nom = ((JSONObject) jsortie.getJSONObject("/type/object/name").getJSONArray("values").get(0)).getString("value");

                                DonneesCategorie dc = new DonneesCategorie();
                                dc.setPosition(pos);
                                dc.setCategIdf(idf);
                                dc.setCategNom(nom);

                                String ident = null;

                                // Only the ids listed here get an image id; any other idf leaves
                                // ident null and its category is added without an icon URL.
                                if (idf.equals("/games/game")) ident = "/m/0g5b7";
                                else if (idf.equals("/en/visual_arts")) ident = "/m/07ppk6";
                                else if (idf.equals("/visual_art/visual_artist")) ident = "/m/02bg9ml";
                                else if (idf.equals("/visual_art/art_period_movement")) ident = "/m/02c10x0";
                                else if (idf.equals("/visual_art/art_subject")) ident = "/m/04r4zm0";
                                else if (idf.equals("/visual_art/art_owner")) ident = "/m/04xxfc0";
                                else if (idf.equals("/visual_art/visual_art_form")) ident = "/m/03tns8g";
                                else if (idf.equals("/visual_art/artwork")) ident = "/m/05bl7bb";
                                else if (idf.equals("/location/location/geolocation")) ident = "/m/02brmys";
                                else if (idf.equals("/en/chronology")) ident = "/m/07c_l";

                                if (ident!=null) {
                                    // The image id forms the path of the URL, and
                                    // TAILLE_MAXIMUM_ICONE bounds the size in both directions.
                                    String urlimage = "https://usercontent.googleapis.com/freebase/v1/image"+ident+"?maxwidth=" + TAILLE_MAXIMUM_ICONE + "&maxheight=" + TAILLE_MAXIMUM_ICONE + "&key=" + DEVELOPER_KEY;
                                    dc.setUrlimage(urlimage);
                                }

                                adapteurTiroir.ajouterCategorie(dc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; its category is not added and is not requested
                // again.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        // Adding request to request queue
        queue.add(req);
    }

    /**
     * Shows the account screen: a ViewPager with one action bar tab per entry of compte_liste,
     * opened on page. Inflating with attachToRoot true returns vuesommet itself, not the inflated
     * layout, so the pager is found by searching the whole frame, which viderEcran has just
     * emptied.
     */
    private void ecranCompte(int page) {
        ecran = ECRAN_COMPTE;
        viderEcran();

        // Utiliser une vue coulissante
        View lle = LayoutInflater.from(this).inflate(R.layout.vueglissercompte, vuesommet, true);

        // Adapteur pour le slider
        final ViewPager mViewPager = (ViewPager) lle.findViewById(R.id.pagersommet);

        // Selecting a tab moves the pager to the same index, so tab order has to match the order
        // of the adapter's pages.
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        // Ajouter les items sur l'action Bar
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The tabs are removed before being added so a repeated call does not leave two sets.
        actionbar.removeAllTabs();
        String[] tabs = getResources().getStringArray(R.array.compte_liste);
        for (int i = 0; i < tabs.length; i++) {
            actionbar.addTab(actionbar.newTab().setText(tabs[i]).setTabListener(tabListener));
        }

        // On relie l'adapteur au pager
        AdapteurTabsCompte adapteur = new AdapteurTabsCompte(this, compteCouverture, compteNom, comptePhoto, compteEmail);
        // The adapter gets the account values as they are at this moment; later changes are pushed
        // by onConnected to the fragment tagged "tagfragcompte". setCurrentItem follows setAdapter
        // because a ViewPager with no adapter ignores the call.
        mViewPager.setAdapter(adapteur);

        // Mettre un onglet
        mViewPager.setCurrentItem(page);
    }

    /**
     * Shows the entity screen; the inflated layout holds either a list or a spinner of categories,
     * and whichever is present gets adapteurTabs, starts on the first category and passes each
     * chosen position to choisirFragment.
     */
    private void ecranEntites(int onglet) {
        ecran = ECRAN_ENTITES;
        viderEcran();
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // As in ecranCompte, inflate returns vuesommet, so choixcategsommet is looked up across
        // the whole frame.
        View lle = LayoutInflater.from(this).inflate(R.layout.vueglisserentites, vuesommet, true);
        LinearLayout choixsommet = (LinearLayout) lle.findViewById(R.id.choixcategsommet);

        // La mise en page contient soit une liste
        ListView choixliste = (ListView) choixsommet.findViewById(R.id.listechoixcateg);
        if (choixliste!=null) {
            choixliste.setAdapter(adapteurTabs);
            // The selection is reset to 0 and choisirFragment(0) runs at once, so the first
            // category is shown without waiting for a choice.
            adapteurTabs.setSelectedItem(0);
            adapteurTabs.notifyDataSetChanged();
            adapteurTabs.choisirFragment(0);

            choixliste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapteurTabs.choisirFragment(position);
                    adapteurTabs.notifyDataSetChanged();
                }
            });
        }

        // ... soit un spinner
        Spinner choixspinner = (Spinner) choixsommet.findViewById(R.id.spinnerchoixcateg);
        if (choixspinner!=null) {
            choixspinner.setAdapter(adapteurTabs);
            adapteurTabs.setSelectedItem(0);
            adapteurTabs.notifyDataSetChanged();
            adapteurTabs.choisirFragment(0);

            choixspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner reports choices through selection rather than clicks, so the
                    // same two calls run on each selection change.
                    adapteurTabs.choisirFragment(position);
                    adapteurTabs.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Clears content_frame of the views of ecranEntites or ecranCompte, and removes the fragments
     * they put among them, the account pager's and the entity one: left behind, they would stay
     * under the next screen and be restored on recreation, the entity one setting ecran back to
     * ECRAN_ENTITES.
     */
    private void viderEcran() {
        ViewPager pagerCompte = (ViewPager) vuesommet.findViewById(R.id.pagersommet);
        if (pagerCompte != null) pagerCompte.setAdapter(null);
        vuesommet.removeAllViews();
        // The entity fragment is found by container id, not by tag, so whatever fragment sits in
        // item_detail_container is removed.
        Fragment entites = getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        if (entites != null) getSupportFragmentManager().beginTransaction().remove(entites).commitAllowingStateLoss();
    }

    /**
     * Switches content_frame to the fragment screen nouvelecran, creating one fragment per known
     * case under the tag it is later looked up by. parametre is read only for ECRAN_LIENPROFOND,
     * as the String given to nouvelleInstance. With pile true the change gets a back stack entry
     * that onNavigateUp or Back can pop; the drawer passes true.
     */
    public void changerEcran(int nouvelecran, String titre, Object parametre, boolean pile) {
        ecran = nouvelecran;
        viderEcran();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setTitle(titre);

        FragmentManager ftr = getSupportFragmentManager();
        FragmentTransaction transaction = ftr.beginTransaction();
        Fragment frag = null;
        String tagfrag = null;
        switch (nouvelecran) {
            case ECRAN_CARTEART:
                frag = new FragCarteArt();
                tagfrag = "tagfragcarteart";
                break;
            case ECRAN_HISTOIRE:
                // FragHistoire is created here with this fixed id; parametre plays no part.
                frag = FragHistoire.nouvelleInstance("/visual_art/visual_artist");
                tagfrag = "tagfraghistoire";
                break;
            case ECRAN_LIENPROFOND:
                frag = FragProfond.nouvelleInstance((String) parametre);
                tagfrag = "tagfraglienprofond";
                break;
            case ECRAN_JEU:
                frag = new FragNiveaux();
                tagfrag = "tagfragniveaux";
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost of the change being lost if the activity is then recreated.
        transaction.replace(R.id.content_frame, frag, tagfrag);
        if (pile) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu from the drawer callbacks; while the drawer is
        // open the search item and, if this menu has one, the info item are hidden.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mTiroir);
        MenuItem minf = menu.findItem(R.id.actioninfo);
        if (minf!=null) minf.setVisible(!drawerOpen);

        menu.findItem(R.id.actionrecherche).setVisible(!drawerOpen);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // After super.onPostCreate the drawer's restored open state is in place, so syncing the
        // toggle then makes its indicator match whether the drawer came back open or closed.
        super.onPostCreate(savedInstanceState);
        // Synchroniser l'etat du bouton
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told of configuration changes the activity handles itself so it can reload
        // its resources.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG_VOLLEY stops queued requests carrying that tag from delivering
        // responses to the destroyed activity.
        queue.cancelAll(TAG_VOLLEY);
    }

    /**
     * Only ACTION_SEARCH intents change anything: the query is saved to recent suggestions, then a
     * search fragment tagged "tagfragrecherche", the tag onCreate and onSaveInstanceState look
     * for, replaces the frame content with a back stack entry.
     */
    @Override
    public void onNewIntent(Intent intent) {
        FragmentManager ftr = getSupportFragmentManager();

        FragmentTransaction transaction = ftr.beginTransaction();

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            ecran = ECRAN_RECHERCHE;
            // As in changerEcran, the views of ecranEntites or ecranCompte are cleared first.
            viderEcran();
            // The standard navigation mode hides any tabs left by ecranCompte.
            actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

            String req = intent.getStringExtra(SearchManager.QUERY);
            // The authority and mode are those of the suggestions provider, and the clearHistory
            // call below uses the same pair.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, ContentProviderSuggestionsMots.AUTHORITY, ContentProviderSuggestionsMots.MODE);
            suggestions.saveRecentQuery(req, null);

            Fragment fp = FragRecherche.nouvelleInstance(req);
            transaction.replace(R.id.content_frame, fp, "tagfragrecherche");
            transaction.addToBackStack(null).commitAllowingStateLoss();
            // Iconifying and collapsing the action view closes the search field once the query has
            // been submitted.
            searchView.setIconified(true);
            MenuItemCompat.collapseActionView(itemRecherche);
        }
    }

    @Override
    public boolean onNavigateUp() {
        // Re-enabling the indicator restores the drawer icon on the home button; the pop then
        // returns to the previous back stack entry and has no effect on an empty stack. Returning
        // true marks the up navigation as handled.
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // L'utilisateur a appuye sur le bouton retour
        FragmentManager ftr = getSupportFragmentManager();
        ftr.popBackStack();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Creer le menu a partir de res/menu
        getMenuInflater().inflate(R.menu.actionsactiviteaccueil, menu);

        // Obtenir le gestionnaire de recherche
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Associer la recherche configuration avec SearchView
        itemRecherche = menu.findItem(R.id.actionrecherche);
        searchView = (SearchView) itemRecherche.getActionView();
        // getSearchableInfo reads the searchable configuration declared for this activity, so
        // submitted queries come back as ACTION_SEARCH intents handled in onNewIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retour = true;

        // The toggle sees the item first and returns true when it was the home button opening or
        // closing the drawer; only otherwise are the menu items handled.
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            FragmentTransaction ftr = getSupportFragmentManager().beginTransaction();
            switch (item.getItemId()) {
                case R.id.actioneffacer:
                    SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, ContentProviderSuggestionsMots.AUTHORITY, ContentProviderSuggestionsMots.MODE);
                    suggestions.clearHistory();
                    break;
                case R.id.actionapropos:
                    FragApropos dialogapropos = new FragApropos();
                    // show adds the dialog through the transaction begun above and commits it.
                    dialogapropos.show(ftr, "tagfragentdialogapropos");
                    break;
                default:
                    break;
            }
            retour = super.onOptionsItemSelected(item);
        }
        return retour;
    }

    @Override
    public void onSaveInstanceState(Bundle sauvEtat) {
        // Each key must match what onCreate reads: the two lists, "ecran", and one saved state for
        // each tagged fragment found.
        sauvEtat.putParcelableArrayList(TAG_TIROIR, adapteurTiroir.getItems());
        sauvEtat.putParcelableArrayList(TAG_ITEMS, adapteurTabs.getMesItems());
        sauvEtat.putInt("ecran", ecran);

        FragmentManager ftr = getSupportFragmentManager();

        // findFragmentByTag also finds fragments kept on the back stack, so states can be saved
        // for screens not currently shown.
        Fragment fp = ftr.findFragmentByTag("tagfragentites");
        if (fp != null){
            Fragment.SavedState etat = ftr.saveFragmentInstanceState(fp);
            sauvEtat.putParcelable("tagbundleentites", etat);
        }

        Fragment fr = ftr.findFragmentByTag("tagfragrecherche");
        if (fr != null){
            Fragment.SavedState etat = ftr.saveFragmentInstanceState(fr);
            sauvEtat.putParcelable("tagbundlerecherche", etat);
        }

        Fragment fca = ftr.findFragmentByTag("tagfragcarteart");
        if (fca != null){
            Fragment.SavedState etat = ftr.saveFragmentInstanceState(fca);
            sauvEtat.putParcelable("tagbundlecarteart", etat);
        }

        Fragment fcompte = ftr.findFragmentByTag("tagfragcompte");
        if (fcompte != null){
            Fragment.SavedState etat = ftr.saveFragmentInstanceState(fcompte);
            sauvEtat.putParcelable(TAG_COMPTE, etat);
        }

        Fragment fjeu = ftr.findFragmentByTag("tagfragjeu");
        if (fjeu != null){
            Fragment.SavedState etat = ftr.saveFragmentInstanceState(fjeu);
            sauvEtat.putParcelable("tagbundlejeu", etat);
        }

        Fragment fhist = ftr.findFragmentByTag("tagfraghistoire");
        if (fhist != null){
            Fragment.SavedState etat = ftr.saveFragmentInstanceState(fhist);
            sauvEtat.putParcelable("tagbundlehistoire", etat);
        }

        super.onSaveInstanceState(sauvEtat);
    }

    /**
     * Called after each successful connect. getCurrentPerson can return null, in which case only
     * the email and the drawer photo are refreshed. comptePhoto is overwritten only when the
     * profile has an image, while compteCouverture is reset to null when there is no cover photo.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // On recupere l'objet du compte
        Person moi = Plus.PeopleApi.getCurrentPerson(monGoogleApi);
        // On recupere l'Email
        compteEmail = Plus.AccountApi.getAccountName(monGoogleApi);

        if (moi!=null) {
            if (moi.getImage()!=null) comptePhoto = moi.getImage().getUrl();

            compteNom = moi.getDisplayName();
            TextView tvnom = (TextView)findViewById(R.id.tiroir_titre_personne);
            tvnom.setText(compteNom);

            if (moi.getCover()!=null && moi.getCover().hasCoverPhoto()) {
                compteCouverture = moi.getCover().getCoverPhoto().getUrl();
            } else {
                compteCouverture = null;
            }
        }

        // Picasso loads the photo into the drawer image asynchronously; with no photo the image is
        // cleared.
        if (comptePhoto!=null) {
            Picasso.with(this).load(comptePhoto).into((ImageView) findViewById(R.id.tiroir_figure));
        } else {
            ((ImageView)findViewById(R.id.tiroir_figure)).setImageBitmap(null);
        }

        // Nom du compte
        TextView tvnom = (TextView)findViewById(R.id.tiroir_titre_compte);
        tvnom.setText(compteEmail);

        // On avertit le fragment
        FragCompte fuser = (FragCompte)getSupportFragmentManager().findFragmentByTag("tagfragcompte");
        // The account fragment, if present, receives the new values, since ecranCompte gave its
        // adapter whatever the fields held at that time.
        if (fuser!=null) fuser.setUtilisateur(compteCouverture, comptePhoto, compteNom, compteEmail);

        // The spinner turned on in onCreate is turned off here on success.
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects as soon as the connection is suspended, whatever the cause.
        monGoogleApi.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The spinner stops on failure too. A resolvable failure starts its resolution under
        // REQUEST_CODE_LOGIN, whose result onActivityResult uses to retry; if the intent cannot be
        // sent, connect runs again at once, and a failure without resolution waits for the next
        // onStart or a tap on the account button.
        setProgressBarIndeterminateVisibility(false);
        if (result.hasResolution()) {
            try {
                startIntentSenderForResult(result.getResolution().getIntentSender(), REQUEST_CODE_LOGIN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                monGoogleApi.connect();
            }
        }
    }
}
