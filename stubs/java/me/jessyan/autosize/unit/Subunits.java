package me.jessyan.autosize.unit;

/**
 * Stand-in for AutoSize's secondary units (not served by a registry).
 */
public enum Subunits {
    NONE, PT
}
