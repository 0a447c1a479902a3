/*
 * Holds one grammar symbol as an immutable value, either read from the current database row or
 * given field by field. Two symbols are equal when their key and grammar type match; name,
 * terminal flag and word are ignored. The hash uses the key alone, which stays consistent with
 * equals. toString returns the name, which is what list cells showing symbols display.
 */
package jalmeTec;

import dbPackage.ContentDBFunc;

import java.io.Serializable;
import java.util.Objects;

public class Symbol implements Symbol_Interface, Serializable {

    private final int key;
    private final String name;
    private final boolean terminal;
    private final GrammarQueries.LemType type;
    private final Integer word;

    /**
     * Reads the current row of the type's symbol table.
     */
    public Symbol(GrammarQueries.LemType type, ContentDBFunc cdb) {
        // cdb must already be positioned on a row. The word is read from the column that the type
        // names through wordLink, and it may be null.
        this(cdb.getKey(), cdb.getName(), cdb.getBool("terminal"), type, cdb.getInteger(type.wordLink()));
    }

    public Symbol(int key, String name, boolean terminal, GrammarQueries.LemType type, Integer word) {
        this.key = key;
        this.name = name;
        this.terminal = terminal;
        this.type = type;
        this.word = word;
    }

    public Symbol(int key, String name, boolean terminal) {
        // The type and word stay null, so such a symbol equals only symbols with the same key and
        // a null type.
        this(key, name, terminal, null, null);
    }

    @Override
    public Integer getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isTerm() {
        return terminal;
    }

    @Override
    public Integer getWord() {
        return word;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Symbol && ((Symbol) o).key == key && Objects.equals(((Symbol) o).type, type);
    }

    @Override
    public int hashCode() {
        return key;
    }

    @Override
    public String toString() {
        return name;
    }
}
