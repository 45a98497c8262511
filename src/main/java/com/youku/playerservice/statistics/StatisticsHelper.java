/*
 * Declares an empty helper class with no members.
 */
package com.youku.playerservice.statistics;

public class StatisticsHelper {
}
