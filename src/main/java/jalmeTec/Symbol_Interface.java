package jalmeTec;

/**
 * A grammar symbol: key, name, terminal flag and the wordform or lemma it stands for.
 */
public interface Symbol_Interface {

    Integer getKey();

    String getName();

    boolean isTerm();

    Integer getWord();
}
