package LorvaTor;

import cognems.Cognema_Tokenized;

import dbPackage.ContentDBFunc;

import java.util.Map;

import jalmeTec.GMaps;

import utils.BaseThread;

/**
 * Tokenizes every cognema in work.
 */
public class AutoProcessThr extends BaseThread {

    private final GMaps gMaps;
    private final Map<Integer, Cognema_Tokenized> cns;
    private final ContentDBFunc cdb;

    public AutoProcessThr(GMaps gMaps, Map<Integer, Cognema_Tokenized> cns, ContentDBFunc cdb) {
        this.gMaps = gMaps;
        this.cns = cns;
        this.cdb = cdb;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    public Map<Integer, Cognema_Tokenized> getProcessed() {
        throw new UnsupportedOperationException("Cognemas: figures import, tokenization, selection, editing and automatic processing");
    }

    @Override
    public void composeIterationStatus() {
        statusMsg = current + " / " + total;
    }
}
