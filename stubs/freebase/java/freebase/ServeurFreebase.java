/*
 * Stand-in (stubs/) for the Freebase APIs, a service that no longer exists: a small HTTPS server
 * answering the topic, MQL read, search and image calls of the app from the sample data in
 * stubs/freebase/donnees.json. Every answer is computed from that data: a topic lookup, an
 * evaluation of the MQL sent, a name search, and images drawn as plain solid placeholders.
 * The tests and the start command launch it on 127.0.0.2:443; the JVM's hosts file sends
 * www.googleapis.com and usercontent.googleapis.com there (see pom.xml).
 */
package freebase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServeurFreebase {

    static final String DOSSIER = "stubs/freebase/";
    private static HttpsServer serveur;

    /** One node of the data: a topic, an image, an owner relationship, a geocode or a key. */
    static final class Noeud {
        final String id;
        final Map<String, String> noms = new HashMap<>();
        final Map<String, String> descriptions = new HashMap<>();
        final List<String> types = new ArrayList<>();
        final Map<String, List<Object>> proprietes = new LinkedHashMap<>();
        final boolean compose;
        String couleur;

        Noeud(String id, boolean compose) {
            this.id = id;
            this.compose = compose;
        }

        void ajouter(String propriete, Object valeur) {
            List<Object> valeurs = proprietes.get(propriete);
            if (valeurs == null) proprietes.put(propriete, valeurs = new ArrayList<>());
            valeurs.add(valeur);
        }

        String nom(String langue) {
            return noms.containsKey(langue) ? noms.get(langue) : noms.get("en");
        }

        /** The values of a full property path, or of the property whose last part is that name. */
        List<Object> valeurs(String propriete) {
            if (propriete.contains("/") || proprietes.containsKey(propriete)) {
                List<Object> v = proprietes.get(propriete);
                return v == null ? Collections.emptyList() : v;
            }
            for (Map.Entry<String, List<Object>> e : proprietes.entrySet()) {
                if (e.getKey().endsWith("/" + propriete)) return e.getValue();
            }
            return Collections.emptyList();
        }
    }

    private final Map<String, Noeud> noeuds = new HashMap<>();
    private final List<Noeud> sujets = new ArrayList<>();

    ServeurFreebase(JSONObject donnees) throws JSONException {
        JSONObject images = donnees.getJSONObject("images");
        for (Iterator<String> it = images.keys(); it.hasNext(); ) {
            String id = it.next();
            noeuds.put(id, image(id, images.getString(id)));
        }
        JSONArray liste = donnees.getJSONArray("topics");
        for (int i = 0; i < liste.length(); i++) {
            Noeud n = new Noeud(liste.getJSONObject(i).getString("id"), false);
            noeuds.put(n.id, n);
            sujets.add(n);
        }
        for (int i = 0; i < liste.length(); i++) lire(liste.getJSONObject(i));
    }

    private Noeud image(String id, String couleur) {
        Noeud image = new Noeud(id, false);
        image.couleur = couleur;
        image.noms.put("en", id);
        return image;
    }

    private Noeud noeud(String id) {
        Noeud n = noeuds.get(id);
        if (n == null) throw new IllegalArgumentException("unknown id in the sample data: " + id);
        return n;
    }

    private static void nommer(Map<String, String> cible, JSONArray enFr) throws JSONException {
        cible.put("en", enFr.getString(0));
        cible.put("fr", enFr.getString(enFr.length() - 1));
    }

    /** Links a to b under one property and b to a under its reverse. */
    private void lier(Noeud a, String propriete, Noeud b, String... inverses) {
        a.ajouter(propriete, b);
        for (String inverse : inverses) b.ajouter(inverse, a);
    }

    private void lire(JSONObject t) throws JSONException {
        Noeud n = noeud(t.getString("id"));
        nommer(n.noms, t.getJSONArray("nom"));
        if (t.has("desc")) nommer(n.descriptions, t.getJSONArray("desc"));
        JSONArray types = t.optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) {
            n.types.add(types.getString(i));
            if (i == 0) n.ajouter("/common/topic/notable_types", noeud(types.getString(i)));
        }
        JSONArray couleurs = t.optJSONArray("images");
        for (int i = 0; couleurs != null && i < couleurs.length(); i++) {
            Noeud image = image(n.id + ".i" + i, couleurs.getString(i));
            noeuds.put(image.id, image);
            n.ajouter("/common/topic/image", image);
        }
        if (t.has("naissance")) {
            n.types.add("/people/person");
            n.ajouter("/people/person/date_of_birth", t.getString("naissance"));
        }
        if (t.has("deces")) n.ajouter("/people/deceased_person/date_of_death", t.getString("deces"));
        if (t.has("debut")) n.ajouter("/visual_art/artwork/date_begun", t.getString("debut"));
        if (t.has("fin")) n.ajouter("/visual_art/artwork/date_completed", t.getString("fin"));
        if (t.has("annees")) {
            n.ajouter("/visual_art/art_period_movement/began_approximately", t.getJSONArray("annees").getString(0));
            n.ajouter("/visual_art/art_period_movement/ended_approximately", t.getJSONArray("annees").getString(1));
        }
        if (t.has("geo")) {
            Noeud geo = new Noeud(n.id + ".geo", true);
            geo.ajouter("/location/geocode/latitude", t.getJSONArray("geo").getDouble(0));
            geo.ajouter("/location/geocode/longitude", t.getJSONArray("geo").getDouble(1));
            n.ajouter("/location/location/geolocation", geo);
        }
        if (t.has("wiki")) {
            JSONArray wiki = t.getJSONArray("wiki");
            for (int i = 0; i < wiki.length(); i++) {
                Noeud clef = new Noeud(n.id + ".k" + i, true);
                clef.ajouter("/type/key/namespace", "/wikipedia/" + (i == 0 ? "en" : "fr") + "_id");
                clef.ajouter("/type/key/value", wiki.getString(i));
                n.ajouter("key", clef);
            }
        }
        for (String[] lien : new String[][] {
                {"mouvements", "/visual_art/visual_artist/associated_periods_or_movements", "/visual_art/art_period_movement/associated_artists"},
                {"artiste", "/visual_art/artwork/artist", "/visual_art/visual_artist/artworks"},
                {"mouvement", "/visual_art/artwork/period_or_movement", "/visual_art/art_period_movement/associated_artworks"},
                {"sujet", "/visual_art/artwork/art_subject", "/visual_art/art_subject/artwork_on_the_subject"},
                {"forme", "/visual_art/artwork/art_form", "/visual_art/visual_art_form/artworks", "/visual_art/visual_art_medium/artworks"}}) {
            JSONArray ids = t.optJSONArray(lien[0]);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                String[] inverses = new String[lien.length - 2];
                System.arraycopy(lien, 2, inverses, 0, inverses.length);
                lier(n, lien[1], noeud(ids.getString(i)), inverses);
            }
        }
        JSONArray proprietaires = t.optJSONArray("proprietaires");
        for (int i = 0; proprietaires != null && i < proprietaires.length(); i++) {
            Noeud relation = new Noeud(n.id + ".o" + i, true);
            Noeud proprietaire = noeud(proprietaires.getString(i));
            relation.ajouter("/visual_art/artwork_owner_relationship/owner", proprietaire);
            n.ajouter("/visual_art/artwork/owners", relation);
            proprietaire.ajouter("/visual_art/art_owner/artworks_owned", n);
        }
    }

    // ---------------------------------------------------------------- topic

    /** GET /freebase/v1/topic{id}: the filtered properties of one topic, null for an unknown id. */
    JSONObject topic(String id, List<String> filtres, String langue, int limite) throws JSONException {
        Noeud n = noeuds.get(id);
        if (n == null || n.compose || n.couleur != null) return null;
        JSONObject proprietes = new JSONObject();
        List<String> noms = new ArrayList<>(filtres);
        if (noms.isEmpty()) {
            noms.add("/type/object/name");
            noms.add("/common/topic/description");
            noms.addAll(n.proprietes.keySet());
        }
        for (String p : noms) {
            JSONObject valeurs = valeursTopic(n, p, langue, limite);
            if (valeurs != null) proprietes.put(p, valeurs);
        }
        return new JSONObject().put("id", n.id).put("property", proprietes);
    }

    private JSONObject valeursTopic(Noeud n, String propriete, String langue, int limite) throws JSONException {
        List<Object> valeurs;
        if (propriete.equals("/type/object/name")) {
            valeurs = n.nom(langue) == null ? Collections.emptyList() : Collections.<Object>singletonList(n.nom(langue));
        } else if (propriete.equals("/common/topic/description")) {
            String d = n.descriptions.containsKey(langue) ? n.descriptions.get(langue) : n.descriptions.get("en");
            valeurs = d == null ? Collections.emptyList() : Collections.<Object>singletonList(d);
        } else {
            valeurs = n.proprietes.containsKey(propriete) ? n.proprietes.get(propriete) : Collections.emptyList();
        }
        if (valeurs.isEmpty()) return null;
        JSONArray sortie = new JSONArray();
        String type = "string";
        for (int i = 0; i < valeurs.size() && i < limite; i++) {
            Object v = valeurs.get(i);
            JSONObject valeur = new JSONObject().put("lang", langue);
            if (v instanceof Noeud) {
                Noeud lie = (Noeud) v;
                String texte = lie.nom(langue);
                valeur.put("text", texte == null ? lie.id : texte).put("id", lie.id);
                type = "object";
                if (lie.compose) {
                    type = "compound";
                    JSONObject interieur = new JSONObject();
                    for (String p : lie.proprietes.keySet()) interieur.put(p, valeursTopic(lie, p, langue, limite));
                    valeur.put("property", interieur);
                }
            } else {
                valeur.put("text", String.valueOf(v)).put("value", v);
                if (v instanceof Number) type = "float";
            }
            sortie.put(valeur);
        }
        return new JSONObject().put("valuetype", type).put("values", sortie).put("count", valeurs.size());
    }

    // ---------------------------------------------------------------- MQL read

    /** GET /freebase/v1/mqlread: every topic matching the query's clause, paged by its limit. */
    JSONObject mqlread(String requete, String curseur, String langue) throws JSONException {
        JSONObject clause = new JSONArray(requete).getJSONObject(0);
        List<JSONObject> resultats = new ArrayList<>();
        for (Noeud n : sujets) {
            JSONObject r = evaluer(n, clause, langue);
            if (r != null) resultats.add(r);
        }
        if (clause.has("sort")) trier(resultats, clause.getString("sort"));
        int limite = clause.optInt("limit", 100);
        int debut = curseur == null || curseur.isEmpty() ? 0 : Integer.parseInt(curseur);
        int fin = Math.min(resultats.size(), debut + limite);
        JSONObject reponse = new JSONObject().put("result", new JSONArray(resultats.subList(Math.min(debut, fin), fin)));
        // The cursor returned here is the plain index of the next result, for example "100" after
        // a first page of 100, and false at the end; the Freebase MQL service returns an opaque
        // string instead.
        if (curseur != null) reponse.put("cursor", fin < resultats.size() ? (Object) String.valueOf(fin) : Boolean.FALSE);
        return reponse;
    }

    /** The answer of one object clause on one node, or null when the node does not match. */
    private JSONObject evaluer(Noeud n, JSONObject clause, String langue) throws JSONException {
        JSONObject sortie = new JSONObject();
        for (Iterator<String> it = clause.keys(); it.hasNext(); ) {
            String clef = it.next();
            Object attendu = clause.get(clef);
            if (clef.equals("limit") || clef.equals("sort") || clef.equals("return") || clef.equals("optional")) continue;
            if (clef.endsWith("<")) {
                if (!plusPetit(n.valeurs(clef.substring(0, clef.length() - 1)), String.valueOf(attendu))) return null;
            } else if (clef.equals("mid") || clef.equals("id")) {
                if (attendu != JSONObject.NULL && !attendu.equals(n.id)) return null;
                sortie.put(clef, n.id);
            } else if (clef.equals("name")) {
                if (attendu != JSONObject.NULL && !attendu.equals(n.nom(langue))) return null;
                sortie.put(clef, n.nom(langue) == null ? JSONObject.NULL : n.nom(langue));
            } else if (clef.equals("type")) {
                if (attendu != JSONObject.NULL && !n.types.contains(attendu)) return null;
                sortie.put(clef, attendu != JSONObject.NULL ? attendu : n.types.isEmpty() ? JSONObject.NULL : n.types.get(0));
            } else {
                Object valeur = propriete(n.valeurs(clef), attendu, langue);
                if (valeur == null) return null;
                sortie.put(clef, valeur);
            }
        }
        return sortie;
    }

    /** The answer of "P": attendu over the values of P, or null when the clause is not met. */
    private Object propriete(List<Object> valeurs, Object attendu, String langue) throws JSONException {
        if (attendu == JSONObject.NULL) {
            if (valeurs.isEmpty()) return JSONObject.NULL;
            Object v = valeurs.get(0);
            return v instanceof Noeud ? ((Noeud) v).nom(langue) : v;
        }
        if (attendu instanceof JSONArray || attendu instanceof JSONObject) {
            boolean liste = attendu instanceof JSONArray;
            JSONObject interieur = liste ? ((JSONArray) attendu).optJSONObject(0) : (JSONObject) attendu;
            if (interieur == null) interieur = new JSONObject();
            JSONArray trouves = new JSONArray();
            for (Object v : valeurs) {
                if (!(v instanceof Noeud)) continue;
                JSONObject r = evaluer((Noeud) v, interieur, langue);
                if (r != null) trouves.put(r);
            }
            if ("count".equals(interieur.optString("return"))) return trouves.length();
            if (trouves.length() == 0) return interieur.optBoolean("optional") ? JSONObject.NULL : null;
            return liste ? trouves : trouves.get(0);
        }
        for (Object v : valeurs) {
            Object compare = v instanceof Noeud ? ((Noeud) v).id : v;
            if (String.valueOf(compare).equals(String.valueOf(attendu))) return attendu;
        }
        return null;
    }

    private static boolean plusPetit(List<Object> valeurs, String borne) {
        for (Object v : valeurs) {
            if (!(v instanceof Noeud) && String.valueOf(v).compareTo(borne) < 0) return true;
        }
        return false;
    }

    private static void trier(List<JSONObject> resultats, String tri) {
        final boolean descendant = tri.startsWith("-");
        final String clef = descendant ? tri.substring(1) : tri;
        Collections.sort(resultats, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                Object va = valeurTri(a, clef);
                Object vb = valeurTri(b, clef);
                if (va == null || vb == null) return va == null ? (vb == null ? 0 : 1) : -1;
                int c = va instanceof Number && vb instanceof Number
                        ? Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue())
                        : String.valueOf(va).compareTo(String.valueOf(vb));
                return descendant ? -c : c;
            }
        });
    }

    private static Object valeurTri(JSONObject r, String clef) {
        Object v = r.opt(clef.endsWith(".count") ? clef.substring(0, clef.length() - ".count".length()) : clef);
        return v == null || v == JSONObject.NULL ? null : v;
    }

    // ---------------------------------------------------------------- search

    /** GET /freebase/v1/search: topics of the domain whose name contains the query, from the cursor. */
    JSONObject recherche(String texte, String domaine, String langue, int curseur, int limite) throws JSONException {
        List<JSONObject> trouves = new ArrayList<>();
        String cherche = texte.toLowerCase(Locale.ROOT);
        for (Noeud n : sujets) {
            boolean dansDomaine = domaine == null;
            for (String t : n.types) dansDomaine |= t.startsWith(domaine + "/");
            String nom = n.nom(langue);
            // Matching is a case-insensitive substring test on the name, in data order, and the
            // results carry no score; the Freebase search API ranks its results by relevance and
            // returns a score for each.
            if (!dansDomaine || nom == null || !nom.toLowerCase(Locale.ROOT).contains(cherche)) continue;
            JSONObject r = new JSONObject().put("mid", n.id).put("id", n.id).put("name", nom);
            List<Object> notables = n.valeurs("/common/topic/notable_types");
            if (!notables.isEmpty()) {
                Noeud type = (Noeud) notables.get(0);
                r.put("notable", new JSONObject().put("id", type.id).put("name", type.nom(langue)));
            }
            trouves.add(r);
        }
        int fin = Math.min(trouves.size(), curseur + limite);
        return new JSONObject().put("result", new JSONArray(trouves.subList(Math.min(curseur, fin), fin)));
    }

    // ---------------------------------------------------------------- image

    /** GET /freebase/v1/image{id}: a PNG of at most the given size in the image's colour, null if unknown. */
    byte[] image(String id, int largeurMax, int hauteurMax) throws IOException {
        Noeud n = noeuds.get(id);
        if (n != null && n.couleur == null && !n.valeurs("/common/topic/image").isEmpty()) {
            n = (Noeud) n.valeurs("/common/topic/image").get(0);
        }
        if (n == null || n.couleur == null) return null;
        double echelle = Math.min(1, Math.min(largeurMax / 400.0, hauteurMax / 300.0));
        int largeur = Math.max(1, (int) (400 * echelle));
        int hauteur = Math.max(1, (int) (300 * echelle));
        BufferedImage dessin = new BufferedImage(largeur, hauteur, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dessin.createGraphics();
        g.setColor(Color.decode(n.couleur));
        g.fillRect(0, 0, largeur, hauteur);
        g.dispose();
        ByteArrayOutputStream sortie = new ByteArrayOutputStream();
        ImageIO.write(dessin, "png", sortie);
        return sortie.toByteArray();
    }

    // ---------------------------------------------------------------- HTTPS

    private static Map<String, List<String>> parametres(String requete) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        if (requete == null) return params;
        for (String paire : requete.split("&")) {
            int egal = paire.indexOf('=');
            String nom = URLDecoder.decode(egal < 0 ? paire : paire.substring(0, egal), "UTF-8");
            String valeur = egal < 0 ? "" : URLDecoder.decode(paire.substring(egal + 1), "UTF-8");
            if (!params.containsKey(nom)) params.put(nom, new ArrayList<String>());
            params.get(nom).add(valeur);
        }
        return params;
    }

    private static String un(Map<String, List<String>> params, String nom, String defaut) {
        return params.containsKey(nom) ? params.get(nom).get(0) : defaut;
    }

    private void repondre(HttpExchange echange) throws IOException {
        int code = 200;
        byte[] corps;
        String type = "application/json; charset=UTF-8";
        try {
            String chemin = echange.getRequestURI().getPath();
            Map<String, List<String>> p = parametres(echange.getRequestURI().getRawQuery());
            String langue = un(p, "lang", "en").replace("/lang/", "");
            Object reponse;
            if (chemin.startsWith("/freebase/v1/topic/")) {
                List<String> filtres = p.containsKey("filter") ? p.get("filter") : new ArrayList<String>();
                reponse = topic(chemin.substring("/freebase/v1/topic".length()), filtres, langue, Integer.parseInt(un(p, "limit", "100")));
            } else if (chemin.equals("/freebase/v1/mqlread")) {
                reponse = mqlread(un(p, "query", "[{}]"), un(p, "cursor", null), langue);
            } else if (chemin.equals("/freebase/v1/search")) {
                reponse = recherche(un(p, "query", ""), un(p, "domain", null), langue,
                        Integer.parseInt(un(p, "cursor", "0")), Integer.parseInt(un(p, "limit", "20")));
            } else if (chemin.startsWith("/freebase/v1/image/")) {
                reponse = image(chemin.substring("/freebase/v1/image".length()),
                        Integer.parseInt(un(p, "maxwidth", "4096")), Integer.parseInt(un(p, "maxheight", "4096")));
                type = "image/png";
            } else {
                reponse = null;
            }
            if (reponse == null) {
                code = 404;
                type = "application/json; charset=UTF-8";
                corps = erreur(404, "Not Found");
            } else {
                corps = reponse instanceof byte[] ? (byte[]) reponse : reponse.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            corps = erreur(400, "Bad Request: " + e.getMessage());
        }
        echange.getResponseHeaders().add("Content-Type", type);
        echange.sendResponseHeaders(code, corps.length);
        try (OutputStream sortie = echange.getResponseBody()) {
            sortie.write(corps);
        }
    }

    private static byte[] erreur(int code, String message) {
        return ("{\"error\": {\"code\": " + code + ", \"message\": " + JSONObject.quote(message) + "}}").getBytes(StandardCharsets.UTF_8);
    }

    /** Starts the server once per JVM; a server already listening on the address is kept. */
    public static synchronized void demarrer() throws Exception {
        if (serveur != null) return;
        String texte = new String(Files.readAllBytes(Paths.get(DOSSIER + "donnees.json")), StandardCharsets.UTF_8);
        final ServeurFreebase donnees = new ServeurFreebase(new JSONObject(texte));
        KeyStore clefs = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DOSSIER + "serveur.p12")) {
            clefs.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clefs, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            serveur = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        } catch (BindException dejaLance) {
            return;
        }
        serveur.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serveur.createContext("/freebase/v1/", echange -> {
            try {
                donnees.repondre(echange);
            } finally {
                echange.close();
            }
        });
        serveur.setExecutor(Executors.newFixedThreadPool(6));
        serveur.start();
    }
}
