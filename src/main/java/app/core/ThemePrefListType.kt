package app.core

import com.galtelio.theme.gson.ThemePrefData
import com.google.gson.reflect.TypeToken

/** The Gson type of a stored theme list. */
class ThemePrefListType : TypeToken<ArrayList<ThemePrefData>>()
