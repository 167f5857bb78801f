/* Stand-in (stubs/) for a Cast device, carried in a media route's extras. */
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class CastDevice implements Parcelable {
    public static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String id;
    private final String nom;

    public CastDevice(String id, String nom) {
        this.id = id;
        this.nom = nom;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) return null;
        extras.setClassLoader(CastDevice.class.getClassLoader());
        return extras.getParcelable(EXTRA_CAST_DEVICE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nom);
    }

    public static final Creator<CastDevice> CREATOR = new Creator<CastDevice>() {
        public CastDevice createFromParcel(Parcel in) {
            return new CastDevice(in.readString(), in.readString());
        }

        public CastDevice[] newArray(int size) {
            return new CastDevice[size];
        }
    };
}
