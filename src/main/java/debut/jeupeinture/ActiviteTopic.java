/*
 * Shows a topic screen whose content fragment is chosen from saved state or from the launch
 * intent, and connects it to a Cast receiver so paintings can be shown on a remote display. The
 * media router callback stores the chosen route id in private preferences, builds a
 * GoogleApiClient for that device and connects it. On connection, the connection callbacks either
 * launch the receiver application or join the session whose id was saved, then attach the remote
 * media player's message channel. castImage loads a painting on the receiver and, on success,
 * downloads the same image in the background and posts a notification that reopens this activity
 * for that painting. Fragment state is saved under three tags in onSaveInstanceState and rebuilt
 * in onCreate, which also reconnects to a saved route if the router still lists it.
 */
package debut.jeupeinture;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.PlusShare;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * The public topic fields are never assigned in this class; only the share action reads them, and
 * it treats a null topicNom as absent.
 */
public class ActiviteTopic extends ActionBarActivity {

	public String topicIdent ;
	public String topicNom ;
	public String topicDescription ;
	public String topicImage [] ;
	public  String topicType ;
	public  String topicurlwiki ;
	/**
	 * Key for the topic identifier: onCreate reads it from the launch intent, and the notification
	 * intent sets it so that tapping the notification reopens this screen on the same topic.
	 */
	public static final String EXTRA_IDENT = "extra_ident";
	public static final String EXTRA_NOM = "extra_nom";
	public static final String EXTRA_ATTRIBUT = "extra_attribut";
	/**
	 * Every notification uses this same request code with FLAG_UPDATE_CURRENT, so there is one
	 * pending intent whose extras are replaced by the latest painting.
	 */
	private static final int REQUEST_CODE_NOTIF = 1000;
	private static final int NUMERO_NOTIF = 100;
	/**
	 * Request code passed with the share intent to startActivityForResult.
	 */
	public static final int SHAREGPLUS_REQUEST_CODE = 11;
	/**
	 * Created in onCreate, so getQueue returns null if it is called before onCreate has run.
	 */
	private RequestQueue queue;
	
	public RequestQueue getQueue() { return queue ; }
	
	    /** Selector for media routes */
	    private MediaRouteSelector mMediaRouteSelector;
	    private MediaRouter mMediaRouter;



	    /**
	     * Cast state shared by the route callback, the connection callbacks and castImage;
	     * mApiClient stays null until a route is selected or restored.
	     */
	    private CastDevice mSelectedDevice;
	    private GoogleApiClient mApiClient;
	    private RemoteMediaPlayer mRemoteMediaPlayer;
	    /**
	     * Set when the connection is suspended, so the next onConnected knows the receiver
	     * application is already running and skips launch or join.
	     */
	    private boolean mWaitingForReconnect;

	    /**
	     * The same receiver application id builds the route selector category and is passed to
	     * launch and join, so only devices able to run it are offered.
	     */
	    public static final String CAST_API_ID = "0A84E872";
	    /**
	     * Preference keys in this activity's private preferences; the session id is removed
	     * whenever the route changes, so a session is only ever joined on the device that started
	     * it.
	     */
	    public static final String PREF_ROUTE_ID = "routeid";
	    public static final String PREF_SESSION_ID = "sessionid";

	    /**
	     * Sends a photo entry with the painting's title to the receiver; nothing happens if
	     * mRemoteMediaPlayer is null, and any exception from load is caught and ignored, so the
	     * notification is only posted after the receiver reports success.
	     */
	    public void castImage(final DonneesPeinture tableau) {
	        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);
			mediaMetadata.putString(MediaMetadata.KEY_TITLE,  tableau.getTitre());
			// The painting link is both the content id the receiver loads and the URL the download
			// task later fetches for the notification image.
			MediaInfo mediaInfo = new MediaInfo.Builder(tableau.getLien())
				.setContentType("image/*").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setMetadata(mediaMetadata).build();
	        if (mRemoteMediaPlayer != null) {
	         try {
	        	 mRemoteMediaPlayer.load(mApiClient, mediaInfo, true)
	        	 .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
	 	            @Override
	 	            public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
	 	               if (result.getStatus().isSuccess()) {
	 	            	  // A new task is created for each success because an AsyncTask instance
	 	            	  // can only be executed once.
	 	            	  new DownloadImageTask(tableau).execute(tableau.getLien());
	 	                }
	 	            } 
	        	 });
	         } catch (IllegalStateException e1) {
	            
	         } catch (Exception e1) {
	         }
	      }
		  
	    }
	    /**
	     * Only selection and unselection act; the other route events are received and ignored.
	     */
	    private class MonMediaRouterCallback extends MediaRouter.Callback {
	    	
	        @Override
	        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
	        }

	        @Override
	        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
	        }

	        @Override
	        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
	        }

	        @Override
	        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
	        }

	        @Override
	        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
	            String routeId = route.getId();
	            // Selecting a route stores its id and drops any old session id, so onConnected
	            // launches the receiver application instead of joining a session that belonged to
	            // another device.
	            getPreferences(MODE_PRIVATE).edit().putString(PREF_ROUTE_ID, routeId).remove(PREF_SESSION_ID).commit();
	            // The Cast device is read from the route extras and becomes the target of the
	            // client built next.
	            mSelectedDevice = CastDevice.getFromBundle(route.getExtras());

	    		Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
	                        .builder(mSelectedDevice, mCastClientListener);

	            // The client of an earlier selection is disconnected before it is replaced.
	            if (mApiClient != null) mApiClient.disconnect();
	            // The field listeners are shared with the restore path in onCreate, so both paths
	            // end in the same onConnected logic.
	            mApiClient = new GoogleApiClient.Builder(ActiviteTopic.this)
	                        .addApi(Cast.API, apiOptionsBuilder.build())
	                        .addConnectionCallbacks(mConnectionCallbacks)
	                        .addOnConnectionFailedListener(mConnectionFailedListener)
	                        .build();
	            
	            // Connection is asynchronous; launching or joining the receiver application
	            // happens later in onConnected.
	            mApiClient.connect();
	        }

	        @Override
	        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
	            // Clearing both keys means a later onCreate finds no route id and does not
	            // reconnect.
	            mSelectedDevice = null;
	            if (mApiClient != null) mApiClient.disconnect();
	            getPreferences(MODE_PRIVATE).edit().remove(PREF_ROUTE_ID).remove(PREF_SESSION_ID).commit();
	        }

	        @Override
	        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
	        }
	    }
	    
	    /** Callback for MediaRouter events */
	    private MonMediaRouterCallback mMediaRouterCallback =
	            new MonMediaRouterCallback();

	    /** Callback for the Cast events */
	    private Cast.Listener mCastClientListener = new Cast.Listener() {

	        @Override
	        public void onApplicationDisconnected(int statusCode) {
	        }

	        @Override
	        public void onApplicationStatusChanged() {
	        }

	        @Override
	        public void onVolumeChanged() {
	        }
	    };

	    /**
	     * onConnected picks one of three paths: resume after a suspension, launch when no session
	     * id is stored, or join the stored session.
	     */
	    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
	        
	        @Override
	        public void onConnected(Bundle connectionHint) {
	        	// After a suspension the client reconnects to the same running application, so
	        	// only the flag is cleared and no launch or join is sent.
	        	if (mWaitingForReconnect) {         
	                mWaitingForReconnect = false;   
	            } else {
	            	// A null session id, which happens after a new route selection or when no
	            	// session has been saved, selects the launch branch.
	            	String sessionId = getPreferences(MODE_PRIVATE).getString(PREF_SESSION_ID, null);
	                if (sessionId == null) {
	                    // No session has been started in this application yet
	                    try {
	    					// The false argument asks the receiver not to relaunch the application
	    					// if it is already running.
	    					Cast.CastApi.launchApplication(mApiClient, CAST_API_ID, false)
	                	            .setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
	                	                @Override
	                	                public void onResult(Cast.ApplicationConnectionResult result) {
	                	                    Status status = result.getStatus();
	                	                    if(status.isSuccess()) {
	                	                        result.getApplicationMetadata();
	                	                        String sessionId = result.getSessionId();
	                	                        // Saving the session id lets a later connection, for
	                	                        // example after the activity is recreated, join this
	                	                        // session instead of launching again.
	                	                        getPreferences(MODE_PRIVATE).edit().putString(PREF_SESSION_ID, sessionId).commit();
	                	                        result.getApplicationStatus();
	                	                        result.getWasLaunched();
	                	                        try {
												// Registers the player on its own namespace so
												// receiver messages reach it; this is needed before
												// requestStatus, whose reply arrives on that
												// channel.
												Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
												                mRemoteMediaPlayer.getNamespace(),
												                mRemoteMediaPlayer);
											} catch (IOException e) {
											}
	                	                        
	                	                        // Asks the receiver for its current media status,
	                	                        // which updates the player and fires the status
	                	                        // listener set in onCreate.
	                	                        mRemoteMediaPlayer.requestStatus(mApiClient)
	                	                        .setResultCallback(
	                	                        		new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
	            			                               @Override
	            			                               public void onResult(
	            			         	                          RemoteMediaPlayer.MediaChannelResult result) {
	            			                            	   if(!result.getStatus().isSuccess()) {
	            			                            	       
	            			                                   }

	            			                               }
	            		                            	});
	                	                    }
	                	                }
	                	            });
	    				}
	    					catch (Exception e) {
	    				} 
	                } else {
	                    // Join a running application in this session
	                    try {
	    					// Joins the session whose id was stored; on success it follows the
	    					// same steps as the launch branch.
	    					Cast.CastApi.joinApplication(mApiClient, CAST_API_ID, sessionId)
	                	            .setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
	                	                @Override
	                	                public void onResult(Cast.ApplicationConnectionResult result) {
	                	                    Status status = result.getStatus();
	                	                    if(status.isSuccess()) {
	                	                        result.getApplicationMetadata();
	                	                        String sessionId = result.getSessionId();
	                	                        // The id returned by the receiver replaces the
	                	                        // stored one.
	                	                        getPreferences(MODE_PRIVATE).edit().putString(PREF_SESSION_ID, sessionId).commit();
	                	                        result.getApplicationStatus();
	                	                        result.getWasLaunched();
	                	                        try {
												Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
												                mRemoteMediaPlayer.getNamespace(),
												                mRemoteMediaPlayer);
											} catch (IOException e) {
												
											}
	                	                
	                	                        mRemoteMediaPlayer.requestStatus(mApiClient)
	                	                        .setResultCallback(
	                	                        		new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
	                	                        		   @Override
	                	                        		   public void onResult(
	                	                        	                  RemoteMediaPlayer.MediaChannelResult result) {
	                	                        		       if(!result.getStatus().isSuccess()) {
	                	                        		              
	                	                        		          }

	                	                        		   }
	                		                        	});
	                	                    }
	                	                }
	                	            });
	    				} catch (Exception e) {
	    				}
	    			}
	        	}
	    	}

	        @Override
	        public void onConnectionSuspended(int cause) {
	        	// Only the flag changes here; the client reconnects by itself and onConnected then
	        	// takes the resume path.
	        	mWaitingForReconnect = true;
	        }
	    };
    
	    
	    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener
	            = new GoogleApiClient.OnConnectionFailedListener() {
	        @Override
	        public void onConnectionFailed(ConnectionResult result) {
	        }              
	    };

	@Override
	public void onCreate(Bundle etatSauve) {
		// A window feature has to be requested before any content is added, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(etatSauve);
		
	    this.setContentView(R.layout.activitesommet);
	    // Each activity instance has its own Volley queue, which getQueue exposes.
	    queue = Volley.newRequestQueue(this);
	    
	    // Show the Up button in the action bar.
	    ActionBar actionbar = getSupportActionBar();
	    actionbar.setDisplayHomeAsUpEnabled(true);
	    actionbar.setHomeButtonEnabled(true);		
	    actionbar.setDisplayShowHomeEnabled(true);
	    actionbar.setDisplayShowTitleEnabled(true);
	    
	    // GOOGLE CAST Cast prefs
	    mMediaRouter = MediaRouter.getInstance(getApplicationContext());
	    // Filters routes to devices supporting the receiver application; the same selector is used
	    // by the router callbacks and the cast menu button.
	    mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(CAST_API_ID))
                .build();
	    // The player exists before any client connects, since onConnected and castImage both use
	    // it.
	    mRemoteMediaPlayer = new RemoteMediaPlayer();

	    // Reads the status pushed by the receiver; the playing state is checked but triggers no
	    // action.
	    mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
	        @Override
	        public void onStatusUpdated() {
	            MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
	            if (mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
	                // Media playback is restarted when Google Play services resumes the session
	            }
	        }
	     
	    });

	    // Fires when the receiver reports new media info; the metadata is read only when media
	    // info is present.
	    mRemoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
	        @Override
	        public void onMetadataUpdated() {
	            MediaInfo mediaInfo = mRemoteMediaPlayer.getMediaInfo();
	            
	            if (mediaInfo != null) {
	               mediaInfo.getMetadata();
	            }
	       }
	    });

        // Restores the cast connection after recreation: a saved route id is matched against the
        // routes the router currently knows.
        String routeId = getPreferences(MODE_PRIVATE).getString(PREF_ROUTE_ID, null);
        if (routeId != null) {
        	List<MediaRouter.RouteInfo> listeRoutes = mMediaRouter.getRoutes();
        	boolean trouve = false;
        	for (MediaRouter.RouteInfo chemin : listeRoutes) {
        		if(routeId.equals(chemin.getId())) {
        			trouve = true;
                    mSelectedDevice = CastDevice.getFromBundle(chemin.getExtras());

    	    		Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
    	                        .builder(mSelectedDevice, mCastClientListener);

    	            // mApiClient is still null in a new instance, so unlike onRouteSelected there
    	            // is no earlier client to disconnect.
    	            mApiClient = new GoogleApiClient.Builder(this)
    	                        .addApi(Cast.API, apiOptionsBuilder.build())
    	                        .addConnectionCallbacks(mConnectionCallbacks)
    	                        .addOnConnectionFailedListener(mConnectionFailedListener)
    	                        .build();
    	            
    	            mApiClient.connect();
        		}
        	}
        	// Both keys are cleared so later launches do not keep looking for a route that is
        	// gone.
        	if(!trouve) {
        		// The saved route is no longer available
        		getPreferences(MODE_PRIVATE).edit().remove(PREF_ROUTE_ID).commit();
        		getPreferences(MODE_PRIVATE).edit().remove(PREF_SESSION_ID).commit();
            }
        }
        FragmentManager ftr = getSupportFragmentManager() ;
		// When state was saved, each saved fragment state is rebuilt and replaces content_frame in
		// the order topic, tableaux, pager; the last present one is shown, so with topic and
		// tableaux saved the tableaux fragment ends up displayed.
		if (etatSauve != null) {
			Parcelable etattopic = etatSauve.getParcelable("tagbundletopic") ;
        
        
        	if(etattopic != null)	{
        		// The cast holds because onSaveInstanceState stores only Fragment.SavedState
        		// objects under these keys.
        		Fragment.SavedState etatfs = (Fragment.SavedState) etattopic ; 
        		FragTopic fs = new FragTopic() ;
                fs.setInitialSavedState(etatfs) ;        		
        		// commitAllowingStateLoss lets the transaction go through even if state has
        		// already been saved.
        		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fs, "tagfragtopic").commitAllowingStateLoss() ;
        	}
			Parcelable etattableaux = etatSauve.getParcelable("tagbundletableaux") ;
			if(etattableaux != null) {
				Fragment.SavedState etatft = (Fragment.SavedState) etattableaux ;
				Fragment ft = new FragTableaux() ;
				ft.setInitialSavedState(etatft) ;
				ftr.beginTransaction().replace(R.id.content_frame, ft, "tagfragtableaux").commitAllowingStateLoss() ;
			}
			Parcelable etatecranpager = etatSauve.getParcelable("tagbundleecranpager") ;
			if(etatecranpager != null) {
				Fragment.SavedState etatfe = (Fragment.SavedState) etatecranpager ;
				Fragment fe = new FragPleinEcranPager() ;
				fe.setInitialSavedState(etatfe) ;
				ftr.beginTransaction().replace(R.id.content_frame, fe, "tagfragpleinecranpager").commitAllowingStateLoss() ;
			}
		}
        else {
			// A Google+ deep link id takes precedence over EXTRA_IDENT; if neither is present the
			// fragment receives a null identifier.
			String intentId = PlusShare.getDeepLinkId(getIntent());
			String intentname = getIntent().getStringExtra(EXTRA_IDENT);
			Bundle args = new Bundle();
			if (intentId != null) {
				args.putString("tagbundleident", intentId);
			}
			else {
				args.putString("tagbundleident", intentname);
			}
			FragmentTransaction transaction = ftr.beginTransaction();
			Fragment fsujet = FragTopic.nouvelleInstance(args);
			transaction.replace(R.id.content_frame, fsujet, "tagfragtopic").commitAllowingStateLoss();
        }
	} 
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Registers the same callback and active scan flag as onStart, so route discovery runs
	    // while the activity is in the foreground.
	    mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
	              MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
	}
	
	@Override
	protected void onPause() {
	    // The callback is removed here only when the activity is finishing; otherwise onStop
	    // removes it.
	    if (isFinishing()) {
	        mMediaRouter.removeCallback(mMediaRouterCallback);
	    }
	    super.onPause();
	}
	
	@Override	// Called when the activity is becoming visible to the user
	public void onStart() {
		// Active scanning starts as soon as the screen becomes visible, before the analytics
		// screen view is sent.
		mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
	    super.onStart();
	    
		// GoogleAnalytics
	    Tracker t = ((ApplicationArtiQuiz) this.getApplication()).getTracker(ApplicationArtiQuiz.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("ActiviteTopic");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		
	}
	
	@Override	// Called when the activity is no longer visible to the user
	public void onStop() {
		// With the callback removed, route selection events are not received while the activity is
		// hidden.
		mMediaRouter.removeCallback(mMediaRouterCallback);
	    super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The Cast client goes with the activity; a recreated one reconnects to the saved route.
		if (mApiClient != null) mApiClient.disconnect();
		super.onDestroy();
	}

	/**
	 * Fetches the painting image off the main thread, then builds the notification on the main
	 * thread in onPostExecute.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		DonneesPeinture tab ;
	    public DownloadImageTask(DonneesPeinture tableau) {
			tab = tableau ;
		}

		@Override
		protected Bitmap doInBackground(String... lien) {
	        // Only the first argument is used; castImage always passes exactly one link.
	        String urldisplay = lien[0];
	        Bitmap icone = null;
	        // The stream is closed automatically; any failure, including a bad URL or undecodable
	        // data, leaves the bitmap null.
	        try (InputStream in = new URL(urldisplay).openStream()) {
	            icone = BitmapFactory.decodeStream(in);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return icone;
	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
			// Construction de la notification
	    	Notification.Builder mBuilder = new Notification
	    	        .Builder(ActiviteTopic.this)
	    	        .setSmallIcon(R.drawable.ic_launcher)
	    	        .setContentTitle(tab.getTitre())
	    	        .setLargeIcon(result)
	    	        .setContentText(tab.getNomPeintre());

	    	// Construction de la BigPicture Notification
	    	Notification.BigPictureStyle style = new Notification.BigPictureStyle();
	    	// The bitmap may be null after a failed download; it is still set as the large icon
	    	// and the big picture, and the painter name serves as the summary.
	    	style.bigPicture(result).setSummaryText(tab.getNomPeintre()) ;
	    	mBuilder.setStyle(style);

	    	
	    
	    	// Construction du contenu de PendingIntent
	    	Intent resultIntent = new Intent(ActiviteTopic.this, ActiviteTopic.class);
			// The painting identifier travels as EXTRA_IDENT, so the reopened activity takes the
			// fresh-launch branch of onCreate with this identifier.
			resultIntent.putExtra(ActiviteTopic.EXTRA_IDENT, tab.getIdentifiant());
	    	TaskStackBuilder stackBuilder = TaskStackBuilder.create(ActiviteTopic.this);
	    	  // Adds the back stack for the Intent (but not the Intent itself)
	    	stackBuilder.addParentStack(ActiviteTopic.class) ;
	    	  // Adds the Intent that starts the Activity to the top of the stack
	    	stackBuilder.addNextIntent(resultIntent);
	    	// The back stack built from the declared parent of this activity is placed under the
	    	// new screen, so Back from the notification goes to that parent.
	    	PendingIntent resultPendingIntent =
	    	        stackBuilder.getPendingIntent(REQUEST_CODE_NOTIF, PendingIntent.FLAG_UPDATE_CURRENT);
	    	mBuilder.setContentIntent(resultPendingIntent);
	    	NotificationManager mNotificationManager =
	    	    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    	// NUMERO_NOTIF permet d'envoyer de nouvelles notifications et de mettre à jour celles en cours
	    	// mais sans empiler de nouvelles notifications
	    	mNotificationManager.notify(NUMERO_NOTIF, mBuilder.build());
	    	
	    }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.actionsactivitetopic, menu);
        
        // The cast button's action provider gets the Cast selector, so its chooser only lists
        // routes that can run the receiver application.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
        
        return true;
    }


	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns true right away; the other handled items break out of the switch and still
		// call the superclass.
		switch (item.getItemId())	{			
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.actionapropos :
			// Shows the about dialog as a DialogFragment added through a new fragment transaction.
			DialogFragment nouvapropos = new FragApropos() ;
			nouvapropos.show(getSupportFragmentManager().beginTransaction(), "tagfragentdialogapropos") ;
			break ;
		case R.id.actionpartage :
			DonneesPeinture don = new DonneesPeinture() ;
			don.setIdentifiant(topicIdent);
			don.setTitre(topicNom);
			String texte = "";
			String desc = "";
			// With topicNom "Mona Lisa", texte becomes " - Mona Lisa" and desc becomes "Mona Lisa,
			// " followed by the app name; with a null name, texte stays empty and desc is only the
			// app name.
			if ( topicNom != null) {
				texte += " - " + topicNom;
				desc += topicNom + ", ";
			}
			desc += getResources().getString(R.string.app_name);
			// The language is appended in lower case, so topicIdent "/m/abc" under a French locale
			// gives a path ending in "/m/abc?lang=fr".
			String target = "https://www.freebase.com" + topicIdent
					+ "?lang=" + Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()) ;
			PlusShare.Builder builder = new PlusShare.Builder(this);
			builder.addCallToAction("DISCOVER", Uri.parse(target), topicIdent);
			builder.setContentUrl(Uri.parse(target));
			// The deep link id is topicIdent, the value onCreate reads back with getDeepLinkId
			// when a shared post opens the app.
			builder.setContentDeepLinkId(topicIdent, topicDescription, desc, Uri.parse(topicIdent));
			builder.setText(texte +" #Art");
			
			Intent shareIntent = builder.getIntent();
			// The share screen is started for a result under SHAREGPLUS_REQUEST_CODE.
			startActivityForResult(shareIntent, SHAREGPLUS_REQUEST_CODE);
		break;
		default :
			break ;	    	
		}
		return super.onOptionsItemSelected(item);
	}
	
	 /***
     * Enregistrement de l'état des Fragments
     */
	@Override
	public void onSaveInstanceState(Bundle sauvEtat) {
		  // Saves each of the three fragments that is present under the bundle key that onCreate
		  // reads back; fragments that are absent leave their key unset, so onCreate skips them.
		  FragmentManager ftr = getSupportFragmentManager() ;
              
		  Fragment fsujet = ftr.findFragmentByTag("tagfragtopic") ;
          if(fsujet != null) {
        	 Fragment.SavedState etat = ftr.saveFragmentInstanceState(fsujet) ;
        	 sauvEtat.putParcelable("tagbundletopic", etat) ;
          }
          Fragment ft = ftr.findFragmentByTag("tagfragtableaux") ;
          if(ft != null) {
        	  Fragment.SavedState etat = ftr.saveFragmentInstanceState(ft) ;
        	  sauvEtat.putParcelable("tagbundletableaux", etat) ;
          }
          Fragment fe = ftr.findFragmentByTag("tagfragpleinecranpager") ;
          if(fe!=null) {
        	  Fragment.SavedState etat = ftr.saveFragmentInstanceState(fe) ;
        	  sauvEtat.putParcelable("tagbundleecranpager", etat) ;
          }
	}
	 
}
