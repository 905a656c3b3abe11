package com.squareup.picasso;

/**
 * The constant order fixes the ordinal() values, so reordering changes them.
 */
public enum e_2 {
    ALL,
    NONE,
    SOURCE,
    RESULT
}
