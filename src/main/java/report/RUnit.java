/*
 * One area in a report's ranking, with its key, name, weight and whether it suits; toString gives
 * "12) name [0.5] +" for a suitable area 12 of weight 0.5 and drops the " +" otherwise.
 */
package report;

/**
 * One ranked area of a report.
 */
public class RUnit {

    private final int area;
    private final String name;
    private final double weight;
    private final boolean suit;

    public RUnit(int area, String name, double weight, boolean suit) {
        this.area = area;
        this.name = name;
        this.weight = weight;
        this.suit = suit;
    }

    public int getArea() {
        return area;
    }

    public String getName() {
        return name;
    }

    public double getWeight() {
        return weight;
    }

    public boolean getSuit() {
        return suit;
    }

    @Override
    public String toString() {
        return area + ") " + name + " [" + weight + "]" + (suit ? " +" : "");
    }
}
