package com.geolokacija.helper;

/**
 * The answer of PronadjiDrzavuTask, on the main thread.
 */
public interface GeoLokacijaCallback {

    /**
     * Gets the first line of the answer, trimmed and never empty.
     */
    void PronasaoZemlju(String sifraDrzave);

    /**
     * Gets no network, a timeout, a non-200 status and an empty answer alike.
     */
    void GreskaUPronalazenjuZemlje();
}
