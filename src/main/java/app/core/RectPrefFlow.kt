package app.core

import android.graphics.Rect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** A stored frame's four ints (left, top, right, bottom) as a Rect. */
class RectPrefFlow(source: Flow<*>, mode: Int) : Flow<Rect> by source.map({ value ->
    when (value) {
        is IntArray -> Rect(value[0], value[1], value[2], value[3])
        is Rect -> value
        else -> Rect()
    }
})
