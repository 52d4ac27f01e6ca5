package com.galtelio.theme

/** A colour a picker holds and reports. */
interface ColorValue
