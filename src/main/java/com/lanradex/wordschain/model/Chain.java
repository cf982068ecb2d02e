/*
 * Stores one seven-word chain as a Realm record, together with its vote counts and a played flag
 * that ChainRepository uses to hand out each chain once before any repeats. Every public getter
 * and setter goes through the matching realmGet$ or realmSet$ accessor rather than the field. A
 * Realm-managed subclass that overrides those accessors therefore reads and writes the database,
 * while an unmanaged instance just uses its fields.
 */
package com.lanradex.wordschain.model;

import io.realm.ChainRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Arrays;
import java.util.List;

public class Chain extends RealmObject implements ChainRealmProxyInterface {

    private int id;
    /**
     * word1 to word7 hold the chain's words in order; getChain returns them in this order.
     */
    private String word1;
    private String word2;
    private String word3;
    private String word4;
    private String word5;
    private String word6;
    private String word7;
    /**
     * The vote counts are boxed and may be null; unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer downVotes;
    private Integer upVotes;
    /**
     * Set to true once ChainRepository hands this chain out, and reset to false for every chain
     * when none is left unplayed.
     */
    private boolean played;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public Chain() {
    }

    /**
     * Reads the seven words at call time into a fixed-size list backed by an array. set works, but
     * add and remove throw UnsupportedOperationException, and later changes to the chain do not
     * show up in the list. An unset word appears as a null entry, so the list always has seven
     * elements.
     */
    public List<String> getChain() {
        String[] words = new String[] { realmGet$word1(), realmGet$word2(), realmGet$word3(), realmGet$word4(),
                realmGet$word5(), realmGet$word6(), realmGet$word7() };
        return Arrays.asList(words);
    }

    public Integer getDownVotes() {
        return realmGet$downVotes();
    }

    public int getId() {
        return realmGet$id();
    }

    public Integer getUpVotes() {
        return realmGet$upVotes();
    }

    public String getWord1() {
        return realmGet$word1();
    }

    public String getWord2() {
        return realmGet$word2();
    }

    public String getWord3() {
        return realmGet$word3();
    }

    public String getWord4() {
        return realmGet$word4();
    }

    public String getWord5() {
        return realmGet$word5();
    }

    public String getWord6() {
        return realmGet$word6();
    }

    public String getWord7() {
        return realmGet$word7();
    }

    public boolean isPlayed() {
        return realmGet$played();
    }

    /**
     * These accessors are the only code that touches the fields directly.
     */
    @Override
    public Integer realmGet$downVotes() {
        return this.downVotes;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public boolean realmGet$played() {
        return this.played;
    }

    @Override
    public Integer realmGet$upVotes() {
        return this.upVotes;
    }

    @Override
    public String realmGet$word1() {
        return this.word1;
    }

    @Override
    public String realmGet$word2() {
        return this.word2;
    }

    @Override
    public String realmGet$word3() {
        return this.word3;
    }

    @Override
    public String realmGet$word4() {
        return this.word4;
    }

    @Override
    public String realmGet$word5() {
        return this.word5;
    }

    @Override
    public String realmGet$word6() {
        return this.word6;
    }

    @Override
    public String realmGet$word7() {
        return this.word7;
    }

    @Override
    public void realmSet$downVotes(Integer downVotes) {
        this.downVotes = downVotes;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$played(boolean played) {
        this.played = played;
    }

    @Override
    public void realmSet$upVotes(Integer upVotes) {
        this.upVotes = upVotes;
    }

    @Override
    public void realmSet$word1(String word1) {
        this.word1 = word1;
    }

    @Override
    public void realmSet$word2(String word2) {
        this.word2 = word2;
    }

    @Override
    public void realmSet$word3(String word3) {
        this.word3 = word3;
    }

    @Override
    public void realmSet$word4(String word4) {
        this.word4 = word4;
    }

    @Override
    public void realmSet$word5(String word5) {
        this.word5 = word5;
    }

    @Override
    public void realmSet$word6(String word6) {
        this.word6 = word6;
    }

    @Override
    public void realmSet$word7(String word7) {
        this.word7 = word7;
    }

    public void setDownVotes(Integer downVotes) {
        realmSet$downVotes(downVotes);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    /**
     * Changes to a managed chain must happen inside a Realm write transaction, as ChainRepository
     * does.
     */
    public void setPlayed(boolean played) {
        realmSet$played(played);
    }

    public void setUpVotes(Integer upVotes) {
        realmSet$upVotes(upVotes);
    }

    public void setWord1(String word1) {
        realmSet$word1(word1);
    }

    public void setWord2(String word2) {
        realmSet$word2(word2);
    }

    public void setWord3(String word3) {
        realmSet$word3(word3);
    }

    public void setWord4(String word4) {
        realmSet$word4(word4);
    }

    public void setWord5(String word5) {
        realmSet$word5(word5);
    }

    public void setWord6(String word6) {
        realmSet$word6(word6);
    }

    public void setWord7(String word7) {
        realmSet$word7(word7);
    }
}
