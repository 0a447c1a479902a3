/*
 * An area id paired with a mutable weight; equality, hash and key depend only on the area, while
 * ordering depends only on the weight.
 */
package ComplexModel;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

import utils.UniqKey;

public class WeightedArea implements Serializable, Comparable<WeightedArea>, UniqKey<Integer> {
    private int area;

    public WeightedArea(int area, double prob) {
        this.area = area;
        this.prob = prob;
    }

    /**
     * Duplicate ids collapse before wrapping, and each area gets weight 1: [3, 3, 5] yields areas
     * 3 and 5.
     */
    public static Set<WeightedArea> fromAreas(Collection<Integer> areas) {
        Set<WeightedArea> set = Sets.newHashSet();
        Set<Integer> keys = Sets.newHashSet(areas);
        for (Integer key : keys) {
            set.add(new WeightedArea(key, 1));
        }
        return set;
    }

    private double prob;

    public int getArea() {
        return area;
    }

    public double getProb() {
        return prob;
    }

    public void addProb(double val) {
        prob += val;
    }

    public void setProb(double prob) {
        this.prob = prob;
    }

    /**
     * Because only the area is hashed, a set lookup stays valid after addProb or setProb changes
     * the weight.
     */
    @Override
    public int hashCode() {
        return area;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WeightedArea other = (WeightedArea) obj;
        if (this.area != other.area) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(area) + " [" + String.valueOf(prob) + "]";
    }

    /**
     * Orders by ascending weight, so sorting puts the lightest first; two different areas with
     * equal weight compare as 0.
     */
    @Override
    public int compareTo(WeightedArea o) {
        if (this.prob == o.prob) {
            return 0;
        } else if (this.prob > o.prob) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public Integer getKey() {
        return area;
    }
}
