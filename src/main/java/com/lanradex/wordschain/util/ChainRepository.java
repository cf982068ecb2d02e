package com.lanradex.wordschain.util;

import com.lanradex.wordschain.model.Chain;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Random;

public class ChainRepository {

    public static int countChains() {
        Realm realm = Realm.m();
        int total = realm.a(Chain.class).a().size();
        realm.close();

        return total;
    }

    /**
     * When every chain has been played, all flags are reset so the rotation starts over. There
     * must be at least one chain: with none, nextInt(0) throws IllegalArgumentException.
     */
    public static Chain pickRandomChain(Realm realm) {
        RealmResults<Chain> unplayedChains = realm.a(Chain.class).a("played", false).a();
        if (unplayedChains.size() == 0) {
            realm.b();

            for (Chain chain : realm.a(Chain.class).a()) {
                chain.setPlayed(false);
            }
            realm.c();

            unplayedChains = realm.a(Chain.class).a("played", false).a();
        }

        Chain randChain = unplayedChains.a(new Random().nextInt(unplayedChains.size()));
        realm.b();
        // Marks the pick so it is skipped until the next reset.
        randChain.setPlayed(true);
        realm.c();

        return randChain;
    }

    public static void storeChains(final List<Chain> chains) {
        final Realm realm = Realm.m();
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                r.a(Chain.class).a().a();
                r.a(chains);
                // The count logged is the size of the list passed in.
                Logger.logInfo("Storing " + chains.size() + " chains");
            }
        });
        realm.close();
    }
}
