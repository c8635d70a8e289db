/*
 * Names the three ways a drop's stack size and delivery are chosen.
 */
package com.example.randomdrops.enums;

public enum DropMode {
    NORMAL,
    STACKS,
    LINE
}
