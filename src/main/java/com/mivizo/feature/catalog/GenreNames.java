/*
 * Builds a fixed lookup from English genre names to Spanish display labels once, when the class is
 * initialized, and exposes it as a map.
 */
package com.mivizo.feature.catalog;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Spanish labels for genre names, keyed by the lower-case English name; variants ("sports"/"sport")
 * share one label.
 */
public abstract class GenreNames {
  /**
   * Holds the map built by mapOf; lookups match keys exactly, so a caller must lower-case the name
   * first, and a miss such as "Action" or an unlisted genre yields null from get.
   */
  public static final Object ES;

  static {
    Pair pair = new Pair("action", "Acción");
    Pair pair2 = new Pair("adventure", "Aventura");
    Pair pair3 = new Pair("action & adventure", "Acción y aventura");
    Pair pair4 = new Pair("animation", "Animación");
    Pair pair5 = new Pair("anime", "Anime");
    Pair pair6 = new Pair("biography", "Biografía");
    Pair pair7 = new Pair("comedy", "Comedia");
    Pair pair8 = new Pair("crime", "Crimen");
    Pair pair9 = new Pair("documentary", "Documental");
    Pair pair10 = new Pair("drama", "Drama");
    Pair pair11 = new Pair("family", "Familiar");
    Pair pair12 = new Pair("fantasy", "Fantasía");
    Pair pair13 = new Pair("history", "Historia");
    Pair pair14 = new Pair("horror", "Terror");
    Pair pair15 = new Pair("kids", "Infantil");
    Pair pair16 = new Pair("music", "Música");
    Pair pair17 = new Pair("musical", "Musical");
    Pair pair18 = new Pair("mystery", "Misterio");
    Pair pair19 = new Pair("news", "Noticias");
    Pair pair20 = new Pair("reality", "Reality");
    Pair pair21 = new Pair("romance", "Romance");
    // Both "science fiction" and "sci-fi" resolve to the same label, as do "thriller" and
    // "suspense" further down.
    Pair pair22 = new Pair("science fiction", "Ciencia ficción");
    Pair pair23 = new Pair("sci-fi", "Ciencia ficción");
    Pair pair24 = new Pair("sci-fi & fantasy", "Ciencia ficción y fantasía");
    Pair pair25 = new Pair("soap", "Telenovela");
    Pair pair26 = new Pair("sport", "Deportes");
    Pair pair27 = new Pair("sports", "Deportes");
    Pair pair28 = new Pair("talk", "Entrevistas");
    Pair pair29 = new Pair("thriller", "Suspenso");
    Pair pair30 = new Pair("tv movie", "Película de TV");
    Pair pair31 = new Pair("war", "Bélica");
    // Combined names are separate keys that must match whole, including " & "; "war & politics"
    // does not fall back to the "war" entry.
    Pair pair32 = new Pair("war & politics", "Guerra y política");
    Pair pair33 = new Pair("western", "Western");
    Pair pair34 = new Pair("suspense", "Suspenso");
    Pair[] pairs = {pair, pair2, pair3, pair4, pair5, pair6, pair7, pair8, pair9, pair10, pair11, pair12, pair13, pair14, pair15, pair16, pair17, pair18, pair19, pair20, pair21, pair22, pair23, pair24, pair25, pair26, pair27, pair28, pair29, pair30, pair31, pair32, pair33, pair34};
    // mapOf keeps the array's order for iteration, and if a key appeared twice the later pair's
    // value would win.
    ES = MapsKt.mapOf(pairs);
  }
}
