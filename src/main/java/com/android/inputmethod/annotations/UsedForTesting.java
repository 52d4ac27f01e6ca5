package com.android.inputmethod.annotations;

/** Marks members kept for tests (LatinIME's test hooks). */
public @interface UsedForTesting {
}
