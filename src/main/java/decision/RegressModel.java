/*
 * Fits and applies a two-class logistic model: create trains coefficients from a set of Samples by
 * full-batch gradient descent, predict maps features to a probability, and save and restore keep
 * the coefficients in a one-line text file. Coefficient 0 is added as it is, and each later one
 * multiplies the feature one position lower, so the model's length fixes how many features every
 * call must pass.
 */
package decision;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import utils.FileFuncs;

/**
 * Logistic regression over the samples' features: coefficient 0 is the intercept, then one a
 * feature.
 */
public class RegressModel {

    private static final int ITERATIONS = 2000;
    private static final double RATE = 0.5;

    private final double[] coefficients;

    private RegressModel(double[] coefficients) {
        this.coefficients = coefficients;
    }

    /** Batch gradient descent on the log loss. */
    public static RegressModel create(Set<Sample> samples) {
        if (samples == null || samples.isEmpty()) {
            throw new IllegalArgumentException("No samples to train on");
        }
        // The first sample fixes the dimension; a sample of another length makes predict throw
        // during training.
        int dim = samples.iterator().next().getFeatures().length;
        // Coefficients start at zero, so every first prediction is 0.5; with one suiting sample of
        // features [1.0, 0.5], err is -0.5 and the first step adds 0.25, 0.25 and 0.125.
        RegressModel model = new RegressModel(new double[dim + 1]);
        for (int it = 0; it < ITERATIONS; it++) {
            double[] grad = new double[dim + 1];
            for (Sample s : samples) {
                double err = model.predict(s.getFeatures()) - (s.getSuit() ? 1.0 : 0.0);
                grad[0] += err;
                for (int i = 0; i < dim; i++) {
                    grad[i + 1] += err * s.getFeatures()[i];
                }
            }
            for (int i = 0; i <= dim; i++) {
                // Applied only after all samples are summed, so every prediction in one pass uses
                // the same coefficients.
                model.coefficients[i] -= RATE * grad[i] / samples.size();
            }
        }
        return model;
    }

    /** One line of comma-separated coefficients. */
    public void save(File file) throws IOException {
        StringBuilder line = new StringBuilder();
        for (double c : coefficients) {
            if (line.length() > 0) {
                line.append(",");
            }
            line.append(c);
        }
        FileFuncs.createFile(file, line.append("\n").toString(), FileFuncs.EncType.UTF8);
    }

    public static RegressModel restore(File file) throws IOException {
        // Reads only the first line, the one save writes; a field that does not parse as a double
        // becomes an IOException.
        String[] fields = FileFuncs.readLines(file, FileFuncs.EncType.UTF8).get(0).trim().split(",");
        double[] coefficients = new double[fields.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                coefficients[i] = Double.parseDouble(fields[i]);
            }
        } catch (NumberFormatException ex) {
            throw new IOException("Wrong model file " + file, ex);
        }
        return new RegressModel(coefficients);
    }

    /** The probability that a unit with these features suits. */
    public double predict(double[] features) {
        if (features.length != coefficients.length - 1) {
            throw new IllegalArgumentException("Expected " + (coefficients.length - 1) + " features");
        }
        double z = coefficients[0];
        for (int i = 0; i < features.length; i++) {
            z += coefficients[i + 1] * features[i];
        }
        return 1.0 / (1.0 + Math.exp(-z));
    }

    public double[] getCoefficients() {
        // A copy, so callers cannot change the fitted model.
        return coefficients.clone();
    }
}
