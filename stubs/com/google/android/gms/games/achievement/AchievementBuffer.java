// Stand-in for Google Play Games' AchievementBuffer: a list of achievements. Not the real library.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Releasable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AchievementBuffer implements Iterable<Achievement>, Releasable {
    private final List<Achievement> items;

    public AchievementBuffer(List<Achievement> items) {
        this.items = new ArrayList<>(items);
    }

    public Achievement get(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public Iterator<Achievement> iterator() {
        return items.iterator();
    }

    public void release() {
    }
}
