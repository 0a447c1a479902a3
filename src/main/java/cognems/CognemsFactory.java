package cognems;

import dbPackage.ContentDBFunc;

import java.util.Map;

import jalmeTec.GrammarQueries;

public class CognemsFactory implements CognemsViews {

    private final ContentDBFunc cdb;

    public CognemsFactory(ContentDBFunc cdb) {
        this.cdb = cdb;
    }

    @Override
    public Map<Integer, Cognema_Tokenized> getTokenized() {
        return getTokenized(GrammarQueries.LemType.LEM);
    }

    @Override
    public Map<Integer, Cognema_Tokenized> getTokenized(GrammarQueries.LemType lemType) {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    @Override
    public Map<Integer, String> getAreas() {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    public Map<Integer, Cognema_Tokenized> getAll() {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    public Cognema_Tokenized getEmptyCognema(Map<Integer, Cognema_Tokenized> cns) {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    public Cognema_Tokenized tokenize(Cognema_Tokenized cogn, GrammarQueries gq) {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    public void closeConnection() {
        cdb.closeConnection();
    }
}
