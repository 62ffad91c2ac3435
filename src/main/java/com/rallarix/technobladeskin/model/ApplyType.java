/*
 * Three constants naming an apply target: home, lock or both.
 */
package com.rallarix.technobladeskin.model;

public enum ApplyType {
    HOME, LOCK, BOTH
}
