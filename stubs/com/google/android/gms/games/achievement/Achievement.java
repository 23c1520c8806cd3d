// Stand-in for Google Play Games' Achievement. Not the real library.
package com.google.android.gms.games.achievement;

/**
 * Only the state is offered, unlike the real interface.
 */
public interface Achievement {
    int STATE_UNLOCKED = 0;

    int getState();
}
