package com.meituan.passport;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.User;

import java.util.Iterator;
import java.util.List;

/**
 * The accounts logged in on this device that the user may switch between; a switch needs the
 * ticket the service gave when the account was left.
 */
public class ExchangeableUserManager {
    private static final ExchangeableUserManager INSTANCE = new ExchangeableUserManager();
    private volatile StoredList<ExchangeableUser> store;

    public static ExchangeableUserManager getInstance() {
        return INSTANCE;
    }

    private StoredList<ExchangeableUser> store() {
        if (store == null) {
            synchronized (this) {
                if (store == null) {
                    store = new StoredList<>(NamedThreadFactory.getContext(), "passport_exchangeable_users", StoredList.listOf(ExchangeableUser.class));
                }
            }
        }
        return store;
    }

    public List<ExchangeableUser> getExchangeableUsers() {
        return store().read();
    }

    /**
     * Adds the user who just logged in, first in the list, without a ticket yet.
     */
    public void addExchangeableUser(User user) {
        if (user == null || user.id <= 0) {
            return;
        }
        ExchangeableUser entry = new ExchangeableUser();
        entry.userId = user.id;
        entry.userName = user.username;
        entry.phoneNum = user.mobile;
        entry.avatarUrl = user.avatarurl;
        List<ExchangeableUser> list = store().read();
        for (Iterator<ExchangeableUser> it = list.iterator(); it.hasNext(); ) {
            ExchangeableUser old = it.next();
            if (old.userId == user.id) {
                it.remove();
            }
        }
        list.add(0, entry);
        store().write(list);
    }

    /**
     * Replaces the stored entry of the same account (adding it when absent).
     */
    public void updateExChangeableUser(ExchangeableUser user) {
        if (user == null) {
            return;
        }
        List<ExchangeableUser> list = store().read();
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).userId == user.userId) {
                list.set(i, user);
                found = true;
            }
        }
        if (!found) {
            list.add(user);
        }
        store().write(list);
    }

    public void deleteExchangeableUser(long userId) {
        List<ExchangeableUser> list = store().read();
        for (Iterator<ExchangeableUser> it = list.iterator(); it.hasNext(); ) {
            if (it.next().userId == userId) {
                it.remove();
            }
        }
        store().write(list);
    }
}
