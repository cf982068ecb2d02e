/*
 * Keeps the offline chains in Realm: counts them, replaces the whole set in one transaction, and
 * deals them out at random so each chain is used once before any is repeated.
 */
package com.lanradex.wordschain.util;

import com.lanradex.wordschain.model.Chain;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Random;

public class ChainRepository {

    public static int countChains() {
        Realm realm = Realm.getDefaultInstance();
        int total = realm.where(Chain.class).findAll().size();
        realm.close();

        return total;
    }

    /**
     * The caller owns the Realm and must keep it open while using the returned chain, which is
     * managed by it. With no chains stored at all, nextInt(0) throws IllegalArgumentException.
     */
    public static Chain pickRandomChain(Realm realm) {
        RealmResults<Chain> unplayedChains = realm.where(Chain.class).equalTo("played", false).findAll();
        if (unplayedChains.size() == 0) {
            realm.beginTransaction();

            for (Chain chain : realm.where(Chain.class).findAll()) {
                chain.setPlayed(false);
            }
            realm.commitTransaction();

            unplayedChains = realm.where(Chain.class).equalTo("played", false).findAll();
        }

        Chain randChain = unplayedChains.get(new Random().nextInt(unplayedChains.size()));
        realm.beginTransaction();
        randChain.setPlayed(true);
        realm.commitTransaction();

        return randChain;
    }

    public static void storeChains(final List<Chain> chains) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                // Deleting and copying in the same transaction means readers see either the old
                // set or the new one, never an empty store in between.
                r.where(Chain.class).findAll().deleteAllFromRealm();
                r.copyToRealm(chains);
                Logger.logInfo("Storing " + chains.size() + " chains");
            }
        });
        realm.close();
    }
}
