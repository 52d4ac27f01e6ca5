/*
 * Builds one ThemePrefData holding a single key entry, writes a one-element list with Gson, and
 * reads it back through a TypeToken. The test then checks that the id, name, reference id and two
 * key colours survive the trip. Writing uses a Gson with HTML escaping off, while reading uses a
 * plain Gson.
 */
package com.galtelio.theme.gson;

import static org.junit.Assert.assertEquals;

import androidx.collection.SparseArrayCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The custom theme list round-trips through Gson as the theme gallery stores and reads it. */
public class ThemePrefDataGsonTest {
    @Test
    public void themeListRoundTripsThroughGson() {
        // The third and last values are the pressed and text colours, as the asserts below read
        // them back.
        KeyData key = new KeyData(1, 0xff112233, 0xff445566, 1, 0, 0xff000000, 0xffffffff, 0xff010203);
        ThemePrefData theme = new ThemePrefData(1001, "Mine", true, false, 0xff00ff00, 2, false, 7,
                new SparseArrayCompat<>(), new SparseArrayCompat<>(),
                Collections.singletonList(key), new ArrayList<>());
        List<ThemePrefData> list = new ArrayList<>(Collections.singletonList(theme));
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(list);

        // The anonymous TypeToken subclass keeps ArrayList<ThemePrefData> at run time, so Gson
        // builds ThemePrefData objects rather than maps.
        List<ThemePrefData> back = new Gson().fromJson(json, new TypeToken<ArrayList<ThemePrefData>>() {}.getType());

        assertEquals(1, back.size());
        ThemePrefData read = back.get(0);
        assertEquals(1001, read.getThemeId());
        assertEquals("Mine", read.getThemeName());
        assertEquals(7, read.getRefThemeId());
        // The key list, the constructor's second-last argument, comes back through
        // getSaveColorData.
        assertEquals(0xff445566, read.getSaveColorData().get(0).getKey_pressed_color());
        assertEquals(0xff010203, read.getSaveColorData().get(0).getKey_text_color());
    }
}
