package com.geolokacija.helper;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the phone's country by IP geolocation: one GET to the service, which answers the caller's ISO
 * country code. The code goes to PronasaoZemlju; no network, an error status or an empty answer go to
 * GreskaUPronalazenjuZemlje.
 */
public class PronadjiDrzavuTask extends AsyncTask<Void, Void, String> {

    // Adresa servisa za geolokaciju; podesavanje, da bi test ili lokalno pokretanje mogli da je usmere
    // na ovu masinu.
    public static String adresaServisa = "https://ipapi.co/country/";

    private final GeoLokacijaCallback callback;

    public PronadjiDrzavuTask(GeoLokacijaCallback callback) {
        this.callback = callback;
    }

    public void PokusajDaNadjesZemlju() {
        // An AsyncTask runs only once, and a second execute throws IllegalStateException, so each
        // lookup needs a new task.
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection veza = (HttpURLConnection) new URL(adresaServisa).openConnection();
            // A service that never answers ends in the error callback after ten seconds. It does
            // not hold the background thread.
            veza.setConnectTimeout(10000);
            veza.setReadTimeout(10000);
            try {
                if (veza.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                BufferedReader citac = new BufferedReader(new InputStreamReader(veza.getInputStream(), "UTF-8"));
                // Only the first line counts. Trimming drops spaces around the code.
                String sifra = citac.readLine();
                return sifra == null ? null : sifra.trim();
            } finally {
                // This runs on every path, including the early null for a non-200 status.
                veza.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String sifraDrzave) {
        // A blank first line trims to empty and counts as a failure.
        if (sifraDrzave == null || sifraDrzave.isEmpty()) {
            callback.GreskaUPronalazenjuZemlje();
        } else {
            callback.PronasaoZemlju(sifraDrzave);
        }
    }
}
