/*
 * STAND-IN: replaces the native (JNI) word decoder / binary dictionary, which is not available.
 * A plain Java word list with frequencies ("word frequency" per line, read from res/raw) that
 * really looks words up: prefix match, and near misses (words one edit away: a letter dropped,
 * added, changed or two swapped), most frequent first. Only the members the program calls.
 */
package com.google.android.keyboard.decoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Decoder {
    /** Version reported for a word list (its format has one version). */
    public static final int FORMAT_VERSION = 1;

    private final LinkedHashMap<String, Integer> words = new LinkedHashMap<>();

    public Decoder() {}

    /** Reads "word frequency" lines; a line without a number gets frequency 1. */
    public static Decoder read(InputStream in) throws IOException {
        Decoder decoder = new Decoder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+");
            int freq = 1;
            if (parts.length > 1) {
                try { freq = Integer.parseInt(parts[1]); } catch (NumberFormatException ignored) {}
            }
            decoder.add(parts[0], freq);
        }
        return decoder;
    }

    /** Version of the dictionary at the given address (the Java list has one format). */
    public static int getVersion(Object address) {
        return FORMAT_VERSION;
    }

    public synchronized void add(String word, int frequency) {
        Integer old = words.get(word);
        words.put(word, old == null ? frequency : Math.max(old, frequency));
    }

    public synchronized boolean contains(String word) {
        return getFrequency(word) >= 0;
    }

    /** Frequency of the word (case-insensitive), -1 if absent. */
    public synchronized int getFrequency(String word) {
        Integer f = words.get(word);
        if (f == null) f = words.get(word.toLowerCase(Locale.ROOT));
        return f == null ? -1 : f;
    }

    /** Words starting with prefix (case-insensitive), most frequent first, at most max. */
    public synchronized List<Map.Entry<String, Integer>> lookup(String prefix, int max) {
        String p = prefix.toLowerCase(Locale.ROOT);
        List<Map.Entry<String, Integer>> out = new ArrayList<>();
        if (p.isEmpty()) return out;
        for (Map.Entry<String, Integer> e : words.entrySet()) {
            if (e.getKey().toLowerCase(Locale.ROOT).startsWith(p)) out.add(e);
        }
        out.sort((a, b) -> b.getValue() - a.getValue());
        return out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
    }

    /** Words one edit away from word (case-insensitive, not the word itself), most frequent first, at most max. */
    public synchronized List<Map.Entry<String, Integer>> nearMisses(String word, int max) {
        String w = word.toLowerCase(Locale.ROOT);
        List<Map.Entry<String, Integer>> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : words.entrySet()) {
            if (oneEditApart(w, e.getKey().toLowerCase(Locale.ROOT))) out.add(e);
        }
        out.sort((a, b) -> b.getValue() - a.getValue());
        return out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
    }

    private static boolean oneEditApart(String a, String b) {
        if (a.equals(b) || Math.abs(a.length() - b.length()) > 1) return false;
        int i = 0;
        while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) i++;
        if (a.length() != b.length()) {
            // A letter dropped or added: the rest matches after skipping it in the longer word.
            return a.length() > b.length() ? a.substring(i + 1).equals(b.substring(i)) : a.substring(i).equals(b.substring(i + 1));
        }
        if (a.substring(i + 1).equals(b.substring(i + 1))) return true; // one letter changed
        // Two neighbouring letters swapped.
        return i + 1 < a.length() && a.charAt(i) == b.charAt(i + 1) && a.charAt(i + 1) == b.charAt(i)
                && a.substring(i + 2).equals(b.substring(i + 2));
    }
}
