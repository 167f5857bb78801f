/* Stand-in (stubs/) for Google+ People results. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.PersonBuffer;

public final class People {
    private People() {
    }

    public interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();

        String getNextPageToken();
    }
}
