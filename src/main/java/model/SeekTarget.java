package model;

/** Where a seek position counts from: the start of the media, or the current position. */
public enum SeekTarget {
    Absolute,
    Relative
}
