/*
 * Hands out the work folder and its ling, temp, divideNodes and singleUnite subfolders as paths
 * under one settable root; each getter goes through createOrOpenDirectory, so setting the root
 * affects later calls.
 */
package environment;

import java.io.File;

import utils.FileFuncs;

/**
 * The program's folders (beans workFolderSettings and testFolderSettings); each getter makes its
 * folder when missing.
 */
public class FoldersProvider {

    /**
     * Relative, so it resolves against the process's working directory unless set.
     */
    private String workFolder = "work";

    public void setWorkFolder(String workFolder) {
        this.workFolder = workFolder;
    }

    private File folder(String path) {
        return FileFuncs.createOrOpenDirectory(new File(path));
    }

    public File getWorkFolder() {
        return folder(workFolder);
    }

    public File getLingFolder() {
        return folder(workFolder + "/ling");
    }

    public File getTempFolder() {
        return folder(workFolder + "/temp");
    }

    public File getDivideNodesFolder() {
        return folder(workFolder + "/ling/divideNodes");
    }

    public File getSingleUniteFolder() {
        return folder(workFolder + "/ling/singleUnite");
    }
}
