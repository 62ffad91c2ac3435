/*
 * A single process-wide static flag that lasts until the process ends; the tests reset it after
 * each case.
 */
package com.rallarix.technobladeskin;

/**
 * Holds the paid no-ads state. Nothing in this app buys it, so it stays false.
 */
public class ActivityTab {
    public static boolean Noads = false;
}
