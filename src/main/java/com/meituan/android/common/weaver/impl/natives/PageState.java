package com.meituan.android.common.weaver.impl.natives;

import java.util.ArrayList;
import java.util.List;

/**
 * The paint sessions of one activity: automatic ones (started on resume) and manual ones (started
 * by the page); the latest is current.
 */
public final class PageState {
    private final List<PageSession> sessions = new ArrayList<>();

    public void addAutoSession(PageSession session) {
        sessions.add(session);
    }

    public void addManualSession(PageSession session) {
        sessions.add(session);
    }

    /** The latest session still running, or null. */
    public PageSession getCurrentSession() {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (!sessions.get(i).isFinished()) return sessions.get(i);
        }
        return null;
    }

    /** The latest session, running or not (null without sessions). */
    public PageSession getLastSession() {
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    public void pause() {
        for (PageSession s : sessions) s.stop();
    }

    public void destroy() {
        pause();
        sessions.clear();
    }
}
