/*
 * Holds one keyboard background colour entry, an item type and a colour, with a copy constructor
 * that copies both.
 */
package com.galtelio.theme.gson

class KbdBgColorData(
        item_type: Int,
        color: Int
) : BaseColorData(item_type,color) {

    constructor(kbdBgColorData: KbdBgColorData) : this(
          item_type=kbdBgColorData.item_type,
          color = kbdBgColorData.color) {

    }


}
