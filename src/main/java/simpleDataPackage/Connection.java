/*
 * Holds one stimulus-to-reaction link: its key, stimulus and reaction ids and frequency, fixed at
 * construction, plus a probability that setProb can change afterwards.
 */
package simpleDataPackage;

/**
 * A net connection stimulus to reaction with its frequency and probability.
 */
public class Connection {

    private final int key;
    private final int stim;
    private final int reak;
    private final int freq;
    private double prob;

    public Connection(int key, int stim, int reak, int freq, double prob) {
        this.key = key;
        this.stim = stim;
        this.reak = reak;
        this.freq = freq;
        this.prob = prob;
    }

    public int getKey() {
        return key;
    }

    public int getStim() {
        return stim;
    }

    public int getReak() {
        return reak;
    }

    public int getFreq() {
        return freq;
    }

    public double getProb() {
        return prob;
    }

    /**
     * Any double is accepted; no range check is made.
     */
    public void setProb(double prob) {
        this.prob = prob;
    }
}
