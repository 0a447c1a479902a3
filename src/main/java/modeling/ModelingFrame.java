package modeling;

import cognems.Cognema_Tokenized;
import cognems.CognemsViews;

import dbPackage.ContentDBFunc;

import ir.Cache;

import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

import jalmeTec.GMapsFixedType;

public class ModelingFrame extends JFrame {

    public ModelingFrame(Map<Integer, Cognema_Tokenized> cns, File tempFolder, CognitiveRules cognRules,
            CognemsViews cognViews, GMapsFixedType maps, Cache cache, ContentDBFunc cdb) {
        throw new UnsupportedOperationException("Modeling window and reports viewer");
    }

    public void init() {
        throw new UnsupportedOperationException("Modeling window and reports viewer");
    }
}
