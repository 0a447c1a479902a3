package utils;

import dbPackage.ContentDBFunc;

/**
 * A worker thread that owns a database connection.
 */
public abstract class CdbThread extends BaseThread {

    protected ContentDBFunc cdb;

    public CdbThread(ContentDBFunc cdb) {
        this.cdb = cdb;
    }

    public void close() {
        if (cdb != null) {
            cdb.closeConnection();
        }
    }
}
