/*
 * Stand-in for an outside sharing library (not served by any registry here): what a share is
 * about.
 */
package com.moreexchange.share;

public enum ShareType {
    Empty, LevelMode, ScoreMode
}
