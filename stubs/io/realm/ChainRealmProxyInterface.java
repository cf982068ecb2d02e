/*
 * Stand-in for the interface that Realm's annotation processor generates for the Chain model:
 * one getter and one setter for each stored field.
 */
package io.realm;

public interface ChainRealmProxyInterface {

    Integer realmGet$downVotes();

    int realmGet$id();

    boolean realmGet$played();

    Integer realmGet$upVotes();

    String realmGet$word1();

    String realmGet$word2();

    String realmGet$word3();

    String realmGet$word4();

    String realmGet$word5();

    String realmGet$word6();

    String realmGet$word7();

    void realmSet$downVotes(Integer downVotes);

    void realmSet$id(int id);

    void realmSet$played(boolean played);

    void realmSet$upVotes(Integer upVotes);

    void realmSet$word1(String word1);

    void realmSet$word2(String word2);

    void realmSet$word3(String word3);

    void realmSet$word4(String word4);

    void realmSet$word5(String word5);

    void realmSet$word6(String word6);

    void realmSet$word7(String word7);
}
