/* Stand-in (stubs/) for a Google+ person, read from the stand-in settings. */
package com.google.android.gms.plus.model.people;

/**
 * Unlike Google Play services, where Person is an interface, this stub is a concrete class built
 * from four strings, and its has-methods only test those strings for null.
 */
public class Person {
    private final String nom;
    private final String photo;
    private final String couverture;
    private final String devise;

    public Person(String nom, String photo, String couverture, String devise) {
        this.nom = nom;
        this.photo = photo;
        this.couverture = couverture;
        this.devise = devise;
    }

    public String getDisplayName() {
        return nom;
    }

    public boolean hasImage() {
        return photo != null;
    }

    public Image getImage() {
        return photo == null ? null : new Image(photo);
    }

    public boolean hasCover() {
        return couverture != null;
    }

    public Cover getCover() {
        return couverture == null ? null : new Cover(couverture);
    }

    public String getTagline() {
        return devise;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Cover {
        private final String url;

        Cover(String url) {
            this.url = url;
        }

        public boolean hasCoverPhoto() {
            return url != null;
        }

        public CoverPhoto getCoverPhoto() {
            return new CoverPhoto(url);
        }

        public static class CoverPhoto {
            private final String url;

            CoverPhoto(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
