package decision;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Logistic regression over the samples' features.
 */
public class RegressModel {

    public static RegressModel create(Set<Sample> samples) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public void save(File file) throws IOException {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public static RegressModel restore(File file) throws IOException {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public double predict(double[] features) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
