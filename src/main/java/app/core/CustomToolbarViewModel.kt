/*
 * Rebuilds the toolbar's keyboard item list each time the stored key order emits, and publishes
 * each result on the main thread. The stored order is a list of type ordinals written as strings.
 * Matching items move to the front in that order, and every item not named follows in its original
 * order. Each load cancels the previous job, so only the newest collector updates the list.
 */
package app.core

import android.app.Application
import app.core.SoftwareKeyboard.KeyboardItem
import app.core.SoftwareKeyboard.KeyboardKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.LinkedList

open class CustomToolbarViewModel(application: Application): ToolbarViewModel(application) {
    private var loadJob: Job? = null

    final override fun loadSoftwareKeyboard() {
        // In the model's scope, and a new call replaces the previous collector.
        loadJob?.cancel()
        loadJob = scope.launch(Dispatchers.IO) {
            val result =
                getApplication<Application>().let { KeyboardDatabase.getInstance(it).getAll() }
                    .map { it.keyOrder }
                    .map { sequence ->
                        // Saved keys come first, in their saved order; the remaining keys follow
                        LinkedList<KeyboardItem>().apply {
                            // The list is copied so the removals below do not change the source
                            // type list, and the setting that chooses between the two lists is
                            // read again for every emitted order.
                            val keyboardItems = ArrayList<KeyboardItem>(
                                if (runBlocking { KeyboardSettings.isEnabled(getApplication()) }) {
                                    SoftwareKeyboard.ENABLED_TYPES
                                } else {
                                    SoftwareKeyboard.DEFAULT_TYPES
                                }
                            )
                            val imeSwitchItem = SoftwareKeyboard.createItem(-1)

                            if (sequence != null) {
                                for (name in sequence) {
                                    var removeIndex = -1

                                    // Names that are not integers give null and match nothing, so
                                    // they are skipped.
                                    val otherSize = name.toIntOrNull()

                                    // The scan does not stop at a hit, so when several items share
                                    // an ordinal the last one is taken. An ordinal that was
                                    // already moved finds no match, so duplicate names are
                                    // ignored.
                                    for ((index, value) in keyboardItems.withIndex()) {
                                        if (otherSize != null && (value.type.ordinal == otherSize)) {
                                            removeIndex = index
                                        }
                                    }

                                    // For an order of 3, x, 1 over items with ordinals 1, 2, 3,
                                    // the result is 3, 1, followed by the leftover 2.
                                    if (removeIndex != -1) {
                                        keyboardItems.removeAt(removeIndex).let {
                                            // The IME switch item takes its value from the item
                                            // built for -1, and every other moved item has
                                            // reversSymbols cleared. Leftover items are added
                                            // unchanged.
                                            add(
                                                if (it.type.ordinal == KeyboardKey.Q9IMESWITCH.ordinal) {
                                                    it.copy(value = imeSwitchItem.value)
                                                } else {
                                                    it.copy(reversSymbols = false)
                                                }
                                            )
                                        }
                                    }
                                }
                            }

                            keyboardItems.forEach { item ->
                                add(item)
                            }
                        }
                    }.flowOn(Dispatchers.IO)

            result.collect {
                // Only the assignment switches to the main dispatcher; the mapping above runs on
                // IO.
                withContext(Dispatchers.Main) {
                    keyboardItems.value = it
                }
            }
        }
    }
}
