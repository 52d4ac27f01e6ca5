package app.core

import android.graphics.Rect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** On each emission of the store, the frames the manager holds (a copy). */
class SavedLocationsFlow(source: Flow<*>, locations: KeyboardLocationManager) :
    Flow<HashMap<Int, Rect>> by source.map({ HashMap(locations.keyboardRects) })
