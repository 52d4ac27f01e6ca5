package com.android.inputmethod.annotations;

/** Marks members kept visible for tests. */
public @interface UsedForTesting {
}
