package com.obrarel.utils;

import com.obrarel.api.MatchFilterListener;
import com.obrarel.pojo.LiveMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the matches of one match type, compared ignoring case, and hands them to onFinish with
 * its type code, on this thread.
 */
public class BackgroundTask extends Thread {

    private final int type;
    private final MatchFilterListener listener;
    private final List<LiveMatch> matches;
    private final String matchType;

    public BackgroundTask(int type, MatchFilterListener listener, List<LiveMatch> matches, String matchType) {
        this.type = type;
        this.listener = listener;
        this.matches = matches;
        this.matchType = matchType;
    }

    @Override
    public void run() {
        List<LiveMatch> result = new ArrayList<>();
        for (LiveMatch match : matches) {
            if (match.getMatchType().equalsIgnoreCase(matchType)) {
                result.add(match);
            }
        }
        listener.onFinish(type, result);
    }
}
