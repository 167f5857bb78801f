/*
 * Keeps recent search queries as suggestions under AUTHORITY; DATABASE_MODE_QUERIES stores the
 * query text only.
 */
package debut.jeupeinture;

import android.content.SearchRecentSuggestionsProvider;

public class ContentProviderSuggestionsMots extends SearchRecentSuggestionsProvider
{
	public final static String AUTHORITY = "debut.jeupeinture.ContentProviderSuggestionsMots";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public ContentProviderSuggestionsMots()
	{
	  super();
	  setupSuggestions(AUTHORITY, MODE);
	}
}
