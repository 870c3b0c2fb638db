package com.obrarel.api;

import com.obrarel.pojo.LiveMatch;

import java.util.List;

/**
 * Receives the matches that a BackgroundTask kept, with the type code it was started with.
 */
public interface MatchFilterListener {

    void onFinish(int type, List<LiveMatch> matches);
}
